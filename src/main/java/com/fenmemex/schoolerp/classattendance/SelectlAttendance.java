/*
 * Lets a user pick a course, class, division and date, then opens DisplayClassAttendance with
 * those four values. The course list loads once the host activity is created and a connection is
 * found. Choosing a course fetches its classes, and choosing a class fetches the divisions for
 * that course and class, so each spinner is filled by the choice made in the one before it. Each
 * fetched list gets a placeholder row put at index 0, so spinner positions match list indexes. The
 * selected* fields hold the current choices, and submit checks them in order before swapping in
 * the next fragment on the back stack.
 */
package com.fenmemex.schoolerp.classattendance;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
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
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectlAttendance extends Fragment {

    /**
     * These four views are set by ButterKnife.bind in onCreateView and are null before that call.
     */
    @BindView(R.id.spinnerselectdepartment)
    Spinner spinnercourse;
    @BindView(R.id.spinnerselectclass)
    Spinner spinnerclass;
    @BindView(R.id.editselectdate)
    EditText editTextselectdate;
    @BindView(R.id.spinnerdivision)
    Spinner spinnerdivision;
    Toolbar mToolbar;
    TextView textView;
    RelativeLayout relcontainer;
    /**
     * Each list is replaced by its response list when its fetch succeeds; after a load, index 0
     * holds the placeholder row and server rows start at index 1.
     */
    ArrayList<CourseModel> coursearray = new ArrayList<>();
    ArrayList<CourseModel> classarray = new ArrayList<>();
    ArrayList<CourseModel> divisionlist = new ArrayList<>();
    CourseAdapter courseAdapter;
    ClassAdapter classAdapter;
    LectureAdapter lectureAdapter;
    ApiService apiService;
    KProgressHUD kProgressHUD;
    CheckInternet checkInternet;
    Calendar calendar;
    /**
     * Today's date, captured in onActivityCreated; mMonth comes from Calendar and is 0-based until
     * setdate adds one to it.
     */
    int mYear, mMonth, mDay;
    DatePickerDialog datePickerDialog;
    /**
     * Current choices, read by submit: course and class are ids taken from the chosen rows, the
     * division is a name, and the date is year-month-day. All four start null until a choice is
     * made.
     */
    String selectedcourse, selectedclass, selecteddivision, selecteddate;
    AppCompatActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.selectattendance, container, false);
        ButterKnife.bind(this, view);
        // The toolbar, its title and relcontainer belong to the host activity's layout, not this
        // fragment's, so they are looked up there; the cast below needs an AppCompatActivity host.
        mToolbar = getActivity().findViewById(R.id.toolbarmain);
        textView = getActivity().findViewById(R.id.toolbar_title);
        relcontainer = getActivity().findViewById(R.id.relcontainer);
        activity = (AppCompatActivity) getActivity();
        // Installs the shared toolbar as the action bar with a custom title and a back arrow; the
        // arrow's click handler is set in onActivityCreated.
        activity.setSupportActionBar(mToolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.back);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((Drawerlock) getActivity()).setDrawerenabled(false);
        textView.setText(R.string.selectattendance);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        apiService= ApiUtils.getApiService();
        checkInternet=new CheckInternet(getActivity());
        relcontainer.setVisibility(View.GONE);
        // With no connection only a dialog offering the wireless settings appears and the course
        // list is not requested, so the spinners stay empty on this pass.
        if (!checkInternet.isConnectingToInternet()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.messagetheme);
            builder.setTitle(R.string.app_name);
            builder.setMessage("No connection try again");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent=new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }
            });
            builder.create().show();
        } else {
            // The HUD is shown before the request so the callback's hideprogress has a HUD to
            // dismiss.
            showprogress();
            getcourse();
        }

        // Captured once; setdate uses these values as the picker's starting date.
        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        setdate();
        // Touching the field opens the picker instead of the keyboard, and returning true consumes
        // the event. The max date is reset to now on each touch, so no future date can be picked.
        editTextselectdate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
                return true;
            }
        });
        // Each spinner ignores its first selection event, fired when the adapter is set
        spinnercourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            int count = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes coursearray directly, since the adapter was built from that
                // same list; a real choice starts the class fetch.
                if (count > 0) {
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
            int count = 0;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (count > 0) {
                    // Class id from the row at the same index; the division fetch then sends it
                    // together with selectedcourse.
                    selectedclass = classarray.get(i).getClassId();
                    showprogress();
                    getdivisiondata();
                } else {
                    count++;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerdivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            int count = 0;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (count > 0) {
                    // The division is stored by name, not by id, and is sent on that way. The
                    // placeholder row at 0 stores "", which submit refuses.
                    selecteddivision = i > 0 ? divisionlist.get(i).getName() : "";
                } else {
                    count++;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * On success the response replaces divisionlist, gets a "Select Division" row at index 0 and
     * becomes the spinner's new adapter. A null body or a failed call only shows a toast and
     * leaves the old list and adapter in place.
     */
    private void getdivisiondata() {
        apiService.getnewdivisionbyclassid(selectedcourse, selectedclass).enqueue(new Callback<ArrayList<CourseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CourseModel>> call, Response<ArrayList<CourseModel>> response) {
                hideprogress();
                // The callback can arrive after the fragment is detached; with no activity there
                // is no context for a toast or an adapter, so it returns. The HUD is hidden first
                // in either case.
                if (getActivity() == null) return;
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Unable to load division data Try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                CourseModel courseModel = new CourseModel();
                courseModel.setName("Select Division");
                // The response list itself is kept and changed, so the insert shifts every server
                // row up by one: a response of 3 divisions gives 4 rows, the first real one at
                // index 1.
                divisionlist = response.body();
                divisionlist.add(0, courseModel);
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

    /**
     * Same pattern as getdivisiondata, keyed only by selectedcourse, filling classarray and the
     * class spinner behind a "Select Class" row.
     */
    private void getclassdata() {
        apiService.getnewclassbycourseid(selectedcourse).enqueue(new Callback<ArrayList<CourseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CourseModel>> call, Response<ArrayList<CourseModel>> response) {
                hideprogress();
                if (getActivity() == null) return;
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Unable to load class data Try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                CourseModel courseModel = new CourseModel();
                courseModel.setName("Select Class");
                classarray = response.body();
                classarray.add(0, courseModel);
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

    /**
     * Loads the course list for the first spinner, with the same placeholder row, null-body check
     * and detached-fragment check as the other two fetches.
     */
    private void getcourse() {
        apiService.getcourse().enqueue(new Callback<ArrayList<CourseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CourseModel>> call, Response<ArrayList<CourseModel>> response) {
                hideprogress();
                if (getActivity() == null) return;
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Unable to load course data Try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                CourseModel courseModel = new CourseModel();
                courseModel.setName("Select Course");
                coursearray = response.body();
                coursearray.add(0, courseModel);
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

    /**
     * Builds the picker and resets the field to the select-date prompt. The picked date is stored
     * two ways: selecteddate as year-month-day for the next screen, and the field text as
     * day/month/year for display.
     */
    private void setdate() {
        String month;
        String day;
        mMonth = mMonth + 1;
        month = "" + mMonth;
        day = "" + mDay;
        if (mMonth < 10) {
            month = "0" + mMonth;
        }
        if (mDay < 10) {
            day = "0" + mDay;
        }
        editTextselectdate.setText(R.string.selectdate);
        datePickerDialog = new DatePickerDialog(getActivity(), R.style.datepicker, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String month, day;
                // DatePicker months are 0-based, so one is added, and a single digit gets a
                // leading zero: monthOfYear 2 and dayOfMonth 5 become "03" and "05".
                month = monthOfYear + 1 + "";
                day = dayOfMonth + "";
                if (month.length() < 2) {
                    month = "0" + (month);
                }
                if (day.length() < 2) {
                    day = "0" + day;
                }
                selecteddate = year + "-" + (month) + "-" + day;
                editTextselectdate.setText(day + "/" + (month) + "/" + year);
            }
        }, mYear, mMonth, mDay);
    }

    /**
     * Empties the three lists when the view goes away; a new view loads the courses again through
     * onActivityCreated.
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
    }

    /**
     * Each call builds and shows a new HUD and stores it in kProgressHUD for hideprogress; the
     * user can also cancel it.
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

    /**
     * showprogress must run first, since kProgressHUD starts null; the isShowing check skips a HUD
     * the user has already cancelled.
     */
    private void hideprogress() {
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }


    /**
     * Checks course, class, division, then date, and toasts only the first one missing; the
     * connection check runs only after all four are set.
     */
    @OnClick(R.id.tvsubmit)
    public void onclickforsubmit() {
        if (Helper.isEmptyString(selectedcourse)) {
            Toast.makeText(getActivity(), "Select department", Toast.LENGTH_SHORT).show();
        } else if (Helper.isEmptyString(selectedclass)) {
            Toast.makeText(getActivity(), "Select class", Toast.LENGTH_SHORT).show();
        } else if (Helper.isEmptyString(selecteddivision)) {
            Toast.makeText(getActivity(), "Select division", Toast.LENGTH_SHORT).show();
        } else if (Helper.isEmptyString(selecteddate)) {
            Toast.makeText(getActivity(), "Select date", Toast.LENGTH_SHORT).show();
        } else {
            if (!checkInternet.isConnectingToInternet()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.messagetheme);
                builder.setTitle(R.string.app_name);
                builder.setMessage("No connection try again");
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(intent);
                    }
                });
                builder.create().show();
            }
            else {
            // The next fragment reads the choices under the keys course, class, division and date,
            // so these strings must match its lookups.
            Bundle bundle = new Bundle();
            bundle.putString("course", selectedcourse);
            bundle.putString("class", selectedclass);
            bundle.putString("division", selecteddivision);
            bundle.putString("date", selecteddate);
            Fragment fragment = new DisplayClassAttendance();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // Replacing the current fragment and adding it to the back stack lets the back button
            // return to this screen.
            fragmentTransaction.replace(R.id.fragment_container, fragment, "visible_fragment");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
    }


}
