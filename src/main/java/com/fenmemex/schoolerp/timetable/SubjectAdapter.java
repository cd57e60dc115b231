/*
 * Lists subject strings in spinner_item rows; ArrayAdapter shows each element's toString(), which
 * for a String is the string itself.
 */
package com.fenmemex.schoolerp.timetable;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenmemex.schoolerp.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the subject names.
 */
public class SubjectAdapter extends ArrayAdapter<String> {

    public SubjectAdapter(Context mContext, ArrayList<String> list) {
        super(mContext, R.layout.spinner_item, list);
    }
}
