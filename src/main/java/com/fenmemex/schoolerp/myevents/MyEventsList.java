/*
 * Shows the user's events in a list inside a fragment that takes over the host activity's toolbar.
 * onCreateView inflates and binds the list, then turns the activity's toolbar into a back-arrow
 * bar. onActivityCreated disables the drawer and checks connectivity, then either starts
 * getmyeventsdata behind a progress HUD or rebinds the events it already holds. The Retrofit
 * callback replaces eventlist with the reply and calls setadapter, which wraps that same list, so
 * click positions index eventlist directly. Tapping a row opens MyEventDetailsFragment with that
 * event's name, dates and holiday value, and puts this list on the back stack.
 */
package com.fenmemex.schoolerp.myevents;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.utils.ApiService;
import com.fenmemex.schoolerp.utils.ApiUtils;
import com.fenmemex.schoolerp.utils.CheckInternet;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyEventsList extends Fragment {
    /**
     * ButterKnife fills this in the bind call in onCreateView; it is null before that.
     */
    @BindView(R.id.listviewmyevents)
    ListView listView;
    AppCompatActivity activity;
    Toolbar mToolbar;
    TextView textView;
    KProgressHUD kProgressHUD;
    /**
     * Replaced outright by each response, and the adapter and the click handler both read whatever
     * list this field holds at that moment.
     */
    ArrayList<EventModel> eventlist = new ArrayList<EventModel>();
    ApiService apiService;
    CheckInternet checkInternet;
    MyEventsAdapter myEventsAdapter;
    /**
     * Nonzero once a fetch has been started. It is saved with the instance state; a fragment that
     * still holds its events then skips the network call and only rebinds the adapter.
     */
    private int loadcount=0;
    @Override
    public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.myeventslistfragment,container,false);
        ButterKnife.bind(this,view);
        // The toolbar and title view belong to the host activity's layout, not this fragment's, so
        // the activity must contain toolbarmain and toolbar_title and must be an AppCompatActivity
        // for the cast below.
        mToolbar=(Toolbar)getActivity().findViewById(R.id.toolbarmain);
        textView=(TextView)getActivity().findViewById(R.id.toolbar_title);
        activity=(AppCompatActivity)getActivity();
        activity.setSupportActionBar(mToolbar);
        // The built-in title is hidden because the text is shown in the custom toolbar_title view,
        // set in onActivityCreated.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.back);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onActivityCreated.
        outState.putInt("count",loadcount);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((Drawerlock)getActivity()).setDrawerenabled(false);
        textView.setText(R.string.myevents);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow goes through the activity's back handling, so it pops the back stack
                // just as the system back key does.
                getActivity().onBackPressed();
            }
        });
        apiService= ApiUtils.getApiService();
        checkInternet=new CheckInternet(getActivity());
        if(savedInstanceState!=null){
            loadcount=savedInstanceState.getInt("count");
        }
        // When offline nothing is fetched and loadcount is unchanged, so the next
        // onActivityCreated with a connection will fetch.
        if(!checkInternet.isConnectingToInternet()){
            AlertDialog.Builder msgbuilder=new AlertDialog.Builder(getActivity(),R.style.messagetheme);
            msgbuilder.setTitle(R.string.app_name);
            msgbuilder.setMessage("No connection try again");
            msgbuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming opens the system wireless settings; coming back does not retry
                    // the fetch on its own.
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }
            });
            msgbuilder.create().show();
        }else {
            // loadcount goes up as soon as the request is queued, not when it succeeds. A recreated
            // fragment, or one whose response failed or was empty, holds no events and fetches again.
            if(loadcount==0 || eventlist.size()==0){
            showprogress();
            getmyeventsdata();
            loadcount++;
            }else{
                setadapter();
            }
        }
        // Set in both branches. Because the adapter wraps eventlist itself, a tap on row 2 reads
        // eventlist.get(2) and gets the same event that row shows.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment fragment=new MyEventDetailsFragment();
                Bundle bundle=new Bundle();
                bundle.putString("name",eventlist.get(position).getEventname());
                bundle.putString("from",eventlist.get(position).getEventfromdate());
                bundle.putString("to",eventlist.get(position).getEventtodate());
                bundle.putString("holiday",eventlist.get(position).getHoliday());
                fragment.setArguments(bundle);
                FragmentTransaction transaction=getFragmentManager().beginTransaction();
                // The container is replaced under the tag visible_fragment. If back returns to
                // this same instance, loadcount and eventlist are still set, so the list is
                // rebound without a new request.
                transaction.replace(R.id.fragment_container,fragment,"visible_fragment");
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();
            }
        });
    }

    /**
     * Asynchronous: the caller increments loadcount before either callback runs, and the result
     * only reaches the screen through onResponse or onFailure.
     */
    private void getmyeventsdata() {
        apiService.getmyevent().enqueue(new Callback<ArrayList<EventModel>>() {
            @Override
            public void onResponse(Call<ArrayList<EventModel>> call, Response<ArrayList<EventModel>> response) {
                // The user may have left the screen before the reply came.
                if (getActivity() == null) {
                    return;
                }
                // Dismissed before the body is read so the HUD closes on error bodies too.
                hideprogress();
                eventlist = response.body();
                // error responses carry no body
                if (eventlist == null) {
                    eventlist = new ArrayList<EventModel>();
                }
                // An empty reply leaves the list without an adapter and only shows a toast, so the
                // next onActivityCreated fetches again.
                if (eventlist.size()>0) {
                    setadapter();
                } else {
                    Toast.makeText(getActivity(), "No events available.Try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<EventModel>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // Also dismissed on failure, so the HUD never outlives the request.
                hideprogress();
                Toast.makeText(getActivity(), "There was a problem in getting events data.Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Must follow showprogress, which creates the HUD. The isShowing check covers a HUD that the
     * user has already cancelled.
     */
    private void hideprogress() {
        if (kProgressHUD.isShowing()){
            kProgressHUD.dismiss();
        }
    }

    private void showprogress() {
        // A new HUD is built on each call and the old reference is dropped. Because it is
        // cancellable, the user can close it while the request keeps running.
        kProgressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(.5f)
                .show();
    }

    /**
     * A fresh adapter is built over the current eventlist reference each time, so a replaced list
     * is never shown through an old adapter.
     */
    private void setadapter() {
        myEventsAdapter=new MyEventsAdapter(getActivity(),eventlist);
        listView.setAdapter(myEventsAdapter);
    }
}
