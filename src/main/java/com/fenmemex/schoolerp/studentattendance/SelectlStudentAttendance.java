/*
 * Lets the user pick a course, class, division and student from four chained spinners, then opens
 * DisplayStudentAttendance for that student. Each choice starts an asynchronous Retrofit request
 * for the next spinner's rows. Every response list gets a placeholder row at index 0 before it
 * becomes that spinner's adapter data, so a spinner position indexes straight into the stored
 * list. The selection listeners write the chosen values into shared string fields, and
 * onclickforsubmit validates them and packs them into the new fragment's arguments.
 */
package com.fenmemex.schoolerp.studentattendance;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.attendance.ClassAdapter;
import com.fenmemex.schoolerp.attendance.LectureAdapter;
import com.fenmemex.schoolerp.homework.CourseAdapter;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.models.CourseModel;
import com.fenmemex.schoolerp.utils.ApiService;
import com.fenmemex.schoolerp.utils.ApiUtils;
import com.fenmemex.schoolerp.utils.CheckInternet;
import com.fenmemex.schoolerp.utils.Helper;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectlStudentAttendance extends Fragment {

    @BindView(R.id.spinnerselectdepartment)
    Spinner spinnercourse;
    @BindView(R.id.spinnerselectclass)
    Spinner spinnerclass;
    @BindView(R.id.spinnerselectdivision)
    Spinner spinnerdivision;
    @BindView(R.id.spinnerselectstudent)
    Spinner spinnerstudent;
    TextView textView;
    RelativeLayout relcontainer;
    AppCompatActivity activity;
    Toolbar mToolbar;
    /**
     * Each list holds the server rows behind a placeholder at index 0. The response callbacks
     * replace these references and the listeners read them by spinner position, so a list and the
     * adapter built from it must describe the same rows.
     */
    ArrayList<CourseModel> coursearray = new ArrayList<>();
    ArrayList<CourseModel> classarray = new ArrayList<>();
    ArrayList<CourseModel> divisionlist = new ArrayList<>();
    ArrayList<StudentModel> studentlist = new ArrayList<>();

    CourseAdapter courseAdapter;
    ClassAdapter classAdapter;
    LectureAdapter lectureAdapter;
    StudentAdapter studentAdapter;

    ApiService apiService;
    CheckInternet checkInternet;
    KProgressHUD kProgressHUD;

    /**
     * Selection state written by the spinner listeners and read by onclickforsubmit. Each field
     * stays null until its spinner gets a counted selection, and a new upstream choice leaves the
     * fields below it unchanged until those spinners are picked again.
     */
    String selectedcourse, selectedclass, selecteddivision, selectedstudent,studentname,studentrollno;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.selectstudentattendance, container, false);
        ButterKnife.bind(this, view);
        // The toolbar, title and relcontainer are looked up in the host activity's layout, not in
        // this fragment's view, so the host must contain these ids.
        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbarmain);
        textView = (TextView) getActivity().findViewById(R.id.toolbar_title);
        relcontainer = (RelativeLayout) getActivity().findViewById(R.id.relcontainer);
        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.back);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host must also implement Drawerlock, or the cast that follows this call throws
        // ClassCastException.
        super.onActivityCreated(savedInstanceState);
        ((Drawerlock) getActivity()).setDrawerenabled(false);
        textView.setText(R.string.selectattendance);
        // The toolbar's navigation icon acts as the back button for this screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        apiService = ApiUtils.getApiService();
        checkInternet = new CheckInternet(getActivity());
        relcontainer.setVisibility(View.GONE);
        // With no connection, the dialog's button opens the system wireless settings and getcourse
        // is not called. The listeners below are still attached, but the course spinner gets no
        // rows.
        if (!checkInternet.isConnectingToInternet()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.messagetheme);
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessage("No connection try again");
            alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }
            });
            AlertDialog alert = alertDialog.create();
            alert.show();
        } else {
            // The HUD must exist before any request, because every callback calls hideprogress on
            // it.
            showprogress();
            getcourse();
        }
        spinnercourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // the first selection event is ignored
            int count = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (count > 0) {
                    // Position indexes coursearray directly because the adapter was built from
                    // that same list with its placeholder. For example, position 2 is the second
                    // server row.
                    selectedcourse = coursearray.get(position).getCourseId();
                    showprogress();
                    getclassdata();
                } else {
                    count++;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // the first selection event is ignored
            int count = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (count > 0) {
                    selectedclass = classarray.get(position).getClassId();
                    showprogress();
                    getdivisiondata();
                } else {
                    count++;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerdivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // the first selection event is ignored
            int count = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (count > 0) {
                    // A division is identified by its name, not by an id, and that name is what
                    // the student request and the submit arguments carry.
                    selecteddivision = divisionlist.get(position).getName();
                    showprogress();
                    getstudentname();
                } else {
                    count++;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerstudent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // the first selection event is ignored
            int count = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (count > 0) {
                    // No request follows this choice. It only records the id, display name and
                    // roll number that submit needs.
                    selectedstudent = studentlist.get(position).getStudentid();
                    // Surname and name are joined with no separator, so "A" and "B" give "AB".
                    studentname=studentlist.get(position).getStudentsurname()+studentlist.get(position).getStudentname();
                    studentrollno=studentlist.get(position).getStudentrollno();
                } else {
                    count++;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Loads the course list asynchronously. Retrofit on Android delivers these callbacks on the
     * main thread, so they can touch views directly.
     */
    private void getcourse() {
        Call<ArrayList<CourseModel>> call = apiService.getcourse();
        call.enqueue(new Callback<ArrayList<CourseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CourseModel>> call, Response<ArrayList<CourseModel>> response) {
                // The HUD is hidden before the detach check so it closes even after the fragment
                // has left its activity. A null getActivity() means no view work is done.
                hideprogress();
                if (getActivity() == null) return;
                // Retrofit leaves body() null for a non-success HTTP response, so that case shows
                // the same toast as a failed call.
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Unable to load course data Try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                CourseModel course = new CourseModel();
                course.setName("Select Course");
                // The field is replaced by the response list, and the placeholder goes in at index
                // 0. The first visible row therefore asks for a choice, and the server rows start
                // at position 1.
                coursearray = response.body();
                coursearray.add(0, course);
                courseAdapter = new CourseAdapter(getActivity(), coursearray);
                spinnercourse.setAdapter(courseAdapter);
            }

            @Override
            public void onFailure(Call<ArrayList<CourseModel>> call, Throwable t) {
                hideprogress();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Unable to load course data Try again", Toast.LENGTH_SHORT).show();

            }
        });

    }

    private void getclassdata() {
        // Uses the course id stored by the course listener, so the class rows depend on the
        // current course choice.
        Call<ArrayList<CourseModel>> call = apiService.getnewclassbycourseid(selectedcourse);
        call.enqueue(new Callback<ArrayList<CourseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CourseModel>> call, Response<ArrayList<CourseModel>> response) {
                hideprogress();
                if (getActivity() == null) return;
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Unable to load class data Try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                CourseModel course = new CourseModel();
                course.setName("Select Class");
                classarray = response.body();
                classarray.add(0, course);
                classAdapter = new ClassAdapter(getActivity(), classarray);
                spinnerclass.setAdapter(classAdapter);
            }

            @Override
            public void onFailure(Call<ArrayList<CourseModel>> call, Throwable t) {
                hideprogress();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Unable to load class data Try again", Toast.LENGTH_SHORT).show();

            }
        });

    }

    private void getdivisiondata() {
        // Divisions are requested for the course and class pair, not for the class alone.
        Call<ArrayList<CourseModel>> call = apiService.getnewdivisionbyclassid(selectedcourse, selectedclass);
        call.enqueue(new Callback<ArrayList<CourseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CourseModel>> call, Response<ArrayList<CourseModel>> response) {
                hideprogress();
                if (getActivity() == null) return;
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Unable to load division data Try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                CourseModel course = new CourseModel();
                course.setName("Select Division");
                divisionlist = response.body();
                divisionlist.add(0, course);
                lectureAdapter = new LectureAdapter(getActivity(), divisionlist);
                spinnerdivision.setAdapter(lectureAdapter);

            }

            @Override
            public void onFailure(Call<ArrayList<CourseModel>> call, Throwable t) {
                hideprogress();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Unable to load division data Try again", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void getstudentname() {
        // The arguments are passed in the order class, course, division, which differs from the
        // division request.
        Call<ArrayList<StudentModel>> call = apiService.getGeneralStudentByDepartment(selectedclass, selectedcourse, selecteddivision);
        call.enqueue(new Callback<ArrayList<StudentModel>>() {
            @Override
            public void onResponse(Call<ArrayList<StudentModel>> call, Response<ArrayList<StudentModel>> response) {
                hideprogress();
                if (getActivity() == null) return;
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "There was a problem in getting student names Try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The placeholder row has only a surname and a name set; it is given no id or roll
                // number.
                StudentModel studentModel = new StudentModel();
                studentModel.setStudentsurname("Select");
                studentModel.setStudentname("student");
                studentlist = response.body();
                // An empty result shows a toast and leaves only the placeholder in the student
                // spinner, so no student of the previous division stays picked.
                if (studentlist.size() > 0) {
                    studentlist.add(0, studentModel);
                    studentAdapter = new StudentAdapter(getActivity(), studentlist);
                    spinnerstudent.setAdapter(studentAdapter);
                } else {
                    studentlist.add(0, studentModel);
                    spinnerstudent.setAdapter(new StudentAdapter(getActivity(), studentlist));
                    Toast.makeText(getActivity(), "No student found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StudentModel>> call, Throwable t) {
                // Hides the HUD and reports the failure. The toast uses the activity field
                // captured in onCreateView.
                hideprogress();
                Toast.makeText(activity, "There was a problem in getting student names Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Empties the cached row lists when the view is destroyed. The selected id strings are kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (coursearray.size() > 0) {
            coursearray.clear();
        }
        if (classarray.size() > 0) {
            classarray.clear();
        }
        if (divisionlist.size() > 0) {
            divisionlist.clear();
        }
        if (studentlist.size() > 0) {
            studentlist.clear();
        }
    }

    /**
     * Checks the four choices in chain order and toasts only about the first missing one. The
     * connection is checked again just before navigating.
     */
    @OnClick(R.id.tvsubmit)
    public void onclickforsubmit() {
        if (Helper.isEmptyString(selectedcourse)) {
            Toast.makeText(getActivity(), "Select department", Toast.LENGTH_SHORT).show();
        } else if (Helper.isEmptyString(selectedclass)) {
            Toast.makeText(getActivity(), "Select class", Toast.LENGTH_SHORT).show();
        } else if (Helper.isEmptyString(selecteddivision)) {
            Toast.makeText(getActivity(), "Select division", Toast.LENGTH_SHORT).show();
        } else if(Helper.isEmptyString(selectedstudent)){
            Toast.makeText(getActivity(),"Select student",Toast.LENGTH_SHORT).show();
        }
        else {
            if (!checkInternet.isConnectingToInternet()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.messagetheme);
                alertDialog.setTitle(R.string.app_name);
                alertDialog.setMessage("No connection try again");
                alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(intent);
                    }
                });
                AlertDialog alert = alertDialog.create();
                alert.show();
            } else {
                // "department" carries the course id chosen in spinnercourse. The student name and
                // roll number are set in the same listener call as the student id, so they are
                // present whenever validation passes.
                Bundle bundle=new Bundle();
                bundle.putString("department",selectedcourse);
                bundle.putString("class",selectedclass);
                bundle.putString("division",selecteddivision);
                bundle.putString("student",selectedstudent);
                bundle.putString("studentname",studentname);
                bundle.putString("studentrollno",studentrollno);

                Fragment fragment = new DisplayStudentAttendance();
                fragment.setArguments(bundle);
                FragmentTransaction fr = getFragmentManager().beginTransaction();
                // replace swaps out whatever sits in fragment_container and tags the new fragment
                // "visible_fragment". Without an addToBackStack call, this transaction is not
                // recorded on the back stack.
                fr.replace(R.id.fragment_container, fragment, "visible_fragment");
                fr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fr.commit();
            }
        }

    }

    private void showprogress() {
        // Each call builds and shows a new HUD and overwrites the field, so hideprogress only
        // reaches the most recent one. Because the HUD is cancellable, the user can close it with
        // back.
        kProgressHUD = new KProgressHUD(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

    }

    private void hideprogress() {
        // kProgressHUD is null until showprogress first runs, so this must follow a showprogress
        // call. The isShowing check skips a HUD that is already closed, for example one the user
        // cancelled.
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }


}
