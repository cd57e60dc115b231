/*
 * Shows one student's attendance for a month as a calendar grid, with present, absent and
 * percentage totals. On start, and on each month arrow click, the code works out the first and
 * last day of the chosen month, shows a progress spinner and sends those dates with the saved user
 * id to the attendance API. The response callback fills the shared attendanceList and the totals,
 * then builds a grid of dates and hands both to DisplayAttendanceAdapter. The static position
 * counter and the calendar field must move together, one month per click, so the request range
 * matches the month shown. onDestroyView resets both.
 */
package com.fenmemex.schoolerp.attendance;

import android.app.Fragment;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.customcontrols.ExpandableHeightGridView;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.utils.ApiService;
import com.fenmemex.schoolerp.utils.ApiUtils;
import com.fenmemex.schoolerp.utils.CheckInternet;
import com.fenmemex.schoolerp.utils.MySession;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DisplayAttendanceFragment extends Fragment {

    /**
     * Filled by DisplayAttendanceFragment_ViewBinding when ButterKnife.bind runs in onCreateView.
     * Each view must exist in the inflated layout.
     */
    @BindView(R.id.imgpreviousmonth)
    ImageView imgpreviousmonth;
    @BindView(R.id.imgnextmonth)
    ImageView imgnextmonth;
    @BindView(R.id.tvcurrentdate)
    TextView tvcurrent;
    @BindView(R.id.calendar_grid)
    ExpandableHeightGridView gridView;
    @BindView(R.id.tvpresent)
    TextView tvpresent;
    @BindView(R.id.tvabsent)
    TextView tvabsent;
    @BindView(R.id.tvtotalpresent)
    TextView tvtotalpresent;

    AppCompatActivity activity;
    Toolbar mToolbar;
    Context mContext;
    TextView textView;
    /**
     * Number of grid cells: six rows of seven days, enough for any month wherever its first day
     * falls.
     */
    static final int MAXCALCOL = 42;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    /**
     * The month shown in the header and grid. The arrow handlers move it one month per click, and
     * onDestroyView replaces it with the current month.
     */
    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
    DisplayAttendanceAdapter displayAttendanceAdapter;
    String userid,fromdate,todate,totaldays,presents,absents;
    /**
     * Month offset from the current month (-1 is last month). It is static, so it is shared by all
     * instances until onDestroyView sets it back to 0.
     */
    static int position;
    /**
     * Each response appends to this list, so the month handlers clear it before every new request.
     */
    ArrayList<AttendanceModel> attendanceList = new ArrayList<>();
    KProgressHUD kProgressHUD;
    MySession mySession;
    CheckInternet checkInternet;
    ApiService apiService;
    float totalpresent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.attendancefragment, container, false);
        ButterKnife.bind(this, rootView);
        // container must be non-null here, because the Toast messages later use this context.
        mContext = container.getContext();
        // The toolbar and its title view belong to the host activity's layout, not this
        // fragment's.
        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbarmain);
        textView = (TextView) getActivity().findViewById(R.id.toolbar_title);
        activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.back);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((Drawerlock) getActivity()).setDrawerenabled(false);
        textView.setText(R.string.calendar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        checkInternet = new CheckInternet(getActivity());
        mySession = new MySession();
        userid = mySession.getuserid(getActivity());
        apiService = ApiUtils.getApiService();

        // When offline, no request is sent and the grid stays empty until the user picks a month
        // again.
        if (checkInternet.isConnectingToInternet()){
            gridView.setExpanded(true);
            showprogress();

            // Builds the range for the current month. From today, set the day to the 1st for
            // fromdate, add one month to reach the next 1st, then step back one day to get this
            // month's last day (the 30th for a 30-day month).
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DATE, 1);
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            fromdate = df.format(c.getTime());
            c.add(Calendar.MONTH, 1);
            c.add(Calendar.DATE,-1);
            todate = df.format(c.getTime());

            getattendancedata();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.messagetheme);
            builder.setTitle(R.string.app_name);
            builder.setMessage("No connection try again");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(i);
                }
            });
            AlertDialog ad = builder.create();
            ad.show();
        }

    }

    private void getattendancedata() {
        // Runs asynchronously. showprogress must have been called first, because hideprogress
        // reads kProgressHUD as its first step.
        apiService.getattendancedata(userid,fromdate,todate).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                hideprogress();
                try {
                    // Totals are set to 0 on every response so a reply without a TotalDays row shows
                    // zeros, not the previous month's figures, and still parses below.
                    totaldays = "0";
                    presents = "0";
                    absents = "0";
                    JSONArray jsonArray;
                    Gson gson =  new Gson();
                    // Gson serializes the Retrofit Response object's fields, so the parsed body
                    // appears under the key "body". That value is read as an array of row objects.
                    String jsonElement = gson.toJson(response);
                    JSONObject jsonObject = new JSONObject(jsonElement);
                    jsonArray = jsonObject.getJSONArray("body");

                    for (int i=0;i<jsonArray.length();i++){
                        jsonObject = jsonArray.getJSONObject(i);
                        AttendanceModel attendanceModel = new AttendanceModel();

                        // A row may carry a day ("Date" and "Status"), the month's totals
                        // ("TotalDays", "Present", "Absent"), or both. Only rows with a Date are
                        // added to the list.
                        if (jsonObject.has("Date")){
                            String date = jsonObject.getString("Date");
                            String status = jsonObject.getString("Status");
                            attendanceModel.setAttendancedate(date);
                            attendanceModel.setAttendancestatus(status);
                            attendanceList.add(attendanceModel);
                        }
                        if (jsonObject.has("TotalDays")){
                            totaldays = jsonObject.getString("TotalDays");
                            presents = jsonObject.getString("Present");
                            absents = jsonObject.getString("Absent");
                        }
                    }

                    tvpresent.setText("Present \n"+presents);
                    tvabsent.setText("Absent \n"+absents);
                    // Percentage of days present. For example, 18 present of 20 days gives 90.
                    // With the default "0" and "0" the result is NaN, and Math.round then gives 0,
                    // so "0%" is shown.
                    totalpresent = ((Float.parseFloat(presents)) * 100) / Float.parseFloat(totaldays);
                    tvtotalpresent.setText("Total Presents \n"+Math.round(totalpresent)+"%");

                    List<Date> cells = new ArrayList<Date>();
                    Calendar calendar1 = (Calendar) calendar.clone();
                    // Moves back from the 1st to the Sunday on or before it. For example, if the
                    // 1st is a Wednesday (DAY_OF_WEEK 4), the code steps back 3 days. The 42 cells
                    // then cover six whole weeks from that Sunday.
                    calendar1.set(Calendar.DAY_OF_MONTH, 1);
                    int firstDayOfWeek = calendar1.get(Calendar.DAY_OF_WEEK);
                    calendar1.add(Calendar.DAY_OF_MONTH, -(firstDayOfWeek-1));
                    while (cells.size() < MAXCALCOL) {
                        cells.add(calendar1.getTime());
                        calendar1.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    String sDate = simpleDateFormat.format(calendar.getTime());
                    tvcurrent.setText(sDate);

                    //display the calendar
                    displayAttendanceAdapter = new DisplayAttendanceAdapter(getActivity(),cells,calendar,attendanceList);
                    gridView.setAdapter(displayAttendanceAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body ends the update before the grid is set, so the previous
                    // grid and totals stay on screen.
                    Toast.makeText(mContext, "There was a problem in getting attendance data.Try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                hideprogress();
                Toast.makeText(mContext, "There was a problem in getting attendance data.Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Each call creates a new spinner. The user can cancel it by tapping back, but the request
     * keeps running.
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

    private void hideprogress() {
        // The check avoids a second dismiss, for example after the user has already cancelled the
        // spinner.
        if (kProgressHUD.isShowing()){
            kProgressHUD.dismiss();
        }
    }

    @OnClick(R.id.imgpreviousmonth)
    public void onclickforpreviousmonth(){
        // Steps one month back. The range is rebuilt from today plus position, so it does not
        // depend on the previous fromdate.
        position--;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        c.add(Calendar.MONTH, position);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        fromdate = df.format(c.getTime());
        c.add(Calendar.MONTH,1);
        c.add(Calendar.DATE, -1);
        todate = df.format(c.getTime());

        // Keeps the header and grid month in step with the range just computed.
        calendar.add(Calendar.MONTH, -1);
        // Removes the old month's days before the callback appends the new ones. Otherwise both
        // months' days would reach the adapter.
        if (attendanceList.size() > 0){
            attendanceList.clear();
        }
        if (checkInternet.isConnectingToInternet()){
            showprogress();
            getattendancedata();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.messagetheme);
            builder.setTitle(R.string.app_name);
            builder.setMessage("No connection try again");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(i);
                }
            });
            AlertDialog ad = builder.create();
            ad.show();
        }
    }

    @OnClick(R.id.imgnextmonth)
    public void onclickfornextmonth(){
        // Mirror of the previous-month handler, one month forward. The offset grows without limit,
        // and the network error dialog is the same.
        position++;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        c.add(Calendar.MONTH, position);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        fromdate = df.format(c.getTime());
        c.add(Calendar.MONTH,1);
        c.add(Calendar.DATE, -1);
        todate = df.format(c.getTime());

        calendar.add(Calendar.MONTH, 1);
        if (attendanceList.size() > 0){
            attendanceList.clear();
        }

        if (checkInternet.isConnectingToInternet()){
            showprogress();
            getattendancedata();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.messagetheme);
            builder.setTitle(R.string.app_name);
            builder.setMessage("No connection try again");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(i);
                }
            });
            AlertDialog ad = builder.create();
            ad.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets so the next view opens on the current month, with no days of the old one.
        position = 0;
        calendar = Calendar.getInstance(Locale.ENGLISH);
        attendanceList.clear();
    }
}
