/*
 * Shows a weekly timetable screen as a swipeable pager of day tabs inside the host activity.
 * onCreateView inflates the layout, binds the pager and takes over the activity's toolbar as the
 * action bar, with a back arrow. onActivityCreated then locks the drawer, wires the back arrow and
 * title, and checks connectivity. When online it installs a TimeTableAdapter on the pager. When
 * offline it shows a dialog that leads to wireless settings instead. Each day tab loads its own
 * rows, so this fragment hands the tabs only its initial, empty list.
 */
package com.fenmemex.schoolerp.timetable.dispplaytimetable;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DisplayTimeTable extends Fragment {

    /**
     * Taken from the container in onCreateView and used for toasts.
     */
    Context mContext;
    TimeTableAdapter timeTableAdapter;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    AppCompatActivity activity;
    CheckInternet checkInternet;
    MySession mySession;
    String userid, day = "1";
    ApiService apiService;
    /**
     * Starts empty and is the list passed to every tab by setadapter.
     */
    ArrayList<TimeTableModel> timetablelist = new ArrayList<>();
    KProgressHUD kProgressHUD;
    TextView textView;
    Toolbar mToolbar;

    public DisplayTimeTable() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.displaytimetable, container, false);
        ButterKnife.bind(this, view);
        // A null container would throw here, so this fragment must be placed into a parent view.
        mContext = container.getContext();

        // Both views are looked up in the host activity's layout, not this fragment's, so the
        // activity must contain toolbarmain and toolbar_title.
        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbarmain);
        textView = (TextView) getActivity().findViewById(R.id.toolbar_title);
        // The host must be an AppCompatActivity, or this cast throws.
        activity = (AppCompatActivity) getActivity();
        // setSupportActionBar must run first; until it does, getSupportActionBar has no toolbar to
        // return.
        activity.setSupportActionBar(mToolbar);
        // The built-in title is hidden so the custom toolbar_title TextView is the only title
        // shown.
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
        // mToolbar is already set because onCreateView runs before onActivityCreated.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        textView.setText(R.string.timetable);
        checkInternet = new CheckInternet(getActivity());
        mySession = new MySession();
        userid = mySession.getuserid(getActivity());
        apiService = ApiUtils.getApiService();
        // When offline, the pager gets no adapter and no tabs appear. The dialog's button only
        // opens wireless settings.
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
            // At this point timetablelist is still empty; each TabFragment fetches its own day
            // once created.
            setadapter();
        }
    }

    private void gettimetabledata() {
        apiService.gettimetable(userid, day).enqueue(new Callback<ArrayList<TimeTableModel>>() {
            @Override
            public void onResponse(Call<ArrayList<TimeTableModel>> call, Response<ArrayList<TimeTableModel>> response) {
                hideprogress();
                timetablelist = response.body();
                if (timetablelist.size() > 0) {
                    setadapter();
                }

            }

            @Override
            public void onFailure(Call<ArrayList<TimeTableModel>> call, Throwable t) {
                hideprogress();
                Toast.makeText(mContext, "There was a problem in getting timetable data.Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setadapter() {
        // The tabs are managed by the activity's support fragment manager rather than as children
        // of this fragment.
        timeTableAdapter = new TimeTableAdapter(activity.getSupportFragmentManager(), timetablelist);
        // Setting the adapter makes the pager create the current page and its neighbours through
        // getItem.
        viewPager.setAdapter(timeTableAdapter);
        settabs();
    }

    private void settabs() {
    }

    private void showprogress() {
        kProgressHUD = new KProgressHUD(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(.5f)
                .show();
    }


    /**
     * kProgressHUD must have been created by showprogress first, or this throws.
     */
    private void hideprogress() {
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

}
