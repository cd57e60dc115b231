/*
 * Fragment that shows one class's attendance for a chosen date. onCreate reads the course, class,
 * division and date from its arguments. onCreateView binds the views and sets up the host
 * activity's toolbar. onActivityCreated either shows an offline dialog or fills the header and
 * starts the request. The Retrofit callback then fills the list and the present and absent totals.
 * showprogress has to run before getdata, because both callbacks call hideprogress on the HUD it
 * creates.
 */
package com.fenmemex.schoolerp.classattendance;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.utils.ApiService;
import com.fenmemex.schoolerp.utils.ApiUtils;
import com.fenmemex.schoolerp.utils.CheckInternet;
import com.fenmemex.schoolerp.utils.MySession;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DisplayClassAttendance extends Fragment {


    /**
     * These view fields are filled by ButterKnife.bind in onCreateView through
     * DisplayClassAttendance_ViewBinding, and they are null before that call.
     */
    @BindView(R.id.rv)
    RecyclerView recyclerView;

    @BindView(R.id.tvdepartmentname)
    TextView tvdepartmentname;

    @BindView(R.id.tvclassname)
    TextView tvclassname;

    @BindView(R.id.tvattendancedate)
    TextView tvattendancedate;


    @BindView(R.id.tvtotalpresent)
    TextView tvtotalpresent;

    @BindView(R.id.tvabsent)
    TextView tvabsent;


    Context mContext;

    MySession mySession;

    String userid;

    ClassAttendanceAdapter classAttendanceAdapter;

    /**
     * getdata replaces this whole list with each response body instead of adding to it.
     */
    ArrayList<ClassAttendanceModel> attendancelist = new ArrayList<>();

    String selecteddepartment,selectedclass,selecteddate,selecteddivision;

    Toolbar mToolbar;

    TextView textView;

    /**
     * These hold row indices, but only their sizes are shown as the totals.
     */
    ArrayList<Integer> totalpresent = new ArrayList<>();
    ArrayList<Integer> totalabsent = new ArrayList<>();

    KProgressHUD kProgressHUD;

    ApiService apiService;
    CheckInternet checkInternet;

    AppCompatActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment has to be created with an arguments Bundle, or this line throws; a missing
        // key leaves that string null.
        Bundle b = getArguments();

        selecteddepartment = b.getString("course");
        selectedclass = b.getString("class");
        selecteddivision = b.getString("division");
        selecteddate = b.getString("date");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.displayclassattendance,container,false);

        ButterKnife.bind(this,v);

        // The context comes from the container, so the fragment has to be inflated into a parent
        // view.
        mContext = container.getContext();

        // The toolbar and its title view belong to the host activity's layout, so the host needs
        // both ids and has to be an AppCompatActivity.
        mToolbar = (Toolbar)getActivity().findViewById(R.id.toolbarmain);

        textView = (TextView)getActivity().findViewById(R.id.toolbar_title);

        activity = (AppCompatActivity) getActivity();

        // This has to come before the getSupportActionBar calls, which would otherwise find no
        // action bar to configure.
        activity.setSupportActionBar(mToolbar);

        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);

        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationIcon(R.drawable.back);

        return v;
    }


    /**
     * The host activity has to implement Drawerlock; here the drawer is disabled while this screen
     * is shown.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((Drawerlock)getActivity()).setDrawerenabled(false);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().onBackPressed();

            }
        });

        textView.setText(R.string.displayattendance);

        apiService = ApiUtils.getApiService();

        checkInternet = new CheckInternet(getActivity());

        mySession = new MySession();

        userid = mySession.getuserid(getActivity());

        // When offline, no request is sent and no retry happens here; the dialog's button only
        // opens the wireless settings screen.
        if (checkInternet.isConnectingToInternet() == false){

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.messagetheme);

            builder.setTitle(R.string.app_name);

            builder.setMessage("No connection try again");

            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    Intent intentnet = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intentnet);
                }
            });

            builder.create().show();

        }else{

            tvdepartmentname.setText(selecteddepartment);

            tvclassname.setText(selectedclass);

            // The date argument is parsed with one pattern and shown with the other; if parsing
            // fails, the date view keeps its layout text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd");
            SimpleDateFormat output = new SimpleDateFormat("dd/mm/yyyy");
            try {
                Date date = sdf.parse(selecteddate);
                tvattendancedate.setText(output.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }


            showprogress();

            getdata();
        }



    }

    private void getdata() {


        // The call runs asynchronously; Retrofit on Android delivers onResponse and onFailure on
        // the main thread, where the views are updated.
        apiService.getstudentattendancebyclass(selecteddepartment,selecteddate,selectedclass,selecteddivision).enqueue(new Callback<ArrayList<ClassAttendanceModel>>() {
            @Override
            public void onResponse(Call<ArrayList<ClassAttendanceModel>> call, Response<ArrayList<ClassAttendanceModel>> response) {

                hideprogress();

                // Retrofit leaves the body null for a non-2xx response, so server errors end up
                // here.
                if (response.body() == null) {

                    Toast.makeText(mContext, "There was a problem in getting attendance data.Try again", Toast.LENGTH_SHORT).show();
                    return;
                }

                attendancelist = response.body();


                //Check if attendancelist has data

                if (attendancelist.size() > 0){

                    // Rows are counted by status. "P" counts as present and "A" as absent; any
                    // other value counts as neither, so the two totals can add up to less than the
                    // list size. The counts of an earlier load are dropped first.
                    totalpresent.clear();
                    totalabsent.clear();
                    // For example, statuses P, A, P and L give 2 present and 1 absent for 4 rows.
                    for (int a = 0 ; a < attendancelist.size();a++){

                        if (attendancelist.get(a).getStudentStatus().equals("P")){

                            totalpresent.add(a);
                        }

                        if (attendancelist.get(a).getStudentStatus().equals("A")){

                            totalabsent.add(a);
                        }
                    }

                    // Each load builds a new adapter around the fresh response list.
                    classAttendanceAdapter = new ClassAttendanceAdapter(attendancelist);

                    recyclerView.setHasFixedSize(true);

                    // Span count 1, vertical, not reversed: a single-column list.
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1,GridLayoutManager.VERTICAL,false));

                    recyclerView.setAdapter(classAttendanceAdapter);

                    // Appending "" turns the int into text, so setText gets a string and not a
                    // resource id.
                    tvtotalpresent.setText(totalpresent.size()+"");

                    tvabsent.setText(totalabsent.size()+"");

                }else{

                    // For an empty list, the adapter and totals from any earlier load stay on
                    // screen.
                    Toast.makeText(mContext, "No attendance found Try again", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Call<ArrayList<ClassAttendanceModel>> call, Throwable t) {

                hideprogress();

                Toast.makeText(mContext, "There was a problem in getting attendance data.Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The check matters because the HUD is cancellable, so the user may already have dismissed it
     * before the callback runs.
     */
    private void hideprogress() {

        if (kProgressHUD.isShowing()){

            kProgressHUD.dismiss();
        }
    }

    private void showprogress() {

        // Dismissing this cancellable HUD does not cancel the request, which still runs to its
        // callback.
        kProgressHUD = new KProgressHUD(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }


}
