package com.fenmemex.schoolerp.timetable;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenmemex.schoolerp.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the week days; the caller sends the chosen position as the day.
 */
public class DaysAdapter extends ArrayAdapter<String> {

    public DaysAdapter(Context mContext, ArrayList<String> list) {
        super(mContext, R.layout.spinner_item, list);
    }
}
