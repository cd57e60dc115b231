/*
 * Lets the user pick a course, a class, a division and a date, then opens FillAttendanceFragment
 * with those picks in its arguments. Each pick triggers the next server lookup: the course list
 * loads when the screen is set up, choosing a course loads its classes, and choosing a class loads
 * its divisions. Each list response gets a prompt row inserted at index 0 and then becomes the
 * spinner's adapter. The picks live in fields shared by the listeners, the response callbacks and
 * the submit handler, which moves on only when all four are filled and the device reports a
 * connection. A progress overlay is shown before each request and dismissed by that request's
 * callback.
 */
package com.fenmemex.schoolerp.attendance;

import android.app.DatePickerDialog;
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

public class SelectlAttendanceFragment extends Fragment {

    /**
     * Looked up in the host activity's layout in onCreateView, not in this fragment's own view.
     */
    Toolbar mToolbar;
    AppCompatActivity activity;
    TextView textView;
    RelativeLayout relcontainer;
    @BindView(R.id.spinnerselectcourse)
    Spinner spinnerselectcourse;
    @BindView(R.id.spinnerselectsem)
    Spinner spinnerselectsem;
    ApiService apiService;
    /**
     * Course rows for the first spinner, replaced by each course response, with the prompt row at
     * index 0 so spinner positions equal list indices.
     */
    ArrayList<CourseModel>courseist=new ArrayList<>();
    /**
     * Class rows for the second spinner, reloaded on every course choice; a row's getClassId
     * becomes selectedsem.
     */
    ArrayList<CourseModel>semlist=new ArrayList<>();
    /**
     * Division rows for the third spinner, reloaded on every class choice; a row's name becomes
     * selecteddivision.
     */
    ArrayList<CourseModel>divisionlist=new ArrayList<>();
    CheckInternet checkInternet;
    ClassAdapter classAdapter;
    LectureAdapter lectureAdapter;
    @BindView(R.id.spinnerdivision)
    Spinner spinnerdivision;
    @BindView(R.id.editselectdate)
    EditText editTextselectdate;
    KProgressHUD kProgressHUD;
    DatePickerDialog datePickerDialog;
    Calendar calendar;
    /**
     * Today's year, month and day, read once in onActivityCreated and used as the date picker's
     * starting values.
     */
    int mYear,mMonth,mDay;
    /**
     * Current picks: selectedclass holds the course id, selectedsem the class id, selecteddivision
     * the division name and selecteddate a year-month-day string. All start null, and submit
     * checks each one through Helper.isEmptyString.
     */
    String selectedclass,selectedsem,selecteddivision,selecteddate,selectedclassname;
    @BindView(R.id.tvsubmit)
    TextView tvsubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind runs right after inflation so the bound spinners, date field and submit
        // view exist before onActivityCreated attaches listeners to them.
        View view=inflater.inflate(R.layout.selectattendancefragment,container,false);
        ButterKnife.bind(this,view);
        mToolbar =(Toolbar)getActivity().findViewById(R.id.toolbarmain);
        textView=(TextView)getActivity().findViewById(R.id.toolbar_title);
        relcontainer=(RelativeLayout)getActivity().findViewById(R.id.relcontainer);
        activity=(AppCompatActivity) getActivity();
        // Makes the activity's toolbar the action bar, hides its default title in favour of the
        // custom title view, and shows the back drawable as the navigation icon.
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

        ((Drawerlock)getActivity()).setDrawerenabled(false);
        textView.setText(R.string.selectattendance);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        apiService = ApiUtils.getApiService();
        checkInternet = new CheckInternet(getActivity());
        relcontainer.setVisibility(View.GONE);

        // When offline nothing is loaded, and the dialog's button only opens the wireless
        // settings. No retry of getcourse happens here, so the course spinner stays empty.
        if (!checkInternet.isConnectingToInternet()) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.messagetheme);
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessage("No connection try again");
            alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }
            });
            alertDialog.create().show();

        } else {
            // The overlay is created before the request because getcourse's callbacks dismiss it
            // through hideprogress.
            showprogress();
            getcourse();
        }
        calendar=Calendar.getInstance();
        mYear=calendar.get(Calendar.YEAR);
        mMonth=calendar.get(Calendar.MONTH);
        mDay=calendar.get(Calendar.DAY_OF_MONTH);
        // setdate reads mYear, mMonth and mDay, so they must be set before this call.
        setdate();
        // Touching the field opens the picker instead of the keyboard, and returning true consumes
        // the event. The max date is reset to the current moment on each touch, so no future day
        // can be chosen.
        editTextselectdate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();//show date picker dialog
                return true;
            }
        });
        spinnerselectcourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           // the first selection event is ignored
           int count=0;
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(count>0){
                    selectedclass=courseist.get(i).getCourseId();
                    selectedclassname=courseist.get(i).getName();
                    // A new course reloads the class list and clears the old course's semester and
                    // division until they are picked again.
                    selectedsem="";
                    selecteddivision="";
                    // Overlay first, because getclassdata's callbacks dismiss it.
                    showprogress();
                    getclassdata();
                }else {
                    count++;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerselectsem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            int count=0;
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(count>0) {
                        // The row's class id is stored and later sent along with the course id
                        // when divisions are requested.
                        selectedsem=semlist.get(i).getClassId();
                        selecteddivision="";
                        // Overlay first, because getdivisiondata's callbacks dismiss it.
                        showprogress();
                        getdivisiondata();
                        }else {
                        count++;
                    }
                }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerdivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            int count=0;
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(count>0) {
                    // The division is stored by name, and that name is what goes into the bundle
                    // as "division". The placeholder row at 0 stores "", which submit refuses.
                    selecteddivision=i>0?divisionlist.get(i).getName():"";
                }else {
                    count++;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Requests divisions for the chosen course id and class id. On success the list gets a "Select
     * Division" prompt at index 0 and replaces the division spinner's adapter. On a null body or a
     * failure only a toast is shown, and the previous division rows stay.
     */
    private void getdivisiondata() {
        apiService.getnewdivisionbyclassid(selectedclass,selectedsem).enqueue(new Callback<ArrayList<CourseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CourseModel>> call, Response<ArrayList<CourseModel>> response) {
                // Dismissing comes before the detach check so the overlay goes away on every path.
                hideprogress();
                // getActivity() is null once the fragment is detached, and both the toast and the
                // adapter need a context, so the callback stops here.
                if (getActivity() == null) return;
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Unable to load division data Try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                CourseModel courseModel=new CourseModel();
                courseModel.setName("Select Division");
                // The response list itself is kept and extended, so index i in the spinner
                // listener matches divisionlist.get(i).
                divisionlist=response.body();
                divisionlist.add(0,courseModel);
                lectureAdapter=new LectureAdapter(getActivity(),divisionlist);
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
     * Works the same way as getdivisiondata, but for the classes of the chosen course. Example: a
     * response of two classes becomes three rows, with the prompt at 0 and the classes at 1 and 2.
     */
    private void getclassdata() {
        apiService.getnewclassbycourseid(selectedclass).enqueue(new Callback<ArrayList<CourseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CourseModel>> call, Response<ArrayList<CourseModel>> response) {
                hideprogress();
                if (getActivity() == null) return;
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Unable to load class data Try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                CourseModel courseModel=new CourseModel();
                courseModel.setName("Select Class");
                semlist=response.body();
                semlist.add(0,courseModel);
                lectureAdapter=new LectureAdapter(getActivity(),semlist);
                spinnerselectsem.setAdapter(lectureAdapter);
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
     * Loads all courses with no filter; it is called from onActivityCreated only when a connection
     * is reported.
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
                CourseModel courseModel=new CourseModel();
                courseModel.setName("Select Course");
                courseist=response.body();
                courseist.add(0,courseModel);
                classAdapter=new ClassAdapter(getActivity(),courseist);
                spinnerselectcourse.setAdapter(classAdapter);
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
     * Puts the select-date hint into the field and builds the picker from mYear, mMonth and mDay.
     * selecteddate stays unset until the user confirms a day.
     */
    private void setdate() {
        mMonth++;
        String getmonth=""+mMonth;
        String getday=""+mDay;
        if(mMonth<10){
            getmonth="0"+mMonth;
        }
        if(mDay<10){
            getday="0"+mDay;
        }
        editTextselectdate.setText(R.string.selectdate);
        /**Create DatePickerDialog to pick date*/
        datePickerDialog = new DatePickerDialog(getActivity(),R.style.datepicker, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                // DatePicker months are zero-based, so m is shifted up by one before padding.
                // Example: the fifth of March arrives as m=2, d=5 and becomes month "03" and date
                // "05".
                m++;
                String month=""+m;
                String date=""+d;
                if(m<10){
                    month="0"+m;
                }
                if(d<10){
                    date="0"+d;
                }
                // Two formats are kept: selecteddate is year-month-day and travels in the bundle,
                // while the field shows day/month/year.
                selecteddate=y+"-"+month+"-"+date;
                editTextselectdate.setText(date+"/"+month+"/"+y);

            }
        }, mYear, mMonth, mDay);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the course and class rows when the view is torn down; divisionlist is not
        // touched.
        if(courseist.size()>0){
            courseist.clear();
        }
        if(semlist.size()>0){
            semlist.clear();
        }
    }
    @OnClick(R.id.tvsubmit)
    public void onclickforsubmit(){
        // The checks run in spinner order and stop at the first gap, so only one toast appears.
        // Example: with a course and a class picked but the division still on its prompt row (""),
        // the user sees "Select division" even if no date was picked.
        if(Helper.isEmptyString(selectedclass)){
            Toast.makeText(getActivity(), "Select course", Toast.LENGTH_SHORT).show();
        }else if(Helper.isEmptyString(selectedsem)){
            Toast.makeText(getActivity(), "Select semester", Toast.LENGTH_SHORT).show();
        }else if(Helper.isEmptyString(selecteddivision)){
            Toast.makeText(getActivity(), "Select division", Toast.LENGTH_SHORT).show();
        }else if(Helper.isEmptyString(selecteddate)){
            Toast.makeText(getActivity(), "Select date", Toast.LENGTH_SHORT).show();
        }else {
            // Connectivity is checked again because it may have changed since the lists loaded.
            // When offline, the same settings dialog appears and no navigation happens.
            if (!checkInternet.isConnectingToInternet()) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.messagetheme);
                alertDialog.setTitle(R.string.app_name);
                alertDialog.setMessage("No connection try again");
                alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(intent);
                    }
                });
                alertDialog.create().show();

            } else {
                gotoaddattendance();
            }

        }
    }
    /**
     * Passes all five picks as strings and replaces the current fragment in fragment_container,
     * tagged "visible_fragment". addToBackStack lets the back action return to this screen.
     */
    private void gotoaddattendance(){
        Bundle bundle = new Bundle();
        bundle.putString("class", selectedclass);
        bundle.putString("classname", selectedclassname);
        bundle.putString("sem", selectedsem);
        bundle.putString("division", selecteddivision);
        bundle.putString("date", selecteddate);
        Fragment fragment = new FillAttendanceFragment();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment,"visible_fragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }
    /**
     * Opens FillAttendanceFragment with only the course id and the date, and adds no back-stack
     * entry for this replacement.
     */
    private void gotoupdateattendance(){
        Bundle bundle = new Bundle();
        bundle.putString("class", selectedclass);
        bundle.putString("date", selecteddate);
        Fragment fragment = new FillAttendanceFragment();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment,"visible_fragment");
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }
    /**
     * Asks for confirmation before the update path. The "Yes" label is wired to the negative
     * button and calls gotoupdateattendance, while "No" is the positive button and leaves through
     * the activity's back handling. Tapping outside cannot dismiss the dialog.
     */
    private void showalert(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.messagetheme);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage("Are you sure you want to Update Attendance ?");
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                gotoupdateattendance();

            }
        });

        alertDialog.setPositiveButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().onBackPressed();

            }
        });
        alertDialog.create().show();
    }
    /**
     * Must follow a showprogress call, because kProgressHUD is created only there.
     */
    private void hideprogress() {
        if(kProgressHUD.isShowing()){
            kProgressHUD.dismiss();
        }
    }

    /**
     * Each call builds a new overlay and overwrites kProgressHUD, so hideprogress reaches only the
     * latest one. The user can also cancel the overlay.
     */
    private void showprogress() {
        kProgressHUD= new KProgressHUD(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)

                .setLabel("Please wait")

                .setCancellable(true)

                .setAnimationSpeed(2)

                .setDimAmount(0.5f)

                .show();
    }

    /**
     * Sends the course id and selecteddate along with the literal values "A" and "Sem-6". Both
     * callbacks only dismiss the overlay.
     */
    private void checkattendancestatusbydate(){
        apiService.checkattendancestatusbydate("A",selectedclass,"Sem-6",selecteddate).enqueue(new Callback<ArrayList<AddAttendanceModel>>() {
            @Override
            public void onResponse(Call<ArrayList<AddAttendanceModel>> call, Response<ArrayList<AddAttendanceModel>> response) {
                hideprogress();
            }

            @Override
            public void onFailure(Call<ArrayList<AddAttendanceModel>> call, Throwable t) {
                hideprogress();
            }
        });
    }
}
