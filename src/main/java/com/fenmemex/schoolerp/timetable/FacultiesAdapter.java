package com.fenmemex.schoolerp.timetable;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenmemex.schoolerp.R;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each faculty member as first name and last name.
 */
public class FacultiesAdapter extends ArrayAdapter<FacultyModel> {

    public FacultiesAdapter(Context mContext, ArrayList<FacultyModel> list) {
        super(mContext, R.layout.spinner_item, list);
    }
}
