/*
 * Shows one month of events as a 42-cell calendar grid with a list of that month's events below
 * it. After the view is bound, onActivityCreated checks connectivity and, unless this instance
 * already holds events, fetches the full event list through Retrofit. Each reply stores that list
 * in eventlist and calls setadapter, which fills dayslist with the 42 days shown. checkevent then
 * walks eventlist one event per call, using the static counter as its index, and collects events
 * whose from-date string matches an in-month day into finaleventlist before building the grid and
 * list adapters. The month arrows shift calendar, clear the lists and fetch again; tapping a day
 * or a listed event shows that event.
 */
package com.fenmemex.schoolerp.calendarevents;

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
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.myevents.EventModel;
import com.fenmemex.schoolerp.myevents.MyEventDetailsFragment;
import com.fenmemex.schoolerp.myevents.MyEventsAdapter;
import com.fenmemex.schoolerp.utils.ApiService;
import com.fenmemex.schoolerp.utils.ApiUtils;
import com.fenmemex.schoolerp.utils.CheckInternet;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalendarEventsFragment extends Fragment {

    /**
     * The toolbar and its title view belong to the host activity's layout, not to this fragment's
     * view.
     */
    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    @BindView(R.id.listviewcalendarevents)
    ListView listView;
    @BindView(R.id.tvpreviousmonth)
    TextView tvprevious;
    @BindView(R.id.tvnextmonth)
    TextView tvnext;
    @BindView(R.id.tvcurrentdate)
    TextView tvcurrent;
    KProgressHUD kProgressHUD;
    CheckInternet checkInternet;
    ApiService apiService;
    @BindView(R.id.calendar_grid)
    GridView gridView;
    CalendarAdapter calendarAdapter;
    MyEventsAdapter myEventsAdapter;
    /**
     * Formats the month header as the English month name followed by the four-digit year.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    /**
     * The displayed month; only its month and year matter. The arrows move it, and CalendarAdapter
     * receives this same object.
     */
    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
    /**
     * Six weeks of seven days. The grid starts on the Sunday on or before the 1st, which adds at
     * most six leading days, so even a 31-day month fits: 6 + 31 = 37, within 42.
     */
    static final int MAXCALCOL = 42;
    /**
     * Every event from the last reply. The request takes no month, so this holds events of all
     * months.
     */
    ArrayList<EventModel> eventlist = new ArrayList<>();
    /**
     * Events matched to in-month days by checkevent, one entry per matching day; both adapters
     * read this list.
     */
    ArrayList<EventModel> finaleventlist = new ArrayList<>();
    /**
     * Saved under "count" in onSaveInstanceState. A nonzero value means the fetch has already run,
     * so an instance that still holds its events builds the grid without a network call.
     */
    private int loadcount = 0;
    /**
     * Index of the event checkevent is comparing. Being static, it is shared by all instances of
     * this fragment, so each walk resets it first.
     */
    static int counter ;
    /**
     * The 42 dates of the grid, which is also the CalendarAdapter's data list.
     */
    List<Date> dayslist = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendareventsfragment, container, false);
        ButterKnife.bind(this,view);
        // The host activity must contain toolbarmain and toolbar_title. Each time this view is
        // made, the toolbar becomes the support action bar, with the back arrow shown and the
        // default title hidden.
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("count",loadcount);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((Drawerlock)getActivity()).setDrawerenabled(true);
        textView.setText(R.string.calendar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow acts like the system back button.
                getActivity().onBackPressed();
            }
        });

        apiService = ApiUtils.getApiService();
        checkInternet = new CheckInternet(getActivity());

        if(savedInstanceState != null)
        {
            loadcount = savedInstanceState.getInt("count");
        }

        // Without a connection nothing is fetched and no click listeners are attached. The
        // dialog's button only opens the wireless settings, and nothing retries from here.
        if(!checkInternet.isConnectingToInternet())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.messagetheme);
            builder.setTitle(R.string.app_name);
            builder.setMessage("No connection try again");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        else
        {
            counter = 0;
            // loadcount is incremented as soon as the request is sent, not when the response
            // arrives. A recreated instance, or one whose fetch failed, holds no events and fetches
            // again.
            if(loadcount == 0 || eventlist.size() == 0)
            {
                // The HUD is shown before the request so that the reply's hideprogress has one to
                // dismiss.
                showprogress();
                geteventsdata();
                loadcount++;
            }
            else
            {
                // The events are still held, for example after returning from the details screen,
                // so the grid is built without a request.
                setadapter();
            }

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Finds the first event whose from-date formats to the same string as the
                    // tapped day. The list then shows a copy of that single event, while eventlist
                    // keeps every event for later taps.
                    if(eventlist.size() > 0)
                    {
                        for(int j =0;j<eventlist.size();j++) {
                            // CalendarAdapter was given dayslist itself, so the tapped position
                            // indexes the same date here.
                            Date selectdate = new Date(dayslist.get(position).getTime());
                            String eventdate = eventlist.get(j).getEventfromdate();
                            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
                            String todaydate = dateFormat.format(selectdate);
                            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-mm-dd");
                            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd/mm/yy");
                            Date date = null;
                            try {
                                date = simpleDateFormat1.parse(eventdate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String eventdatef = simpleDateFormat2.format(date);
                            if (eventdatef.equals(todaydate)) {
                                listView.setVisibility(View.VISIBLE);
                                EventModel model = new EventModel();
                                model.setHoliday(eventlist.get(j).getHoliday());
                                model.setEventfromdate(eventlist.get(j).getEventfromdate());
                                model.setEventtodate(eventlist.get(j).getEventtodate());
                                model.setEventname(eventlist.get(j).getEventname());
                                ArrayList<EventModel> dayevents = new ArrayList<>();
                                dayevents.add(model);
                                // A new one-item adapter replaces the month list. When no event
                                // matches, the list keeps what it showed.
                                listView.setAdapter(new MyEventsAdapter(getActivity(), dayevents));
                                break;
                            }
                        }
                    }
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Fragment fragment = new MyEventDetailsFragment();
                    Bundle bundle = new Bundle();
                    // The list adapter has to hand back EventModel items for this cast to hold.
                    EventModel event = (EventModel) adapterView.getItemAtPosition(i);
                    // The four event fields go to the details fragment as string arguments.
                    bundle.putString("name",event.getEventname());
                    bundle.putString("from",event.getEventfromdate());
                    bundle.putString("to",event.getEventtodate());
                    bundle.putString("holiday",event.getHoliday());
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // Replacing into the activity's container with a back-stack entry lets back
                    // return here. The kept instance still has its events, so the grid is then
                    // rebuilt locally.
                    fragmentTransaction.replace(R.id.fragment_container, fragment, "visible_fragment");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                }
            });
        }
    }

    /**
     * Fetches the same full event list as geteventsdata and is used after a month arrow;
     * setadapter then picks out the new month.
     */
    private void getnextandpreviouseventsdata() {
        apiService.getmyevent().enqueue(new Callback<ArrayList<EventModel>>() {
            @Override
            public void onResponse(Call<ArrayList<EventModel>> call, Response<ArrayList<EventModel>> response) {
                // A reply can arrive after the fragment has left its activity; returning first
                // avoids touching views, or making toasts, with no context.
                if(getActivity() == null)
                {
                    return;
                }
                hideprogress();
                // Retrofit gives a null body for a non-success HTTP status. That case ends here
                // with a toast and no grid build.
                if(response.body() == null)
                {
                    Toast.makeText(getActivity(), "There was a problem in getting events data.Try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reply's list replaces eventlist rather than filling it. An empty list builds
                // no grid.
                eventlist = response.body();
                if(eventlist.size() > 0)
                {
                    setadapter();
                }
                else
                {
                    Toast.makeText(getActivity(), "No events available.Try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<EventModel>> call, Throwable t) {
                if(getActivity() == null)
                {
                    return;
                }
                hideprogress();
                Toast.makeText(getActivity(), "There was a problem in getting events data.Try again", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void geteventsdata() {
        // The first fetch. Its callback handles replies the same way as
        // getnextandpreviouseventsdata's callback.
        apiService.getmyevent().enqueue(new Callback<ArrayList<EventModel>>() {
            @Override
            public void onResponse(Call<ArrayList<EventModel>> call, Response<ArrayList<EventModel>> response) {
                if(getActivity() == null)
                {
                    return;
                }
                hideprogress();
                if(response.body() == null)
                {
                    Toast.makeText(getActivity(), "There was a problem in getting events data.Try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                eventlist = response.body();
                if(eventlist.size() > 0)
                {
                    setadapter();
                }
                else
                {
                    Toast.makeText(getActivity(), "No events available.Try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<EventModel>> call, Throwable t) {
                if(getActivity() == null)
                {
                    return;
                }
                hideprogress();
                Toast.makeText(getActivity(), "There was a problem in getting events data.Try again", Toast.LENGTH_SHORT).show();

            }
        });
    }


    private void hideprogress() {
        // Assumes showprogress has already created a HUD; each caller shown here runs after one
        // exists.
        if(kProgressHUD.isShowing())
        {
            kProgressHUD.dismiss();
        }
    }

    /**
     * Creates a new HUD on every call, closing the one before. The user can cancel it, which does
     * not cancel the request.
     */
    private void showprogress() {
        if(kProgressHUD != null)
        {
            hideprogress();
        }
        kProgressHUD = new KProgressHUD(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setCancellable(true)
                .setAnimationSpeed(2).setDimAmount(.5f).show();
    }

    /**
     * The lists must be cleared before refetching. setadapter only appends to dayslist until it
     * reaches 42 entries, so stale days would otherwise remain.
     */
    @OnClick(R.id.tvpreviousmonth)
    public void onclickforpreviousmonth()
    {
        counter = 0;
        // Calendar.add rolls the year, so one month back from January is December of the year
        // before.
        calendar.add(Calendar.MONTH,-1);
        if(eventlist.size()>0)
        {
            eventlist.clear();
        }
        if(finaleventlist.size() >0)
        {
            finaleventlist.clear();
        }
        if(dayslist.size() > 0)
        {
            dayslist.clear();
        }
        showprogress();
        // The month list stays hidden until seteventsadapter shows the new month's events.
        listView.setVisibility(View.GONE);
        getnextandpreviouseventsdata();
    }

    @OnClick(R.id.tvnextmonth)
    public void onclickfornextmonth()
    {
        counter = 0;
        // Moving forward from December gives January of the next year.
        calendar.add(Calendar.MONTH,1);
        if(eventlist.size()>0)
        {
            eventlist.clear();
        }
        if(finaleventlist.size() >0)
        {
            finaleventlist.clear();
        }
        if(dayslist.size() > 0)
        {
            dayslist.clear();
        }
        showprogress();
        listView.setVisibility(View.GONE);
        getnextandpreviouseventsdata();
    }

    //handle the adapter and month
    private void setadapter() {
        // Every build, including a second reply to two quick month taps, starts from the first
        // event and an empty match list.
        counter = 0;
        finaleventlist.clear();
        // A clone, so stepping through the days leaves the displayed month untouched.
        Calendar monthcalendar = (Calendar) calendar.clone();
        monthcalendar.set(Calendar.DAY_OF_MONTH,1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. If the 1st falls on a Wednesday
        // (4), the start moves back 3 days to the Sunday before, so column 0 is always a Sunday.
        int firstdayminus = monthcalendar.get(Calendar.DAY_OF_WEEK)-1;
        monthcalendar.add(Calendar.DAY_OF_MONTH, -firstdayminus);
        // When onActivityCreated reuses held events, dayslist is already full, so this loop adds
        // nothing and the earlier days stay.
        while (dayslist.size() < MAXCALCOL) {
            dayslist.add(monthcalendar.getTime());
            monthcalendar.add(Calendar.DAY_OF_MONTH,1);
        }
        String sDate = simpleDateFormat.format(calendar.getTime());
        tvcurrent.setText(sDate);
        // checkevent continues the build and sets both adapters when it ends.
        checkevent();
    }

    /**
     * Compares one event, the one at counter, with each in-month day, then calls itself for the
     * next event, so the recursion is as deep as eventlist is long. The adapters are made only
     * after the last event, so nothing shows until the walk ends.
     */
    private void checkevent() {
            for (int i = 0; i < dayslist.size(); i++) {
                Date mydate = dayslist.get(i);
                Calendar mycalendar = Calendar.getInstance();
                mycalendar.setTime(mydate);
                int monthno = mycalendar.get(Calendar.MONTH) + 1;
                int yearno = mycalendar.get(Calendar.YEAR);
                int currentmonth = calendar.get(Calendar.MONTH) + 1;
                int currentyear = calendar.get(Calendar.YEAR);
                // Days from the neighbouring months are skipped.
                if (monthno == currentmonth && yearno == currentyear) {
                    if (eventlist.size() > 0) {
                        Date date = new Date(dayslist.get(i).getTime());
                        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");
                        // The cell day and the event's from-date are each parsed and then
                        // formatted with the same pattern; equal strings count as a match.
                        String todaydate = dateFormat.format(date);
                        String eventdate = eventlist.get(counter).getEventfromdate();
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-mm-dd");
                        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd/mm/yy");
                        SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("mm/dd/yy");
                        Date date1 = null;
                        Date date2 = null;
                        try {
                            date1 = simpleDateFormat1.parse(eventdate);
                            date2 = simpleDateFormat3.parse(todaydate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String eventdatef = simpleDateFormat2.format(date1);
                        String eventdatet = simpleDateFormat2.format(date2);
                        if (eventdatef.equals(eventdatet)) {
                            // A copy is stored, so finaleventlist shares no objects with
                            // eventlist.
                            EventModel models = new EventModel();
                            models.setEventfromdate(eventlist.get(counter).getEventfromdate());
                            models.setEventtodate(eventlist.get(counter).getEventtodate());
                            models.setEventname(eventlist.get(counter).getEventname());
                            models.setHoliday(eventlist.get(counter).getHoliday());
                            finaleventlist.add(models);
                        }
                    }
                }
            }
            // counter moves on only after all 42 days have been checked against the current event.
            counter++;
            if (counter < eventlist.size()) {
                checkevent();
            }
            else
            {
                // The grid adapter receives calendar and dayslist themselves, and finaleventlist
                // as its events.
                calendarAdapter = new CalendarAdapter(getActivity(),dayslist,calendar,finaleventlist);
                gridView.setAdapter(calendarAdapter);
                seteventsadapter();
            }
    }


    private void seteventsadapter() {
        // Shows the list that the month arrows hide, listing every match in finaleventlist.
        listView.setVisibility(View.VISIBLE);
        myEventsAdapter = new MyEventsAdapter(getActivity(),finaleventlist);
        listView.setAdapter(myEventsAdapter);
    }
    private Date convertStringtodate(String eventfromdate) {
        DateFormat dtf = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
        Date date = null;
        try {
            date = dtf.parse(eventfromdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

}
