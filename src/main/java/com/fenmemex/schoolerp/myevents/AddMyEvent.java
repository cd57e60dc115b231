/*
 * Collects a new personal event (a name, a from date, a to date and a holiday yes/no choice) and
 * posts it through ApiService.addmyevent. onCreateView binds the views and takes over the host's
 * toolbar. onActivityCreated then fills the spinner and builds both date dialogs, whose callbacks
 * store dashed year-first strings in selectedfromdate and selectedtodate. onclickforsubmit checks
 * the fields, maps the holiday choice to "1" or "0" and calls showprogress before addmyevent so
 * the reply can dismiss the HUD. A 200 reply swaps MainFragment into fragment_container; any other
 * outcome leaves the form filled for another try.
 */
package com.fenmemex.schoolerp.myevents;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.fragments.MainFragment;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.utils.ApiService;
import com.fenmemex.schoolerp.utils.ApiUtils;
import com.fenmemex.schoolerp.utils.CheckInternet;
import com.fenmemex.schoolerp.utils.Helper;
import com.fenmemex.schoolerp.utils.MySession;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMyEvent extends Fragment {
    @BindView(R.id.editeventname)
    EditText editTexteventname;
    @BindView(R.id.editeventfromdate)
    EditText editTexteventfromdate;
    @BindView(R.id.editeventtodate)
    EditText editTexteventtodate;
    @BindView(R.id.spinnereventholiday)
    Spinner spinner;
    @BindView(R.id.tvaddmyevent)
    TextView tvaddmyevent;

    /**
     * calendar and calendarto are separate instances, each read once, so both dialogs open on the
     * current date.
     */
    Calendar calendar,calendarto;
    DatePickerDialog datePickerDialogfromdate,datePickerDialogtodate;
    /**
     * mMonth and mMonthto hold Calendar's 0-based month until setfromdate and settodate add one to
     * them.
     */
    int mYear,mYearto;
    int mMonth,mMonthto;
    int mDay,mDayto;

    KProgressHUD kProgressHUD;
    String userid,holiday,eventname;
    Context mContext;
    Toolbar mToolbar;
    TextView textView;
    ArrayList<String> holidaylist = new ArrayList<>();
    CheckInternet checkInternet;
    MySession mySession;
    HolidayAdapter holidayAdapter;
    ApiService apiService;
    /**
     * Both stay null until the user picks a date in the matching dialog; the placeholder text in
     * the edit text does not count as a choice.
     */
    String selectedfromdate,selectedtodate;
    AppCompatActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.addmyeventfragment,container,false);

        ButterKnife.bind(this,view);
        mContext = container.getContext();
        // The toolbar and its title view belong to the host activity, not this layout, so they are
        // looked up through getActivity and set up as the support action bar with a back arrow.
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The host activity must implement Drawerlock, or the cast below throws; the navigation
        // drawer is disabled while this form is shown.
        super.onActivityCreated(savedInstanceState);

        ((Drawerlock)getActivity()).setDrawerenabled(false);
        textView.setText(R.string.addmyevent);
        // Back navigation in the toolbar defers to the activity's own back handling, so this form
        // closes the same way as with the system back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        checkInternet = new CheckInternet(getActivity());
        mySession = new MySession();
        apiService = ApiUtils.getApiService();
        userid = mySession.getuserid(getActivity());

        // Position 0 is a prompt, not a choice. On submit only "YES", or the "1" an earlier
        // submit made of it, maps to holiday "1"; any other stored value maps to "0".
        holidaylist.add("Select Holiday");
        holidaylist.add("YES");
        holidaylist.add("NO");

        holidayAdapter = new HolidayAdapter(getActivity(),holidaylist);
        spinner.setAdapter(holidayAdapter);
        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // setfromdate must run after mYear, mMonth and mDay are set, because it builds its dialog
        // from them.
        setfromdate();

        // Returning true consumes the touch, so a tap never focuses the field or raises the
        // keyboard; the date can only be set through the dialog.
        editTexteventfromdate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                datePickerDialogfromdate.show();
                return true;
            }
        });
        calendarto = Calendar.getInstance();
        mYearto = calendarto.get(Calendar.YEAR);
        mMonthto = calendarto.get(Calendar.MONTH);
        mDayto = calendarto.get(Calendar.DAY_OF_MONTH);
        settodate();
        editTexteventtodate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                datePickerDialogtodate.show();
                return true;
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // skips the selection fired when the spinner is first laid out
            int count = 0;
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Until a later selection, holiday stays null and submit stops at the "Select
                // holiday" check; picking the prompt again makes it null once more.
                if (count>0){

                    holiday = i > 0 ? holidaylist.get(i) : null;
                }else {
                    count = count+1;
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    private  void settodate(){
        // Adds one to make the month 1-based. The dialog below is given mMonthto - 1 because
        // DatePickerDialog takes a 0-based month: Calendar month 5 becomes 6 here and 5 again at
        // the dialog.
        mMonthto = mMonthto + 1;
        String toMonth =  mMonthto + "";
        String toDay = mDayto + "";

        if (mMonthto < 10) {
            toMonth = "0" + mMonthto;
        }
        if (mDayto < 10) {
            toDay = "0" + mDayto;
        }
        // The field starts with the placeholder string while selectedtodate stays null, so submit
        // keeps asking for a to date until this dialog's callback runs.
        editTexteventtodate.setText(R.string.todate);
        datePickerDialogtodate = new DatePickerDialog(getActivity(),
                R.style.datepicker,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The dialog reports a 0-based month, so month index 2 and day 7 become
                        // "03" and "07". They are stored as year-03-07 for the API and shown as
                        // 07/03/year.
                        int month = monthOfYear + 1;
                        String formattedMonth = "" + month;
                        String formattedDayOfMonth = "" + dayOfMonth;

                        if (month < 10) {

                            formattedMonth = "0" + month;
                        }
                        if (dayOfMonth < 10) {
                            formattedDayOfMonth = "0" + dayOfMonth;
                        }
                        selectedtodate = year + "-" + (formattedMonth) + "-"
                                + formattedDayOfMonth;
                        editTexteventtodate.setText(formattedDayOfMonth + "/" + (formattedMonth)
                                + "/" + year);
                    }
                }, mYearto, mMonthto - 1, mDayto);

    }
    private void setfromdate(){
        // The same 1-based shift as in settodate; mMonth - 1 below restores the 0-based value the
        // dialog expects.
        mMonth = mMonth + 1;
        String fromMonth =  mMonth + "";
        String fromDay = mDay + "";

        if (mMonth < 10) {
            fromMonth = "0" + mMonth;
        }
        if (mDay < 10) {
            fromDay = "0" + mDay;
        }
        editTexteventfromdate.setText(R.string.fromdate);
        datePickerDialogfromdate = new DatePickerDialog(getActivity(),
                R.style.datepicker,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        int month = monthOfYear + 1;
                        String formattedMonth = "" + month;
                        String formattedDayOfMonth = "" + dayOfMonth;

                        if (month < 10) {

                            formattedMonth = "0" + month;
                        }
                        if (dayOfMonth < 10) {
                            formattedDayOfMonth = "0" + dayOfMonth;
                        }
                        // The dashed year-first string is what the API receives; the slashed
                        // day-first text is only for display.
                        selectedfromdate = year + "-" + (formattedMonth) + "-"
                                + formattedDayOfMonth;
                        editTexteventfromdate.setText(formattedDayOfMonth + "/" + (formattedMonth)
                                + "/" + year);
                    }
                }, mYear, mMonth - 1, mDay);



    }

    @OnClick(R.id.tvaddmyevent)
    public void onclickforsubmit(){
       // The name is trimmed, so a name made only of spaces counts as empty.
       eventname = editTexteventname.getText().toString().trim();



        // The checks run in the order name, from date, to date, holiday and stop at the first
        // missing value with a toast; no request is sent until all four are present.
        if (Helper.isEmptyString(eventname)) {
            Toast.makeText(getActivity(), "Enter event name", Toast.LENGTH_SHORT).show();

        }else if(Helper.isEmptyString(selectedfromdate)){
            Toast.makeText(getActivity(), "Select Event from date", Toast.LENGTH_SHORT).show();
        }else if(Helper.isEmptyString(selectedtodate)){
            Toast.makeText(getActivity(), "Select Event to date", Toast.LENGTH_SHORT).show();
        }else if(Helper.isEmptyString(holiday)){
            Toast.makeText(getActivity(), "Select holiday", Toast.LENGTH_SHORT).show();
        }else{
            // The API takes the holiday flag as "1" or "0". The field is overwritten with that
            // flag, so a retry after a failed submit finds "1" there.
            if(holiday.equals("YES") || holiday.equals("1")){
                holiday="1";
            }else{
                holiday ="0";
            }
            // Without a connection no request is made; the dialog's button opens the system
            // wireless settings, and the user has to tap submit again afterwards.
            if (!checkInternet.isConnectingToInternet()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.messagetheme);
                builder.setTitle(R.string.app_name);
                builder.setMessage("No connection try again");
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(intent);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }else {
                // showprogress must come before addmyevent because both callbacks call
                // hideprogress, which reads kProgressHUD.
                showprogress();

                addmyevent();
            }
        }





    }

    private void addmyevent() {
        // The call runs asynchronously; Retrofit on Android delivers these callbacks on the main
        // thread, so they can update views and commit fragment transactions.
        apiService.addmyevent(eventname,selectedfromdate,selectedtodate,holiday).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The user may have cancelled the progress and left before the reply came.
                if (getActivity() == null) {
                    return;
                }
               hideprogress();
                // Only status 200 counts as success; any other code, for example 201 or 500, gets
                // the retry toast and leaves the form as it is.
                if(response.code()==200){
                    Toast.makeText(getActivity(), "Event added", Toast.LENGTH_SHORT).show();

                    // Replaces whatever is in fragment_container with MainFragment under the tag
                    // "visible_fragment", leaving this form.
                    Fragment fragment = new MainFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, fragment, "visible_fragment");
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                }else{
                    Toast.makeText(getActivity(), "There was a problem in adding event  Try again", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // The same guard as in onResponse: once the fragment is detached, getActivity is
                // null and the toast would have no context.
                if (getActivity() == null) {
                    return;
                }
                hideprogress();
                Toast.makeText(getActivity(), "There was a problem in adding event  Try again", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void hideprogress() {
        // The HUD is cancellable, so the user may already have dismissed it; the isShowing check
        // skips a second dismiss.
        if(kProgressHUD.isShowing()){
            kProgressHUD.dismiss();
        }
    }

    private void showprogress() {
        // A fresh HUD is built for each submit and replaces the previous reference. Cancelling it
        // only hides it, and the request keeps running.
        kProgressHUD =   KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }


}
