/*
 * Form screen that collects a day, lecture slot, course, class, division, subject and faculty,
 * then posts them together as one timetable entry. The day, lecture and subject lists are built in
 * place, while courses and faculties are fetched when the form opens. Each user pick of a course
 * fetches its classes, and each pick of a class fetches its divisions, so those three spinners
 * load as a chain. Spinner callbacks write the chosen values into string fields, and the add
 * button checks those fields in order before sending them with the session user id. A progress
 * overlay is shown before each request and dismissed in its callbacks, and a successful add swaps
 * the screen for the main fragment.
 */
package com.fenmemex.schoolerp.timetable;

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
import com.fenmemex.schoolerp.homework.CourseAdapter;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.models.CourseModel;
import com.fenmemex.schoolerp.utils.ApiService;
import com.fenmemex.schoolerp.utils.ApiUtils;
import com.fenmemex.schoolerp.utils.CheckInternet;
import com.fenmemex.schoolerp.utils.Helper;
import com.fenmemex.schoolerp.utils.MySession;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The class is its own item listener for the spinners whose choice needs no further request.
 * Spinners whose choice starts a fetch get their own anonymous listeners in onActivityCreated.
 */
public class AddTimeTable extends Fragment implements AdapterView.OnItemSelectedListener {
    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;

    KProgressHUD kProgressHUD;

    CheckInternet checkInternet;

    MySession mySession;

    @BindView(R.id.spinnerdays)
    Spinner spinnerdays;
    @BindView(R.id.spinnerdivision)
    Spinner spinnerdivision;
    @BindView(R.id.spinnerfaculties)
    Spinner spinnerfaculties;

    @BindView(R.id.spinnerlecture)
    Spinner spinnerlecture;

    /**
     * Division rows from the server with a prompt row inserted at index 0, so a spinner position
     * indexes this list directly.
     */
    ArrayList<CourseModel> divisionlist = new ArrayList<>();
    String userid;
    ApiService apiService;
    DaysAdapter daysAdapter;
    FacultiesAdapter facultiesAdapter;
    /**
     * Day and lecture hold the chosen spinner position as a string, such as "3", or "" for the
     * prompt row.
     */
    String day;
    String lecture;
    MyLecture myLecture;
    ArrayList<String> daysarray = new ArrayList<>();
    ArrayList<String> lecturesarray = new ArrayList<>();
    /**
     * Course and class rows also carry a prompt row at index 0, keeping spinner positions and list
     * indexes aligned.
     */
    ArrayList<CourseModel> coursesarray = new ArrayList<>();
    ArrayList<CourseModel> classarray = new ArrayList<>();
    ArrayList<String> subjectarray = new ArrayList<>();
    /**
     * Course and class are stored as server ids and division as a name; together with subject and
     * faculty these are the values addtimetabledata sends.
     */
    String selectedcourse;
    String selectedclass;
    String selecteddivision;
    String faculty;

    @BindView(R.id.spinnercourse)
    Spinner spinnercourse;
    @BindView(R.id.spinnerclass)
    Spinner spinnerclass;

    @BindView(R.id.spinnersubjects)
    Spinner spinnersubject;

    String subject;


    CourseAdapter courseAdapter;
    ClassAdapter classAdapter;
    SubjectAdapter subjectAdapter;

    /**
     * Faculty rows with a "Select Faculty" row at index 0, once a non-empty list has loaded.
     */
    ArrayList<FacultyModel> facultiesarray = new ArrayList<>();

    LectureAdapter lectureAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here, because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.addtimetablefragment, container, false);
        ButterKnife.bind(this, view);

        // The toolbar belongs to the host activity, so it is looked up there rather than in this
        // fragment's view. Making it the support action bar turns on the custom title view and the
        // back arrow.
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
        // The host activity must implement Drawerlock, or the cast throws. The drawer stays
        // disabled while this form is shown.
        super.onActivityCreated(savedInstanceState);

        ((Drawerlock) getActivity()).setDrawerenabled(false);

        // The toolbar arrow acts like the system Back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        textView.setText(R.string.addtimetable);

        checkInternet = new CheckInternet(getActivity());
        apiService = ApiUtils.getApiService();

        mySession = new MySession();
        // The logged-in user's id is read once here and sent with every add request.
        userid = mySession.getuserid(getActivity());


        // Only the position is sent, not the text, so this order fixes the server values: Monday
        // is "1" and Saturday is "6". Position 0 is the prompt and gives "".
        // The lists are emptied first, as Back to this form runs this method again.
        daysarray.clear();
        daysarray.add("Select Day");
        daysarray.add("Monday");
        daysarray.add("Tuesday");
        daysarray.add("Wednesday");
        daysarray.add("Thursday");
        daysarray.add("Friday");
        daysarray.add("Saturday");

        daysAdapter = new DaysAdapter(getActivity(), daysarray);
        spinnerdays.setAdapter(daysAdapter);

        // Lectures use the same position rule as days: "Lecture 3" sits at index 3 and sends "3",
        // and the prompt sends "".
        lecturesarray.clear();
        lecturesarray.add("Select Lecture");
        lecturesarray.add("Lecture 1");
        lecturesarray.add("Lecture 2");
        lecturesarray.add("Lecture 3");
        lecturesarray.add("Lecture 4");
        lecturesarray.add("Lecture 5");
        lecturesarray.add("Lecture 6");
        lecturesarray.add("Lecture 7");
        lecturesarray.add("Lecture 8");
        lecturesarray.add("Lecture 9");
        lecturesarray.add("Lecture 10");


        myLecture = new MyLecture(getActivity(), lecturesarray);
        spinnerlecture.setAdapter(myLecture);


        // When offline, nothing is fetched and the spinners for course, class, division and
        // faculty stay empty. The dialog only opens the wireless settings, so the data loads only
        // when this method runs again.
        if (!checkInternet.isConnectingToInternet()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.messagetheme);
            builder.setTitle(R.string.app_name);
            builder.setMessage("No connection try again");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the system wireless settings screen.
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);

                }
            });
            builder.create().show();

        } else {
            // One overlay covers both requests. Whichever reply comes first dismisses it, and the
            // second hideprogress call finds it already hidden.
            showprogress();
            getcourse();
            getfaculties();
        }


        // Subjects are a fixed list, and the chosen text itself, such as "Java", is sent rather
        // than its position.
        subjectarray.clear();
        subjectarray.add("Select Subject");
        subjectarray.add("Java");
        subjectarray.add("PHP");

        subjectAdapter = new SubjectAdapter(getActivity(), subjectarray);
        spinnersubject.setAdapter(subjectAdapter);

        // For the course and class spinners, this listener is replaced by the ones set just below.
        // For those two spinners, the shared handler's switch has no case anyway.
        spinnerdays.setOnItemSelectedListener(this);
        spinnerlecture.setOnItemSelectedListener(this);
        spinnercourse.setOnItemSelectedListener(this);
        spinnerclass.setOnItemSelectedListener(this);
        spinnersubject.setOnItemSelectedListener(this);
        spinnerfaculties.setOnItemSelectedListener(this);

        // A user's course pick records its id and reloads the class list for that course.
        spinnercourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // the first callback comes from the initial selection, not from the user
            int count = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {

                if (count > 0) {
                    // The list index matches the spinner position because of the prompt row added
                    // in getcourse.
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
                    // The class id together with the course id selects the divisions to load.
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

                    // The division is taken by name, while course and class are taken by id. The
                    // prompt at index 0 gives "".
                    selecteddivision = i == 0 ? "" : divisionlist.get(i).getName();

                } else {
                    count++;
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void getdivisiondata() {
        // Divisions are looked up by both course id and class id, so getdivisiondata depends on
        // both fields already holding the user's picks.
        apiService.getnewdivisionbyclassid(selectedcourse, selectedclass).enqueue(new Callback<ArrayList<CourseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CourseModel>> call, Response<ArrayList<CourseModel>> response) {
                // The user may have left the form, and the fragment lost its activity. Every
                // callback in this file checks this first.
                if (getActivity() == null) {
                    return;
                }
                hideprogress();
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Unable to load division data Try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                CourseModel courseModel = new CourseModel();
                courseModel.setName("Select Division");


                // The returned list is used as is and the prompt row is inserted at its front.
                // This shifts every server row up by one, so position 1 is the first real
                // division.
                divisionlist = response.body();
                divisionlist.add(0, courseModel);


                // Divisions are shown through the attendance package's lecture adapter, fed with
                // the same CourseModel rows.
                lectureAdapter = new LectureAdapter(getActivity(), divisionlist);
                spinnerdivision.setAdapter(lectureAdapter);
            }

            @Override
            public void onFailure(Call<ArrayList<CourseModel>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }

                hideprogress();
                Toast.makeText(getActivity(), "Unable to load division data Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void getcourse() {
        apiService.getcourse().enqueue(new Callback<ArrayList<CourseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CourseModel>> call, Response<ArrayList<CourseModel>> response) {
                if (getActivity() == null) {
                    return;
                }

                hideprogress();
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Unable to load course data Try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                CourseModel courseModel = new CourseModel();
                courseModel.setName("Select Course");


                // A new course list replaces the old one whole, and so does the adapter. The
                // spinner then shows the prompt row again.
                coursesarray = response.body();

                coursesarray.add(0, courseModel);

                courseAdapter = new CourseAdapter(getActivity(), coursesarray);
                spinnercourse.setAdapter(courseAdapter);

            }

            @Override
            public void onFailure(Call<ArrayList<CourseModel>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                hideprogress();
                Toast.makeText(getActivity(), "Unable to load course data Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void getclassdata() {
        apiService.getnewclassbycourseid(selectedcourse).enqueue(new Callback<ArrayList<CourseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CourseModel>> call, Response<ArrayList<CourseModel>> response) {
                if (getActivity() == null) {
                    return;
                }

                hideprogress();
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Unable to load class data Try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                CourseModel courseModel = new CourseModel();
                courseModel.setName("Select Class");


                // Each course pick replaces the class list and adapter, resetting the class
                // spinner to its prompt row.
                classarray = response.body();

                classarray.add(0, courseModel);

                classAdapter = new ClassAdapter(getActivity(), classarray);
                spinnerclass.setAdapter(classAdapter);

            }

            @Override
            public void onFailure(Call<ArrayList<CourseModel>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                hideprogress();
                Toast.makeText(getActivity(), "Unable to load class data Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @OnClick(R.id.tvaddtimetable)
    public void onclickforaddtimetable() {

        // Fields are checked in form order, and only the first empty one is reported. For example,
        // with day and lecture chosen but no course, only "Select course" is shown.
        if (Helper.isEmptyString(day)) {
            Toast.makeText(getActivity(), "Select day", Toast.LENGTH_SHORT).show();

        } else if (Helper.isEmptyString(lecture)) {
            Toast.makeText(getActivity(), "Select lecture", Toast.LENGTH_SHORT).show();

        } else if (Helper.isEmptyString(selectedcourse)) {
            Toast.makeText(getActivity(), "Select course", Toast.LENGTH_SHORT).show();

        } else if (Helper.isEmptyString(selectedclass)) {
            Toast.makeText(getActivity(), "Select class", Toast.LENGTH_SHORT).show();

        } else if (Helper.isEmptyString(selecteddivision)) {
            Toast.makeText(getActivity(), "Select division", Toast.LENGTH_SHORT).show();

        } else if (Helper.isEmptyString(subject)) {
            Toast.makeText(getActivity(), "Select subject", Toast.LENGTH_SHORT).show();

        } else if (Helper.isEmptyString(faculty)) {
            Toast.makeText(getActivity(), "Select faculty", Toast.LENGTH_SHORT).show();

        } else {
            // Connectivity is checked again at submit time, because the connection may have
            // dropped since the form loaded.
            if (!checkInternet.isConnectingToInternet()) {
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

            } else {

                // The overlay is shown before the request, and both callbacks hide it again.
                showprogress();
                addtimetabledata();
            }
        }

    }

    private void addtimetabledata() {
        // The argument order must match the ApiService method: course, class, division, subject,
        // day, lecture, faculty, then user id.
        apiService.addtimetable(selectedcourse, selectedclass, selecteddivision, subject, day, lecture, faculty, userid).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (getActivity() == null) {
                    return;
                }
                hideprogress();

                // Only HTTP 200 counts as success. Any other status, for example 201, shows the
                // failure toast and leaves the form filled in.
                if (response.code() == 200) {
                    Toast.makeText(getActivity(), "Time table added", Toast.LENGTH_SHORT).show();
                    MainFragment mainFragment = new MainFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, mainFragment, "visible_fragment");
                    // The swap is added to the back stack, so Back from the main fragment returns
                    // to this form and runs onActivityCreated again.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();


                } else {
                    Toast.makeText(activity, "There was a problem in adding time table  Try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }

                hideprogress();
                Toast.makeText(getActivity(), "There was a problem in adding time table  Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void getfaculties() {
        apiService.getfaculties().enqueue(new Callback<ArrayList<FacultyModel>>() {
            @Override
            public void onResponse(Call<ArrayList<FacultyModel>> call, Response<ArrayList<FacultyModel>> response) {
                if (getActivity() == null) {
                    return;
                }

                hideprogress();
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Unable to get faculties data Try again", Toast.LENGTH_SHORT).show();
                    return;
                }

                facultiesarray = response.body();

                // The prompt row and adapter are set only for a non-empty list. With an empty
                // list, the faculty spinner keeps whatever adapter it had before, which on first
                // load is none.
                if (facultiesarray.size() > 0) {
                    FacultyModel facultyModel = new FacultyModel();
                    facultyModel.setFacultyfirstname("Select");
                    facultyModel.setFacultylastname("Faculty");
                    facultiesarray.add(0, facultyModel);
                    facultiesAdapter = new FacultiesAdapter(getActivity(), facultiesarray);
                    spinnerfaculties.setAdapter(facultiesAdapter);
                }

            }

            @Override
            public void onFailure(Call<ArrayList<FacultyModel>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                hideprogress();
                Toast.makeText(getActivity(), "Unable to get faculties data Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void showprogress() {
        // Each call builds a new overlay and overwrites the field. hideprogress can only dismiss
        // the latest one, so an earlier overlay still showing would stay up until the user cancels
        // it.
        kProgressHUD = new KProgressHUD(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    private void hideprogress() {
        // This needs showprogress to have run first, since kProgressHUD starts as null. Each
        // request in this class is preceded by a showprogress call.
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    /**
     * Shared handler for the day, lecture, subject and faculty spinners. It also fires for
     * position 0 on the initial selection, so each field holds the placeholder's empty value
     * until the user picks another.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
        switch (parent.getId()) {
            case R.id.spinnerdays:
                // The position is the value sent: Wednesday at position 3 gives "3".
                day = i == 0 ? "" : String.valueOf(i);

                break;
            case R.id.spinnerlecture:

                lecture = i == 0 ? "" : String.valueOf(i);

                break;

            case R.id.spinnersubjects:
                subject = i == 0 ? "" : subjectarray.get(i);
                break;

            case R.id.spinnerfaculties:
                // Unlike the other cases, index 0 is not mapped to "". The prompt row's own id is
                // stored, and that row was built without one.
                faculty = facultiesarray.get(i).getFacultyid();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
