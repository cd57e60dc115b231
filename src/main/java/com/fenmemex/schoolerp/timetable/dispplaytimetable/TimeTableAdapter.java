/*
 * Feeds the timetable pager a fixed six pages, Monday through Saturday. Each page is a TabFragment
 * built from its position and the shared list, and the page title comes from the same day array.
 */
package com.fenmemex.schoolerp.timetable.dispplaytimetable;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TimeTableAdapter extends FragmentPagerAdapter {
    private String[] days = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    ArrayList<TimeTableModel> timetablelist;

    public TimeTableAdapter(FragmentManager fm, ArrayList<TimeTableModel> list) {
        super(fm);
        timetablelist = list;
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls this only when its manager has no fragment yet for the
        // position. Every tab receives the same list reference.
        return TabFragment.getInstance(position, timetablelist);
    }

    @Override
    public int getCount() {
        return days.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Position stays within 0 to 5, because getCount returns this array's length.
        return days[position];
    }
}
