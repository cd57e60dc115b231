/*
 * Shows one student's attendance for a month as a 42-cell calendar grid with present, absent and
 * percentage totals fetched from the API service. onCreate reads the student id and header labels
 * from the arguments. onActivityCreated sets up the toolbar, computes the current month's first
 * and last dates and requests that range. The previous and next arrows move two static month
 * offsets, recompute the range, move the shown calendar by one month, empty the attendance list
 * and request again. Each response is parsed into the list and the totals, then handed to the grid
 * adapter together with the day cells.
 */
package com.fenmemex.schoolerp.studentattendance;

import android.app.Fragment;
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
import com.fenmemex.schoolerp.attendance.AttendanceModel;
import com.fenmemex.schoolerp.attendance.DisplayAttendanceAdapter;
import com.fenmemex.schoolerp.customcontrols.ExpandableHeightGridView;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.utils.ApiService;
import com.fenmemex.schoolerp.utils.ApiUtils;
import com.fenmemex.schoolerp.utils.CheckInternet;
import com.kaopiz.kprogresshud.KProgressHUD;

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

public class DisplayStudentAttendance extends Fragment {
    @BindView(R.id.tvdepartmentname)
    TextView tvdepartment;
    @BindView(R.id.tvclassname)
    TextView tvclass;
    @BindView(R.id.tvstudentname)
    TextView tvstudentname;
    @BindView(R.id.tvstudentrollno)
    TextView tvstudentrollno;
    @BindView(R.id.tvcurrentdate)
    TextView tvcurrent;
    @BindView(R.id.imgpreviousmonth)
    ImageView imgpreviousmonth;
    /**
     * Month offsets from the current month for the range to request, where 0 means the current
     * month. Because they are static, every instance shares them and they outlive a single view,
     * so onDestroyView resets them.
     */
    static int previousmonth;
    static int nextmonth;
    @BindView(R.id.imgnextmonth)
    ImageView imgnextmonth;
    String selectedstudentid;
    String selecteddepartment;
    String selectedclass;
    String studentname;
    String studentrollno;
    @BindView(R.id.tvpresent)
    TextView tvpresent;
    @BindView(R.id.tvabsent)
    TextView tvabsent;
    @BindView(R.id.tvtotalpresent)
    TextView tvtotalpresent;
    @BindView(R.id.calendar_grid)
    ExpandableHeightGridView gridView;
    /**
     * Six weeks of seven days fits any month. The largest case is a 31-day month whose 1st falls
     * on a Saturday: 6 leading days plus 31 gives 37 cells.
     */
    static final int MAXCALCOL = 42;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    //This object will handle all date affairs.
    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
    ApiService apiService;
    /**
     * First and last day of the month to request, as yyyy-MM-dd strings. They are set before every
     * call to getattendancedata.
     */
    String fromdate;
    String todate;
    /**
     * Each response adds to it; the arrow handlers clear it before requesting another month so
     * entries from two months do not mix.
     */
    ArrayList<AttendanceModel> attendanceList = new ArrayList<AttendanceModel>();
    String totaldays;
    String presents;
    String absents;
    DisplayAttendanceAdapter displayAttendanceAdapter;
    float totalpresent;
    Context mContext;
    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    KProgressHUD kProgressHUD;
    CheckInternet checkInternet;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply arguments. The student key gives the id sent in the request, and
        // the other keys only fill the header labels.
        Bundle bundle = this.getArguments();
        selectedstudentid = bundle.getString("student");
        selecteddepartment = bundle.getString("department");
        selectedclass = bundle.getString("class");
        studentname = bundle.getString("studentname");
        studentrollno = bundle.getString("studentrollno");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attendancefragment, container, false);
        ButterKnife.bind(this, view);
        // Kept for the toasts shown from the network callbacks.
        mContext = container.getContext();
        // The toolbar and its title view belong to the host activity's layout, so the host must
        // contain both ids.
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
        apiService = ApiUtils.getApiService();
        // Offline, only the dialog is shown: the labels and grid stay empty and no request is
        // sent.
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
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            tvdepartment.setText(selecteddepartment);
            tvclass.setText(selectedclass);
            tvstudentname.setText(studentname);
            tvstudentrollno.setText(studentrollno);
            gridView.setExpanded(true);
            showprogress();
            // The range uses its own calendar: day 1 of this month, then one month forward and one
            // day back gives the last day, so a 30-day month yields days 1 to 30.
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(Calendar.DAY_OF_MONTH, 1);
            // This local formatter hides the field of the same name, which stays in month-and-year
            // form for the header.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            fromdate = simpleDateFormat.format(calendar1.getTime());
            calendar1.add(Calendar.MONTH, 1);
            calendar1.add(Calendar.DATE, -1);
            todate = simpleDateFormat.format(calendar1.getTime());
            getattendancedata();
        }
    }

    private void getattendancedata() {
        apiService.getattendancedata(selectedstudentid, fromdate, todate).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The HUD is hidden before parsing, so it closes even when parsing fails.
                hideprogress();
                try {
                    // The totals are reset to 0 for each response; they are refilled only from an
                    // entry carrying TotalDays.
                    totaldays = "0";
                    presents = "0";
                    absents = "0";
                    Gson gson = new Gson();
                    // Gson serialises the Response object's fields, so the converted body appears
                    // under the key "body". A missing body is left out by Gson's default null
                    // handling, and getJSONArray then throws JSONException, so an unsuccessful
                    // HTTP reply also ends in the error toast.
                    String result = gson.toJson(response);
                    JSONObject jsonObjectmain = new JSONObject(result);
                    JSONArray jsonArray = jsonObjectmain.getJSONArray("body");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AttendanceModel attendanceModel = new AttendanceModel();
                        // An entry may carry a day's date and status, the month totals, or both.
                        // Each part is read on its own, and an entry with neither is skipped.
                        if (jsonObject.has("Date")) {
                            String attendancedate = jsonObject.getString("Date");
                            String attendancestatus = jsonObject.getString("Status");
                            attendanceModel.setAttendancedate(attendancedate);
                            attendanceModel.setAttendancestatus(attendancestatus);
                            attendanceList.add(attendanceModel);
                        }
                        if (jsonObject.has("TotalDays")) {
                            totaldays = jsonObject.getString("TotalDays");
                            presents = jsonObject.getString("Present");
                            absents = jsonObject.getString("Absent");
                        }
                    }
                    tvpresent.setText("Present \n" + presents);
                    tvabsent.setText("Absent \n" + absents);
                    // Example: 18 present out of 24 total days gives 1800 / 24 = 75.0, shown as
                    // "75%". With no totals entry both values stay "0", 0/0 in float is NaN, and
                    // Math.round turns it into 0%.
                    totalpresent = (Float.parseFloat(presents) * 100) / (Float.parseFloat(totaldays));
                    tvtotalpresent.setText("Total Presents \n" + Math.round(totalpresent) + "%");
                    // 42 grid cells starting from the first day of the week containing the 1st of the month
                    List<Date> cells = new ArrayList<>();
                    // The clone is moved to lay out the cells, so the shown month in calendar
                    // stays put.
                    Calendar calendar1 = (Calendar) calendar.clone();
                    calendar1.set(Calendar.DAY_OF_MONTH, 1);
                    // DAY_OF_WEEK counts Sunday as 1, so this steps back to the Sunday that starts
                    // the week. Example: if the 1st is a Wednesday (4), the grid starts 3 days
                    // earlier.
                    calendar1.add(Calendar.DAY_OF_MONTH, -(calendar1.get(Calendar.DAY_OF_WEEK) - 1));
                    while (cells.size() < MAXCALCOL) {
                        cells.add(calendar1.getTime());
                        calendar1.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    // The header uses the month-and-year field formatter on the shown calendar,
                    // not the request dates.
                    String currentDate = simpleDateFormat.format(calendar.getTime());
                    tvcurrent.setText(currentDate);
                    // The adapter receives the 42 dates, the shown month and the parsed entries.
                    displayAttendanceAdapter = new DisplayAttendanceAdapter(getActivity(), cells, calendar, attendanceList);
                    gridView.setAdapter(displayAttendanceAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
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
     * Called before every call to getattendancedata, so the HUD exists when a callback hides it.
     */
    private void showprogress() {
        kProgressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    private void hideprogress() {
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    @OnClick(R.id.imgpreviousmonth)
    public void onclickforpreviousmonth() {
        // nextmonth is set one above the new offset so the next arrow sees a difference of 1.
        // Example: from the current month (0, 0) a press gives previousmonth -1 and nextmonth 0,
        // and the previous month is requested.
        previousmonth--;
        nextmonth = previousmonth + 1;
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.DAY_OF_MONTH, 1);
        calendar1.add(Calendar.MONTH, previousmonth);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        fromdate = simpleDateFormat.format(calendar1.getTime());
        calendar1.add(Calendar.MONTH, 1);
        calendar1.add(Calendar.DATE, -1);
        todate = simpleDateFormat.format(calendar1.getTime());
        // Moves the shown month back one so the header and grid match the requested range.
        calendar.add(Calendar.MONTH, -1);
        if (attendanceList.size() > 0) {
            attendanceList.clear();
        }
        // By the time the offline dialog appears, the offsets, range and shown month have already
        // moved and the list is empty; no request is sent.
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
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            showprogress();
            getattendancedata();
        }
    }

    @OnClick(R.id.imgnextmonth)
    public void onclickfornextmonth() {
        // True only right after a previous-month press, when nextmonth already holds the month
        // after the shown one.
        if (nextmonth - previousmonth == 1) {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(Calendar.DAY_OF_MONTH, 1);
            calendar1.add(Calendar.MONTH, nextmonth);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            fromdate = simpleDateFormat.format(calendar1.getTime());
            calendar1.add(Calendar.MONTH, 1);
            calendar1.add(Calendar.DATE, -1);
            todate = simpleDateFormat.format(calendar1.getTime());
            calendar.add(Calendar.MONTH, 1);
            // Both offsets now equal the shown month, so the next press takes the other branch.
            previousmonth = nextmonth;
            if (attendanceList.size() > 0) {
                attendanceList.clear();
            }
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
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                showprogress();
                getattendancedata();
            }
        } else {
            // Here both offsets equal the shown month. Example: at (0, 0) both become 1 and the
            // month after the current one is requested; after a previous press from 0, giving (-1,
            // 0), the first branch instead returns to offset 0.
            nextmonth++;
            previousmonth = nextmonth;
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(Calendar.DAY_OF_MONTH, 1);
            calendar1.add(Calendar.MONTH, nextmonth);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            fromdate = simpleDateFormat.format(calendar1.getTime());
            calendar1.add(Calendar.MONTH, 1);
            calendar1.add(Calendar.DATE, -1);
            todate = simpleDateFormat.format(calendar1.getTime());
            // Moves the shown month forward one so the header and grid match the new range.
            calendar.add(Calendar.MONTH, 1);
            if (attendanceList.size() > 0) {
                attendanceList.clear();
            }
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
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                showprogress();
                getattendancedata();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The offsets are static, so they are reset here, and the next view starts from the
        // current month's offset of 0, with the shown month and its days reset to match.
        nextmonth = previousmonth = 0;
        calendar = Calendar.getInstance(Locale.ENGLISH);
        attendanceList.clear();
    }
}
