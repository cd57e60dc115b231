/*
 * Main screen that hosts a navigation drawer, a fragment container and a spinner for switching
 * between stored user accounts. onCreate reads the user type and the stored users JSON from
 * MySession, fills the drawer with one of two menus, and shows MainFragment on a fresh start.
 * Drawer taps go through displayView, which either swaps in a fragment or logs the current user
 * out, rewrites the stored users list and returns to LoginActivity. CurrentPosition is static, so
 * every instance shares it, and it is also carried through the instance-state bundle. Implementing
 * Drawerlock lets other code lock or unlock the drawer.
 */
package com.fenmemex.schoolerp.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.adapter.NavAdapter;
import com.fenmemex.schoolerp.classattendance.SelectlAttendance;
import com.fenmemex.schoolerp.fragments.MainFragment;
import com.fenmemex.schoolerp.gallery.AddGalleryCategory;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.login.ChangePassword;
import com.fenmemex.schoolerp.login.LoginActivity;
import com.fenmemex.schoolerp.models.NavItem;
import com.fenmemex.schoolerp.studentattendance.SelectlStudentAttendance;
import com.fenmemex.schoolerp.utils.MySession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements Drawerlock {

    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private ListView mListView;
    private NavAdapter mNavAdapter;
    private ArrayList<NavItem> navitems;
    /**
     * Static, so it outlives this activity instance within the process. On a first launch it is 0,
     * the Dashboard row.
     */
    private static int CurrentPosition;
    /**
     * Menu for user type "2". The indexes are the positions displayView receives, so index 1
     * (Logout) is handled by case 1.
     */
    private String[] items = {"Dashboard", "Logout"};
    /**
     * Menu for user type "3". Indexes map to displayView cases: 1 gallery category, 2 class
     * attendance, 3 student attendance, 4 logout.
     */
    private String[] facultydata = {"Dashboard", "Add Gallery Category", "View class attendance", "View student attendance", "Logout"};
    private Fragment fragment;
    private RelativeLayout relativeLayout;
    FrameLayout framecontainer;
    TextView tooltitle;
    String usertype;
    MySession mySession;
    UserAccountAdapter accountAdapter;
    Spinner spinneruseraccount;
    TextView tvadduseraccount;
    RelativeLayout relcontainer;
    /**
     * Usernames in the same order as the stored "users" array, so a spinner position indexes
     * straight into this list.
     */
    ArrayList<String> userlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mToolbar = (Toolbar) findViewById(R.id.toolbarmain);

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            // The action bar's own title is turned off here.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        mySession = new MySession();
        tooltitle = (TextView) findViewById(R.id.toolbar_title);

        relcontainer = (RelativeLayout) findViewById(R.id.relcontainer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.navdrawer_layout);
        framecontainer = (FrameLayout) findViewById(R.id.fragment_container);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativedrawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.navdrawer_layout);
        spinneruseraccount = (Spinner) findViewById(R.id.spinneruseraccount);
        tvadduseraccount = (TextView) findViewById(R.id.tvadduseraccount);
        mListView = (ListView) findViewById(R.id.drawer_list);
        navitems = new ArrayList<>();
        // Only "2" and "3" build a menu. Any other non-empty value leaves the drawer list without
        // an adapter, and mNavAdapter stays null.
        usertype = mySession.getusertype(MainActivity.this);
        // Must run before the adapter is built so that the spinner starts with the stored names.
        getuserlist();
        accountAdapter = new UserAccountAdapter(this, userlist);
        spinneruseraccount.setAdapter(accountAdapter);
        if (!usertype.isEmpty()) {
            if (usertype.equals("2")) {
                navitems.add(new NavItem(items[0]));
                navitems.add(new NavItem(items[1]));

                //Creating the Adapter
                mNavAdapter = new NavAdapter(MainActivity.this, navitems);
                //setting the Adapter to the ListView
                mListView.setAdapter(mNavAdapter);
            } else if (usertype.equals("3")) {
                navitems.add(new NavItem(facultydata[0]));
                navitems.add(new NavItem(facultydata[1]));
                navitems.add(new NavItem(facultydata[2]));
                navitems.add(new NavItem(facultydata[3]));
                navitems.add(new NavItem(facultydata[4]));

                //Creating the Adapter
                mNavAdapter = new NavAdapter(MainActivity.this, navitems);
                //setting the Adapter to the ListView
                mListView.setAdapter(mNavAdapter);
            }

        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Any drawer choice hides this container before the new view is shown.
                relcontainer.setVisibility(View.GONE);
                displayView(position);
                CurrentPosition = position;
                // Moves the adapter's highlight to the tapped row.
                mNavAdapter.setselected(position);
            }
        });

        // On recreation only the position is restored. The fragment manager brings back the
        // fragments it held, so calling displayViewmain here would stack a second MainFragment.
        if (savedInstanceState != null) {
            CurrentPosition = savedInstanceState.getInt("position");
        } else {
            displayViewmain();
        }

        // Links the toolbar's navigation icon to the drawer. The same string is used for the open
        // and close descriptions.
        mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Raises the list above sibling views and relayouts, so that it draws on top and
                // receives touches.
                mListView.bringToFront();
                mDrawerLayout.requestLayout();
                // Forces onPrepareOptionsMenu to run again now that the drawer state has changed.
                invalidateOptionsMenu();
            }


            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);

        // A tap on the drawer panel itself, outside its clickable children, closes the drawer.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(relativeLayout);
            }
        });

        // Adding an account opens LoginActivity on top without finishing this activity, so back
        // returns here.
        tvadduseraccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(relativeLayout);
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        spinneruseraccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips the selection fired when the adapter is first attached
            int count = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // After the initial skip, a selection looks up the chosen name in the stored users
                // and makes that entry the session's current user. For example, with users [a, b],
                // picking position 1 gives "b", and b's usertype and userid are passed to
                // updateuserdetails. If names repeat, every match is written and the last one
                // stays. The drawer menu and the usertype field are not rebuilt here.
                if (count > 0) {
                    try {
                        JSONObject jsonObject_m = new JSONObject(mySession.getuserdata(MainActivity.this));
                        JSONArray jarray = jsonObject_m.getJSONArray("users");
                        String userselected = userlist.get(position);
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject jsonObject = jarray.getJSONObject(i);
                            String username = jsonObject.getString("username");
                            if (username.equals(userselected)) {
                                String usertype = jsonObject.getString("usertype");
                                String userid = jsonObject.getString("userid");
                                mySession.updateuserdetails(MainActivity.this, username, usertype, userid);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    count++;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Expects stored data shaped like {"users":[{"username":...},...]} and appends each username
     * in array order. If parsing fails partway, the names read before the failure stay, and the
     * list may be empty.
     */
    private void getuserlist() {
        try {
            JSONObject jsonObject_m = new JSONObject(mySession.getuserdata(MainActivity.this));
            JSONArray jarray = jsonObject_m.getJSONArray("users");
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jsonObject = jarray.getJSONObject(i);
                String username = jsonObject.getString("username");
                userlist.add(username);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows MainFragment without a back-stack entry. Back from the dashboard therefore falls
     * through to onBackPressed's super call and leaves the activity.
     */
    private void displayViewmain() {
        fragment = new MainFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, "Main");
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();

        // Marks the drawer row for CurrentPosition, normally 0 here.
        mListView.setItemChecked(CurrentPosition, true);
        mDrawerLayout.closeDrawer(relativeLayout);
    }

    @Override
    public void onBackPressed() {
        // Pops only when more than one entry exists. displayView leaves exactly one entry, so back
        // from a drawer fragment closes the activity. gotopassword pushes a second entry, giving a
        // count of 2, so back returns to the drawer fragment.
        int stackcount = getFragmentManager().getBackStackEntryCount();
        if (1 < stackcount) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Turns a drawer position into a fragment, or into a logout that commits nothing. Position 0,
     * and any position not listed, falls to the default MainFragment.
     */
    private void displayView(int position) {
        CurrentPosition = position;
        switch (position) {
            case 1:
                if (!usertype.isEmpty()) {
                    if (usertype.equals("2")) {
                        // Logout for user type "2", whose menu has Logout at index 1. Clearing
                        // fragment keeps the commit block below from running.
                        fragment = null;
                        String crntusername = mySession.getusername(MainActivity.this);
                        try {
                            JSONObject jsonObject_m = new JSONObject(mySession.getuserdata(MainActivity.this));
                            JSONArray jarray = jsonObject_m.getJSONArray("users");
                            // Drops the current user's entry from the array. Entries for other
                            // usernames are written to the session through updateuserdetails, so a
                            // later write replaces an earlier one and the session points at a
                            // remaining account.
                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject jsonObject = jarray.getJSONObject(i);
                                String username = jsonObject.getString("username");

                                if (username.equals(crntusername)) {
                                    jarray.remove(i);
                                } else {
                                    String usertype = jsonObject.getString("usertype");
                                    String userid = jsonObject.getString("userid");
                                    mySession.updateuserdetails(MainActivity.this, username, usertype, userid);
                                }
                            }
                            mySession.logoutuser(MainActivity.this);
                            // jsonObject_m holds the array that was just edited, so its string
                            // form carries the removal when it is saved.
                            mySession.saveuserdata(MainActivity.this, jsonObject_m.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The login screen opens even if the JSON work above failed. finish()
                        // removes this activity so back cannot return to it.
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (usertype.equals("3")) {
                        fragment = new AddGalleryCategory();
                    }
                }
                break;
            case 2:
                if (!usertype.isEmpty()) {
                    if (usertype.equals("3")) {
                        // Only type "3" has this row. For other types fragment keeps its earlier
                        // value, and the block below commits that value.
                        fragment = new SelectlAttendance();
                    }
                }
                break;
            case 3:
                if (!usertype.isEmpty()) {
                    if (usertype.equals("3")) {
                        fragment = new SelectlStudentAttendance();
                    }
                }
                break;
            // Logout row of the type "3" menu. Unlike case 1, it runs without checking usertype,
            // and it repeats the same remove-and-save steps.
            case 4:
                fragment = null;
                String crntusername = mySession.getusername(MainActivity.this);
                try {
                    JSONObject jsonObject_m = new JSONObject(mySession.getuserdata(MainActivity.this));
                    JSONArray jarray = jsonObject_m.getJSONArray("users");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jsonObject = jarray.getJSONObject(i);
                        String username = jsonObject.getString("username");

                        if (username.equals(crntusername)) {
                            jarray.remove(i);
                        } else {
                            String usertype = jsonObject.getString("usertype");
                            String userid = jsonObject.getString("userid");
                            mySession.updateuserdetails(MainActivity.this, username, usertype, userid);
                        }
                    }
                    mySession.logoutuser(MainActivity.this);
                    mySession.saveuserdata(MainActivity.this, jsonObject_m.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                fragment = new MainFragment();
                break;

        }

        // Empties the back stack by popping once per entry counted at the start, then adds the new
        // fragment as the single entry. This keeps one entry per drawer choice instead of letting
        // them pile up.
        if (fragment != null) {
            int stackcount = getFragmentManager().getBackStackEntryCount();
            int bstack = 0;
            while (bstack < stackcount) {
                getFragmentManager().popBackStack();
                bstack++;
            }
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The tag "visible_fragment" differs from the "Main" tag used by displayViewmain and
            // gotopassword.
            fragmentTransaction.replace(R.id.fragment_container, fragment, "visible_fragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.commit();
            mListView.setItemChecked(CurrentPosition, true);
            mDrawerLayout.closeDrawer(relativeLayout);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the activity is recreated.
        outState.putInt("position", CurrentPosition);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the navigation icon and opens or closes the drawer; other
        // items go to the default handling.
        if (mActionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(relativeLayout);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the restored state is applied, so the navigation icon matches whether the
        // drawer is open.
        mActionBarDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes so the toggle can update the icon for the new
        // configuration.
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void setDrawerenabled(boolean enabled) {
        // LOCK_MODE_LOCKED_CLOSED closes the drawer and keeps the user from opening it until it is
        // unlocked again.
        mDrawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }


    /**
     * The View parameter lets this be bound as an onClick handler from a layout. ChangePassword is
     * pushed on top of the current stack without clearing it, so back pops to the previous
     * fragment when a drawer fragment is underneath.
     */
    public void gotopassword(View view) {
        fragment = new ChangePassword();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, "Main");
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        mListView.setItemChecked(CurrentPosition, true);
        mDrawerLayout.closeDrawer(relativeLayout);
    }
}
