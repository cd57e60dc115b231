package com.fenmemex.schoolerp.homework;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.models.CourseModel;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each course row by its name.
 */
public class CourseAdapter extends ArrayAdapter<CourseModel> {

    public CourseAdapter(Context mContext, ArrayList<CourseModel> list) {
        super(mContext, R.layout.spinner_item, list);
    }
}
