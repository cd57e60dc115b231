package com.fenmemex.schoolerp.timetable;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenmemex.schoolerp.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the lecture numbers; the caller sends the chosen position as the lecture.
 */
public class MyLecture extends ArrayAdapter<String> {

    public MyLecture(Context mContext, ArrayList<String> list) {
        super(mContext, R.layout.spinner_item, list);
    }
}
