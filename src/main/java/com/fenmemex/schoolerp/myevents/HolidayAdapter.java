package com.fenmemex.schoolerp.myevents;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenmemex.schoolerp.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the holiday choice of a new event.
 */
public class HolidayAdapter extends ArrayAdapter<String> {

    public HolidayAdapter(Context mContext, ArrayList<String> list) {
        super(mContext, R.layout.spinner_item, list);
    }
}
