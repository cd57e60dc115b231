/*
 * Collects a homework post through three chained spinners (course, class, division), a fixed
 * subject list, a description and an optional picked file, then sends it as one multipart request.
 * onCreateView binds the views and sets up the activity's toolbar. onActivityCreated wires the
 * spinner listeners and starts the course load. A course choice fetches that course's classes into
 * the class spinner, and a class choice fetches its divisions. The chosen values live in the
 * selected* fields and in subject, which the submit check reads before addhomework sends them.
 * Every network call is preceded by showprogress, and each of its callbacks calls hideprogress.
 */
package com.fenmemex.schoolerp.homework;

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
import android.widget.EditText;
import android.widget.ImageView;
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
import com.fenmemex.schoolerp.fragments.MainFragment;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.models.CourseModel;
import com.fenmemex.schoolerp.timetable.SubjectAdapter;
import com.fenmemex.schoolerp.utils.ApiService;
import com.fenmemex.schoolerp.utils.ApiUtils;
import com.fenmemex.schoolerp.utils.CheckInternet;
import com.fenmemex.schoolerp.utils.Helper;
import com.fenmemex.schoolerp.utils.MySession;
import com.fenmemex.schoolerp.utils.PickedFile;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form for posting homework to a course, class and division with a subject, description and an
 * optional attachment. Course, class and division load from the server in a chain: choosing a
 * course fetches its classes, and choosing a class fetches its divisions.
 */
public class AddHomeworkFragment extends Fragment {
    @BindView(R.id.imghomeworkattachment)
    ImageView imageView;
    @BindView(R.id.spinnercourse)
    Spinner spinnercourse;
    @BindView(R.id.spinnerclass)
    Spinner spinnerclass;
    @BindView(R.id.spinnersubjects)
    Spinner spinnersubjects;
    @BindView(R.id.spinnerdivision)
    Spinner spinnerdivision;
    /**
     * Shown only while a picked file is held; cancelling hides it again.
     */
    @BindView(R.id.relfilenamecontainer)
    RelativeLayout relfilecontainer;
    @BindView(R.id.tvfilename)
    TextView tvfilename;
    @BindView(R.id.edithomeworkdescription)
    EditText editTextdescription;
    @BindView(R.id.tvaddhomework)
    TextView tvaddhomework;
    @BindView(R.id.imgcancel)
    ImageView imgcancel;

    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    KProgressHUD kProgressHUD;
    CheckInternet checkInternet;
    MySession mySession;
    ApiService apiService;
    /**
     * Each of these three lists is replaced by a response body with a prompt row inserted at index
     * 0, so a spinner position i is also the list index i.
     */
    ArrayList<CourseModel> coursesarray = new ArrayList<>();
    ArrayList<CourseModel> classarray = new ArrayList<>();
    ArrayList<CourseModel> divisionlist = new ArrayList<>();
    ArrayList<String> subjectarray = new ArrayList<>();
    /**
     * The selected* fields and subject stay null until a real choice is made, and the submit check
     * reports the first one still empty.
     */
    String userid, selectedcourse, selectedclass, selecteddivision, subject, description;
    /**
     * Null means no attachment, and addhomework then sends no file part.
     */
    PickedFile file;

    /**
     * The toolbar belongs to the activity, so it is looked up through getActivity() rather than in
     * this fragment's layout, and it is made the support action bar with a back icon instead of a
     * title.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.addhomeworkfragment, container, false);
        ButterKnife.bind(this, view);
        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbarmain);
        textView = (TextView) getActivity().findViewById(R.id.toolbar_title);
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
        super.onActivityCreated(savedInstanceState);
        ((Drawerlock) getActivity()).setDrawerenabled(false);
        // The toolbar's back arrow acts like the system back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        textView.setText(R.string.addhomework);
        checkInternet = new CheckInternet(getActivity());
        apiService = ApiUtils.getApiService();
        mySession = new MySession();
        userid = mySession.getuserid(getActivity());

        // When offline, the course list is not fetched here; the dialog's button only opens the
        // wireless settings screen.
        if (!checkInternet.isConnectingToInternet()) {
            shownointernet();
        } else {
            showprogress();
            getcourse();
        }

        // Subjects are sent as their display text; position 0 is the prompt.
        subjectarray.add("Select Subject");
        subjectarray.add("Java");
        subjectarray.add("PHP");
        spinnersubjects.setAdapter(new SubjectAdapter(getActivity(), subjectarray));
        spinnersubjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Picking the prompt again sets subject back to null, so submitting then reports
                // "Select subject".
                subject = i > 0 ? subjectarray.get(i) : null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each counted choice, including the prompt row, overwrites selectedcourse and requests
        // that course's classes.
        spinnercourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // the first callback comes from the initial selection, not from the user
            int count = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                if (count > 0) {
                    // coursesarray includes the prompt at index 0, so i maps straight to the
                    // chosen row; with 3 server courses, position 1 is the first of them.
                    selectedcourse = coursesarray.get(i).getCourseId();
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
            // the first callback comes from the initial selection, not from the user
            int count = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                if (count > 0) {
                    // The class id read here is sent together with selectedcourse in
                    // getdivisiondata.
                    selectedclass = classarray.get(i).getClassId();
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
            // the first callback comes from the initial selection, not from the user
            int count = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                if (count > 0) {
                    // The division is taken by name, while course and class are taken by id.
                    selecteddivision = divisionlist.get(i).getName();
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
     * Used both at start-up and at submit time; the dialog does not retry the request.
     */
    private void shownointernet() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.messagetheme);
        builder.setTitle(R.string.app_name);
        builder.setMessage("No connection try again");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * Loads all courses and puts "Select Course" first.
     */
    private void getcourse() {
        // Reached only after showprogress, so both callbacks can dismiss the HUD. The prompt model
        // is inserted at index 0 of the body: 4 server courses give a spinner of 5 rows, with row
        // 0 reading "Select Course".
        apiService.getcourse().enqueue(new Callback<ArrayList<CourseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CourseModel>> call, Response<ArrayList<CourseModel>> response) {
                hideprogress();
                CourseModel courseModel = new CourseModel();
                courseModel.setName("Select Course");
                coursesarray = response.body();
                coursesarray.add(0, courseModel);
                spinnercourse.setAdapter(new CourseAdapter(getActivity(), coursesarray));
            }

            @Override
            public void onFailure(Call<ArrayList<CourseModel>> call, Throwable t) {
                hideprogress();
                Toast.makeText(getActivity(), "Unable to load course data Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the classes of selectedcourse, with "Select Class" at index 0.
     */
    private void getclassdata() {
        // Sends selectedcourse as set by the course listener; the response replaces classarray and
        // resets the class spinner's adapter.
        apiService.getnewclassbycourseid(selectedcourse).enqueue(new Callback<ArrayList<CourseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CourseModel>> call, Response<ArrayList<CourseModel>> response) {
                hideprogress();
                CourseModel courseModel = new CourseModel();
                courseModel.setName("Select Class");
                classarray = response.body();
                classarray.add(0, courseModel);
                spinnerclass.setAdapter(new ClassAdapter(getActivity(), classarray));
            }

            @Override
            public void onFailure(Call<ArrayList<CourseModel>> call, Throwable t) {
                hideprogress();
                Toast.makeText(getActivity(), "Unable to load class data Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the divisions of selectedcourse and selectedclass, with "Select Division" at index 0.
     */
    private void getdivisiondata() {
        // Divisions are looked up by both the course id and the class id, so both must already be
        // set by the listeners above.
        apiService.getnewdivisionbyclassid(selectedcourse, selectedclass).enqueue(new Callback<ArrayList<CourseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CourseModel>> call, Response<ArrayList<CourseModel>> response) {
                hideprogress();
                CourseModel courseModel = new CourseModel();
                courseModel.setName("Select Division");
                divisionlist = response.body();
                divisionlist.add(0, courseModel);
                spinnerdivision.setAdapter(new LectureAdapter(getActivity(), divisionlist));
            }

            @Override
            public void onFailure(Call<ArrayList<CourseModel>> call, Throwable t) {
                hideprogress();
                Toast.makeText(getActivity(), "Unable to load division data Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.imghomeworkattachment)
    public void onclickforattachment() {
        // Accepts any MIME type; the result arrives in onActivityResult under request code 1,
        // which that method does not check.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.tvfilename)
    public void onclickforfilename() {
        // Tapping the shown file name opens the picker again so the file can be replaced.
        onclickforattachment();
    }

    @OnClick(R.id.imgcancel)
    public void onclickforcancelimage() {
        // With file null, addhomework passes a null document part, so the post goes out without an
        // attachment.
        file = null;
        relfilecontainer.setVisibility(View.GONE);
    }

    /**
     * Keeps the picked file and shows its name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PickedFile.read gets the result code and data; when it yields null, the earlier file and
        // its label stay as they were.
        PickedFile picked = PickedFile.read(getActivity(), resultCode, data);
        if (picked != null) {
            file = picked;
            tvfilename.setText(file.name);
            relfilecontainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fields are checked in order and only the first missing one is reported.
     */
    @OnClick(R.id.tvaddhomework)
    public void onclickforaddhomework() {
        // The description is trimmed first, so text made only of spaces becomes an empty string
        // for the check below.
        description = editTextdescription.getText().toString().trim();

        if (Helper.isEmptyString(selectedcourse)) {
            Toast.makeText(getActivity(), "Select course", Toast.LENGTH_SHORT).show();
        } else if (Helper.isEmptyString(selectedclass)) {
            Toast.makeText(getActivity(), "Select class", Toast.LENGTH_SHORT).show();
        } else if (Helper.isEmptyString(selecteddivision)) {
            Toast.makeText(getActivity(), "Select division", Toast.LENGTH_SHORT).show();
        } else if (Helper.isEmptyString(subject)) {
            Toast.makeText(getActivity(), "Select subject", Toast.LENGTH_SHORT).show();
        } else if (Helper.isEmptyString(description)) {
            Toast.makeText(getActivity(), "Enter description", Toast.LENGTH_SHORT).show();
        } else if (!checkInternet.isConnectingToInternet()) {
            shownointernet();
        } else {
            // The HUD must exist before addhomework runs, because its callbacks call hideprogress.
            showprogress();
            addhomework();
        }
    }

    /**
     * Each text value is wrapped by PickedFile.textpart, and the arguments follow the order of
     * ApiService.addhomework: course, class, division, subject, description, user id, then the
     * file.
     */
    private void addhomework() {
        // Retrofit leaves a null part out, so homework without a file has no file part.
        MultipartBody.Part doc = file == null ? null : file.part();
        apiService.addhomework(PickedFile.textpart(selectedcourse), PickedFile.textpart(selectedclass),
                PickedFile.textpart(selecteddivision), PickedFile.textpart(subject), PickedFile.textpart(description),
                PickedFile.textpart(userid), doc).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                hideprogress();
                // Only status 200 counts as success; any other code, such as 201 or 500, shows the
                // error toast and keeps the form filled.
                if (response.code() == 200) {
                    Toast.makeText(getActivity(), "Homework added", Toast.LENGTH_SHORT).show();

                    // The form is replaced in fragment_container without a back-stack entry, so
                    // back does not return to the filled form.
                    Fragment fragment = new MainFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, fragment, "visible_fragment");
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(getActivity(), "There was a problem in adding homework Try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                hideprogress();
                Toast.makeText(getActivity(), "There was a problem in adding homework Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Needs showprogress to have run first, since kProgressHUD has no value until then; a HUD
     * already dismissed by the user is left alone.
     */
    private void hideprogress() {
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    /**
     * Each call builds and shows a new HUD and stores it in kProgressHUD; setCancellable(true)
     * lets the user close it while the request keeps running.
     */
    private void showprogress() {
        kProgressHUD = new KProgressHUD(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }
}
