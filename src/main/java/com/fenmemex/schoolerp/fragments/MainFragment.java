/*
 * Shows a grid of dashboard tiles and opens the screen chosen from it. onCreateView inflates the
 * grid and borrows the host activity's toolbar, title view and relcontainer, installing the
 * toolbar as the support action bar with a custom view and a menu icon. onResume then shows the
 * toolbar and resets the title. onActivityCreated reads the stored user type and fills the grid
 * with the studentdata labels for "2" or the facultydata labels for "3". It then installs a click
 * listener that maps each tile position to a fragment for that user type and swaps it into
 * fragment_container on the back stack.
 */
package com.fenmemex.schoolerp.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.adapter.DashboardAdapter;
import com.fenmemex.schoolerp.attendance.DisplayAttendanceFragment;
import com.fenmemex.schoolerp.attendance.SelectlAttendanceFragment;
import com.fenmemex.schoolerp.calendarevents.CalendarEventsFragment;
import com.fenmemex.schoolerp.gallery.AddGalleryFragment;
import com.fenmemex.schoolerp.gallery.GalleryListFragment;
import com.fenmemex.schoolerp.homework.AddHomeworkFragment;
import com.fenmemex.schoolerp.homework.HomeworkFragment;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.material.AddMaterialFragment;
import com.fenmemex.schoolerp.material.DisplayMaterialFragment;
import com.fenmemex.schoolerp.myevents.AddMyEvent;
import com.fenmemex.schoolerp.myevents.MyEventsList;
import com.fenmemex.schoolerp.noticeboard.AddNoticeBoardFragment;
import com.fenmemex.schoolerp.noticeboard.NoticeBoardFragment;
import com.fenmemex.schoolerp.timetable.AddTimeTable;
import com.fenmemex.schoolerp.timetable.dispplaytimetable.DisplayTimeTable;
import com.fenmemex.schoolerp.utils.MySession;
import com.fenmemex.schoolerp.videogallery.AddVideoGalleryFragment;
import com.fenmemex.schoolerp.videogallery.DisplayVideoGalleryFragment;

public class MainFragment extends Fragment {

    MySession mySession;
    @BindView(R.id.gridviewmain)
    GridView gridView;

    /**
     * Both label arrays hold nine entries in the same order as the switch in the click handler, so
     * position 0 is attendance and 8 is timetable; reordering an array requires reordering the
     * matching cases.
     */
    String[] studentdata = {"Attendance", "Notice Board", "Material", "Video", "My Events", "Calendar", "Gallery", "Homework", "Timetable"};
    String[] facultydata = {"Add Attendance", "Notice Board", "Material", "Video", "My Events", "Calendar", "Gallery", "Homework", "Timetable"};

    /**
     * Set once in onActivityCreated and compared with "2" and "3" again on every click.
     */
    String usertypes;

    DashboardAdapter adapter;

    /**
     * Assigned by the click handler and checked right after it to decide whether a transaction is
     * committed.
     */
    Fragment selectedFragment;
    AppCompatActivity activity;

    Toolbar mToolbar;
    TextView textView;
    RelativeLayout relcontainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.mainfragment, container, false);
        ButterKnife.bind(this, view);

        // These views belong to the host activity's layout rather than this fragment's, so they
        // are looked up through getActivity() and must exist there.
        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbarmain);
        textView = (TextView) getActivity().findViewById(R.id.toolbar_title);
        relcontainer = (RelativeLayout) getActivity().findViewById(R.id.relcontainer);
        // The host must be an AppCompatActivity, otherwise this cast throws ClassCastException.
        activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        // The built-in title is hidden and a custom view enabled, so the visible title comes from
        // toolbar_title, which onResume sets.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.menuicon);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs each time the dashboard resumes, including when back pops a screen added by the
        // click handler, so the toolbar is shown again and the title goes back to the app name.
        if (mToolbar != null)
            mToolbar.setVisibility(View.VISIBLE);
        textView.setText(R.string.app_name);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host must also implement Drawerlock; the drawer is enabled while the dashboard is
        // shown.
        super.onActivityCreated(savedInstanceState);

        ((Drawerlock) getActivity()).setDrawerenabled(true);

        relcontainer.setVisibility(View.GONE);

        mySession = new MySession();
        // An empty user type, or any value other than "2" or "3", leaves the grid without an
        // adapter, so no tiles appear.
        usertypes = mySession.getusertype(getActivity());
        if (!usertypes.isEmpty()) {
            if (usertypes.equals("2")) {
                adapter = new DashboardAdapter(getActivity(), studentdata);
                gridView.setAdapter(adapter);
            } else if (usertypes.equals("3")) {
                adapter = new DashboardAdapter(getActivity(), facultydata);
                gridView.setAdapter(adapter);
            }
        }

        // The listener is attached even when no adapter was set; with no tiles there is nothing to
        // click.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Each position picks one fragment for type "2" and another for type "3"; for
                // example, position 1 gives NoticeBoardFragment for "2" and AddNoticeBoardFragment
                // for "3".
                switch (position) {
                    case 0:
                        if (!usertypes.isEmpty()) {
                            if (usertypes.equals("2")) {
                                selectedFragment = new DisplayAttendanceFragment();
                            } else if (usertypes.equals("3")) {
                                selectedFragment = new SelectlAttendanceFragment();
                            }
                        }
                        break;
                    case 1:
                        if (!usertypes.isEmpty()) {
                            if (usertypes.equals("2")) {
                                selectedFragment = new NoticeBoardFragment();
                            } else if (usertypes.equals("3")) {
                                selectedFragment = new AddNoticeBoardFragment();
                            }
                        }
                        break;
                    case 2:
                        if (!usertypes.isEmpty()) {
                            if (usertypes.equals("2")) {
                                selectedFragment = new DisplayMaterialFragment();
                            } else if (usertypes.equals("3")) {
                                selectedFragment = new AddMaterialFragment();
                            }
                        }
                        break;
                    case 3:
                        if (!usertypes.isEmpty()) {
                            if (usertypes.equals("2")) {
                                selectedFragment = new DisplayVideoGalleryFragment();
                            } else if (usertypes.equals("3")) {
                                selectedFragment = new AddVideoGalleryFragment();
                            }
                        }
                        break;
                    case 4:
                        if (!usertypes.isEmpty()) {
                            if (usertypes.equals("2")) {
                                selectedFragment = new MyEventsList();
                            } else if (usertypes.equals("3")) {
                                selectedFragment = new AddMyEvent();
                            }
                        }
                        break;
                    case 5:
                        // The calendar tile opens the same fragment for every user type, and is
                        // chosen even when the type is empty.
                        selectedFragment = new CalendarEventsFragment();
                        break;
                    case 6:
                        if (!usertypes.isEmpty()) {
                            if (usertypes.equals("2")) {
                                selectedFragment = new GalleryListFragment();
                            } else if (usertypes.equals("3")) {
                                selectedFragment = new AddGalleryFragment();
                            }
                        }
                        break;
                    case 7:
                        if (!usertypes.isEmpty()) {
                            if (usertypes.equals("2")) {
                                selectedFragment = new HomeworkFragment();
                            } else if (usertypes.equals("3")) {
                                selectedFragment = new AddHomeworkFragment();
                            }
                        }
                        break;
                    case 8:
                        if (!usertypes.isEmpty()) {
                            if (usertypes.equals("2")) {
                                selectedFragment = new DisplayTimeTable();
                            } else if (usertypes.equals("3")) {
                                selectedFragment = new AddTimeTable();
                            }
                        }
                        break;

                    // Positions past 8 land here: the selection is cleared so no transaction is
                    // committed, and a toast is shown instead.
                    default:
                        selectedFragment = null;
                        Toast.makeText(getActivity(), "Coming soon", Toast.LENGTH_SHORT).show();
                        break;
                }
                if (selectedFragment != null) {

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // replace removes the fragments currently in fragment_container and adds the
                    // new one tagged "visible_fragment". Because the transaction is put on the
                    // back stack, pressing back reverses it.
                    transaction.replace(R.id.fragment_container, selectedFragment, "visible_fragment");
                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.commit();
                }

            }
        });

    }
}
