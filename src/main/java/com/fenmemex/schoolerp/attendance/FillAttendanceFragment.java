/*
 * Shows one class section's student list for a chosen date, lets the user mark each student
 * present, absent or on leave, and submits the marks to the server. onCreate reads the class,
 * class name, semester, division and date from the arguments. onCreateView inflates the layout and
 * takes the toolbar, title and bulk-mark views from the host activity. onActivityCreated locks the
 * drawer, checks connectivity and loads the students, creating the adapter only when at least one
 * student comes back. Until that adapter exists, the bulk buttons and submit return at once.
 * Submit shows a summary dialog; its Ok button builds parallel per-student arrays and posts them,
 * then returns to MainFragment on success.
 */
package com.fenmemex.schoolerp.attendance;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.fragments.MainFragment;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.utils.ApiService;
import com.fenmemex.schoolerp.utils.CheckInternet;
import com.fenmemex.schoolerp.utils.MySession;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FillAttendanceFragment extends Fragment {
    AppCompatActivity activity;
    RelativeLayout relcontainer;
    KProgressHUD kProgressHUD;
    ApiService apiService;
    @BindView(R.id.rv)
    RecyclerView recyclerView;
    /**
     * Reassigned to the response body on each load. That body can be null, so this field is not
     * guaranteed to stay non-null.
     */
    ArrayList<AddAttendanceModel> addAttendanceModels = new ArrayList<>();
    AttendanceAdapter attendanceAdapter;
    /**
     * These views, except the ones bound by ButterKnife, are looked up in the host activity's
     * layout, not in this fragment's view.
     */
    TextView textView, tvpresent, tvabsent, tvleave;
    MySession mySession;
    CheckInternet checkInternet;
    String userid;
    /**
     * Filled from the arguments in onCreate; on submit they are copied into every marked student's
     * row.
     */
    String selectedclass, selectedsem, selectedclassname, selecteddivision;
    Toolbar mToolbar;
    TextView tvtotalpresent, tvtotalabsent, tvtotalleave;
    @BindView(R.id.tvsubmit)
    TextView tvsubmit;
    String selecteddate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle, or this dereference throws; any
        // missing key just leaves its field null.
        Bundle bundle = this.getArguments();
        selectedclass = bundle.getString("class");
        selectedclassname = bundle.getString("classname");
        selectedsem = bundle.getString("sem");
        selecteddivision = bundle.getString("division");
        selecteddate = bundle.getString("date");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fillattendancefragment, container, false);
        ButterKnife.bind(this, view);
        // Looked up in the activity, so the host layout must contain these ids, or later calls on
        // the null results throw.
        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbarmain);
        textView = (TextView) getActivity().findViewById(R.id.toolbar_title);
        relcontainer = (RelativeLayout) getActivity().findViewById(R.id.relcontainer);
        tvpresent = (TextView) getActivity().findViewById(R.id.tvpresent);
        tvabsent = (TextView) getActivity().findViewById(R.id.tvabsent);
        tvleave = (TextView) getActivity().findViewById(R.id.tvleave);

        // The host must be an AppCompatActivity for this cast; setSupportActionBar must run before
        // getSupportActionBar below returns the toolbar.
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
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        textView.setText(selectedclassname);
        // Makes the activity's relcontainer view visible; nothing in this class hides it again.
        relcontainer.setVisibility(View.VISIBLE);

        apiService = com.fenmemex.schoolerp.utils.ApiUtils.getApiService();
        checkInternet = new CheckInternet(getActivity());
        mySession = new MySession();
        userid = mySession.getuserid(getActivity());
        // Without a connection only the settings dialog appears and no load is tried, so the
        // adapter stays null and every button on this screen does nothing until the fragment is
        // created again.
        if (!checkInternet.isConnectingToInternet()) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.messagetheme);
            builder.setTitle(R.string.app_name);
            builder.setMessage("No connection try again");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }
            });
            builder.create().show();
        } else {
            getstudentdata();
        }
        // Bulk "present": after clearing presentList it walks every student, sets the present flag
        // and appends that flag to presentList, so presentList ends up holding one entry per
        // student. For example, with 3 students the summary later counts 3 present. For each
        // student, List.remove(Object) drops at most one matching entry from each of the other two
        // lists, and the other two flags are cleared.
        tvpresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attendanceAdapter == null) return;
                if (attendanceAdapter.presentList.size() > 0) {
                    attendanceAdapter.presentList.clear();
                }
                for (int i = 0; i < attendanceAdapter.list.size(); i++) {
                    attendanceAdapter.list.get(i).setPresent(true);
                    attendanceAdapter.presentList.add( attendanceAdapter.list.get(i).getPresent());
                    if(attendanceAdapter.absentList.size()>0){
                        if(attendanceAdapter.absentList.contains(attendanceAdapter.list.get(i).getAbsent())){
                            attendanceAdapter.absentList.remove(attendanceAdapter.list.get(i).getAbsent());
                        }
                    }
                    if(attendanceAdapter.leaveList.size()>0){
                        if(attendanceAdapter.leaveList.contains(attendanceAdapter.list.get(i).getLeave())){
                            attendanceAdapter.leaveList.remove(attendanceAdapter.list.get(i).getLeave());
                        }
                    }
                    attendanceAdapter.list.get(i).setAbsent(false);
                    attendanceAdapter.list.get(i).setLeave(false);
                    // Refreshes every row so the changed flags are shown; this runs once per
                    // student inside the loop.
                    attendanceAdapter.notifyDataSetChanged();
                }
            }
        });
        // Same steps as the present handler with the roles swapped: absentList is rebuilt with one
        // entry per student, and the present and leave flags and entries are taken away.
        tvabsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attendanceAdapter == null) return;
                if (attendanceAdapter.absentList.size() > 0) {
                    attendanceAdapter.absentList.clear();
                }
                for (int i = 0; i < attendanceAdapter.list.size(); i++) {
                    attendanceAdapter.list.get(i).setAbsent(true);
                    attendanceAdapter.absentList.add( attendanceAdapter.list.get(i).getAbsent());
                    if(attendanceAdapter.presentList.size()>0){
                        if(attendanceAdapter.presentList.contains(attendanceAdapter.list.get(i).getPresent())){
                            attendanceAdapter.presentList.remove(attendanceAdapter.list.get(i).getPresent());
                        }
                    }
                    if(attendanceAdapter.leaveList.size()>0){
                        if(attendanceAdapter.leaveList.contains(attendanceAdapter.list.get(i).getLeave())){
                            attendanceAdapter.leaveList.remove(attendanceAdapter.list.get(i).getLeave());
                        }
                    }
                    attendanceAdapter.list.get(i).setPresent(false);
                    attendanceAdapter.list.get(i).setLeave(false);
                    attendanceAdapter.notifyDataSetChanged();
                }
            }
        });
        // Same steps again for leave: leaveList is rebuilt with one entry per student, and the
        // present and absent flags and entries are taken away.
        tvleave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attendanceAdapter == null) return;
                if (attendanceAdapter.leaveList.size() > 0) {
                    attendanceAdapter.leaveList.clear();
                }
                for (int i = 0; i < attendanceAdapter.list.size(); i++) {
                    attendanceAdapter.list.get(i).setLeave(true);
                    attendanceAdapter.leaveList.add( attendanceAdapter.list.get(i).getLeave());
                    if(attendanceAdapter.presentList.size()>0){
                        if(attendanceAdapter.presentList.contains(attendanceAdapter.list.get(i).getPresent())){
                            attendanceAdapter.presentList.remove(attendanceAdapter.list.get(i).getPresent());
                        }
                    }
                    if(attendanceAdapter.absentList.size()>0){
                        if(attendanceAdapter.absentList.contains(attendanceAdapter.list.get(i).getAbsent())){
                            attendanceAdapter.absentList.remove(attendanceAdapter.list.get(i).getAbsent());
                        }
                    }
                    attendanceAdapter.list.get(i).setPresent(false);
                    attendanceAdapter.list.get(i).setAbsent(false);
                    attendanceAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Assumes showprogress ran first; kProgressHUD is null before the first showprogress call.
     */
    private void hideprogress() {
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    private void showprogress() {
        // Builds a new HUD on each call and overwrites the field, so hideprogress only ever
        // dismisses the latest one. Being cancellable lets the user dismiss it while the request
        // keeps running.
        kProgressHUD = new KProgressHUD(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    private void getstudentdata() {
        showprogress();
        // The request is asynchronous; Retrofit on Android delivers these callbacks on the main
        // thread. The arguments are passed in the order division, class, semester.
        apiService.getgeneralstudentbyclass(selecteddivision, selectedclass, selectedsem).enqueue(new Callback<ArrayList<AddAttendanceModel>>() {
            @Override
            public void onResponse(Call<ArrayList<AddAttendanceModel>> call, Response<ArrayList<AddAttendanceModel>> response) {
                hideprogress();
                // The HUD is hidden before this check, so it is dismissed even when the fragment
                // has been detached meanwhile; after the check, view work is skipped.
                if (getActivity() == null) return;
                // Retrofit gives a null body for a non-2xx status, so a server error ends in the
                // "No student found" toast below, not in onFailure.
                addAttendanceModels = response.body();
                if (addAttendanceModels != null && addAttendanceModels.size() > 0) {

                    // The adapter exists only after a non-empty load; the bulk buttons and submit
                    // use it and do nothing without it.
                    attendanceAdapter = new AttendanceAdapter(addAttendanceModels);
                    recyclerView.setHasFixedSize(true);
                    // One span, vertical, not reversed: this lays out as a plain vertical list.
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(attendanceAdapter);
                } else {

                    Toast.makeText(getActivity(), "No student found Try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AddAttendanceModel>> call, Throwable t) {
                hideprogress();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "There was a problem in getting attendance data.Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The counts shown are the sizes of the adapter's three lists as they stand, not a recount of
     * each student's flags.
     */
    @OnClick(R.id.tvsubmit)
    public void onclickforsubmit() {
        if (attendanceAdapter == null) return;
        int countpresent = attendanceAdapter.presentList.size();
        int countabsent = attendanceAdapter.absentList.size();
        int countleave = attendanceAdapter.leaveList.size();
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the dialog supplies its own container once setView
        // attaches it.
        View v = layoutInflater.inflate(R.layout.attendancesubmit, null);
        builder.setView(v);
        tvtotalpresent = (TextView) v.findViewById(R.id.tvtotalpresent);
        tvtotalabsent = (TextView) v.findViewById(R.id.tvtotalabsent);
        tvtotalleave = (TextView) v.findViewById(R.id.tvtotalleave);

        tvtotalpresent.setText(countpresent + "");
        tvtotalabsent.setText(countabsent + "");
        tvtotalleave.setText(countleave + "");
        builder.setTitle("Attendance summary");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                try {
                    // Nine parallel arrays, one slot per student position, so index i1 refers to
                    // the same student in all of them. A student with no flag set leaves null in
                    // every array at that index.
                    String[] studentclass = new String[attendanceAdapter.list.size()];
                    String[] sem = new String[attendanceAdapter.list.size()];
                    String[] attendancetype = new String[attendanceAdapter.list.size()];
                    String[] rollno = new String[attendanceAdapter.list.size()];
                    String[] attendancedate = new String[attendanceAdapter.list.size()];
                    String[] userids = new String[attendanceAdapter.list.size()];
                    String[] addedfor = new String[attendanceAdapter.list.size()];
                    String[] date = new String[attendanceAdapter.list.size()];
                    String[] studentids = new String[attendanceAdapter.list.size()];
                    for (int i1 = 0; i1 < attendanceAdapter.list.size(); i1++) {
                        // The three checks are independent. If several flags are true, the later
                        // block overwrites the slot, so leave wins over absent and absent over
                        // present. For example, a student at index 2 marked absent gets
                        // addedfor[2] = "A" plus the shared class, semester, division, date and
                        // user id.
                        if (attendanceAdapter.list.get(i1).getPresent() == true) {
                            studentclass[i1] = selectedclass;
                            sem[i1] = selectedsem;
                            attendancetype[i1] = selecteddivision;
                            // The chosen date travels in date[]; attendancedate carries this fixed
                            // string.
                            attendancedate[i1] = "Test";
                            rollno[i1] = attendanceAdapter.list.get(i1).getStudentRollno();
                            addedfor[i1] = "P";
                            studentids[i1] = attendanceAdapter.list.get(i1).getStudentid();
                            date[i1] = selecteddate;
                            userids[i1] = userid;

                            Log.d("","");
                        }
                        if (attendanceAdapter.list.get(i1).getAbsent() == true) {
                            studentclass[i1] = selectedclass;
                            sem[i1] = selectedsem;
                            attendancetype[i1] = selecteddivision;
                            attendancedate[i1] = "Test";
                            rollno[i1] = attendanceAdapter.list.get(i1).getStudentRollno();
                            addedfor[i1] = "A";
                            studentids[i1] = attendanceAdapter.list.get(i1).getStudentid();
                            date[i1] = selecteddate;
                            userids[i1] = userid;

                            Log.d("","");
                        }
                        if (attendanceAdapter.list.get(i1).getLeave() == true) {
                            studentclass[i1] = selectedclass;
                            sem[i1] = selectedsem;
                            attendancetype[i1] = selecteddivision;
                            attendancedate[i1] = "Test";
                            rollno[i1] = attendanceAdapter.list.get(i1).getStudentRollno();
                            addedfor[i1] = "L";
                            studentids[i1] = attendanceAdapter.list.get(i1).getStudentid();
                            date[i1] = selecteddate;
                            userids[i1] = userid;

                            Log.d("","");
                        }
                    }

                    // userids comes before date here, matching the parameter order of
                    // sendattendancedata.
                    sendattendancedata(studentclass, sem, attendancetype, attendancedate, rollno, addedfor,userids ,date,studentids);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    private void sendattendancedata(String[] studentclass, String[] sem, String[] attendancetype, String[] attendancedate, String[] rollno, String[] addedfor, String[] userids, String[] date, String[] studentids) {
        showprogress();
        // Posts all nine arrays in one call; the server response body is not read, only the
        // status.
        apiService.addattendance(studentclass, sem, attendancetype, attendancedate, rollno,  addedfor,userids ,date,studentids).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    hideprogress();
                    // A non-2xx status hides the HUD but shows nothing and leaves this screen in
                    // place.
                    if (response.isSuccessful()) {
                        Toast.makeText(getActivity(), "Attendance added", Toast.LENGTH_SHORT).show();
                        MainFragment mainFragment = new MainFragment();
                        // Replaces whatever is in fragment_container with MainFragment.
                        // addToBackStack records the transaction, so pressing back reverses it and
                        // brings this fragment back.
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        fragmentTransaction.replace(R.id.fragment_container, mainFragment, "visible_fragment");
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        fragmentTransaction.commit();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Shows a toast only when the fragment is still attached.
                hideprogress();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "There was a problem in adding attendance data.Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Draws text in a single colour into a bitmap sized exactly to it. The width is the measured
     * text width, cut down to an int; the height is baseline plus descent. For example, ascent -20
     * and descent 5 give a baseline of 20, a bitmap 25 pixels tall, and text drawn with its left
     * edge at x = 0. Empty text measures 0 wide, and Bitmap.createBitmap throws for a zero width.
     */
    public static Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.0f);
        int height = (int) (baseline + paint.descent() + 0.0f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }
}
