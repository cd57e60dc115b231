/*
 * Shows the timetable rows for one weekday inside one pager tab. getInstance stores the tab
 * position and a list in the arguments. onCreate turns the position into a day number, reads the
 * user id and checks connectivity. When online it shows a spinner and starts an asynchronous
 * gettimetable request for that user and day. The response callback builds a TimeTabledata adapter
 * and sets it on listView. onViewCreated binds listView and reapplies an adapter that has already
 * loaded. Because the request starts in onCreate, before any view exists, listView and
 * timeTabledata are the state that links the callback to the view lifecycle.
 */
package com.fenmemex.schoolerp.timetable.dispplaytimetable;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.utils.ApiService;
import com.fenmemex.schoolerp.utils.ApiUtils;
import com.fenmemex.schoolerp.utils.CheckInternet;
import com.fenmemex.schoolerp.utils.MySession;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TabFragment extends Fragment {

    /**
     * Starts as the list from the arguments and is replaced by the response body.
     */
    ArrayList<TimeTableModel> timetablelist = new ArrayList<>();
    private ListView listView;
    Context mContext;
    TimeTabledata timeTabledata;
    int position;

    CheckInternet checkInternet;
    KProgressHUD kProgressHUD;
    ApiService apiService;
    MySession mySession;
    /**
     * The default "1" covers position 0 and any position outside 1 to 5.
     */
    String userid, day = "1";


    // Store instance variables based on arguments passed
    public static Fragment getInstance(int position, ArrayList<TimeTableModel> list) {
        // Arguments are kept when the framework recreates the fragment, so position and list reach
        // onCreate even after recreation.
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("pos", list);
        TabFragment fragment = new TabFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was built through getInstance.
        timetablelist = (ArrayList<TimeTableModel>) getArguments().getSerializable("pos");
        position = getArguments().getInt("position");

        // Tab positions 0-5 map to day numbers 1-6
        if (position == 1) {
            day = "2";
        } else if (position == 2) {
            day = "3";
        } else if (position == 3) {
            day = "4";
        } else if (position == 4) {
            day = "5";
        } else if (position == 5) {
            day = "6";
        }
        // For example, position 3, which the pager titles Thursday, sends day "4" to the request.
        checkInternet = new CheckInternet(getActivity());
        mySession = new MySession();
        userid = mySession.getuserid(getActivity());
        apiService = ApiUtils.getApiService();
        // Offline, no request is made, so the list stays without an adapter and no spinner is
        // shown.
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
            // The spinner must exist before the request starts, since both callbacks call
            // hideprogress.
            showprogress();
            gettimetabledata();
        }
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
     * Safe to call only after showprogress has created kProgressHUD.
     */
    private void hideprogress() {
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    private void gettimetabledata() {
        apiService.gettimetable(userid, day).enqueue(new Callback<ArrayList<TimeTableModel>>() {
            @Override
            public void onResponse(Call<ArrayList<TimeTableModel>> call, Response<ArrayList<TimeTableModel>> response) {
                hideprogress();
                // Retrofit gives a null body for non-success HTTP responses. In that case the user
                // sees an error toast and the list keeps whatever it showed.
                if (response.body() == null) {
                    Toast.makeText(mContext, "There was a problem in getting timetable data.Try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                timetablelist = response.body();
                // Both branches set an adapter, so an empty day clears any earlier rows as well as
                // showing the toast.
                if (timetablelist.size() > 0) {
                    timeTabledata = new TimeTabledata(getActivity(), timetablelist);
                    listView.setAdapter(timeTabledata);
                } else {
                    timeTabledata = new TimeTabledata(getActivity(), timetablelist);
                    listView.setAdapter(timeTabledata);
                    Toast.makeText(mContext, "No timetable found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TimeTableModel>> call, Throwable t) {
                hideprogress();
                Toast.makeText(mContext, "There was a problem in getting timetable data.Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }


    // Inflate the view for the fragment based on layout XML
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Toasts in the callbacks use mContext, which is set only here, so it depends on the view
        // having been created.
        mContext = container.getContext();
        // attachToRoot is false because the pager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The response callback sets its adapter on this ListView, so the callback depends on this
        // assignment having run. A view made again after the pager dropped it gets the adapter
        // already loaded, as the fetch runs only once.
        listView = (ListView) view.findViewById(R.id.listviewtimetable);
        if (timeTabledata != null) {
            listView.setAdapter(timeTabledata);
        }

    }
}
