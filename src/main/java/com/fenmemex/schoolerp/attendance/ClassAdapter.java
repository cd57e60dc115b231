package com.fenmemex.schoolerp.attendance;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.models.CourseModel;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each course or class row by its name.
 */
public class ClassAdapter extends ArrayAdapter<CourseModel> {

    public ClassAdapter(Context mContext, ArrayList<CourseModel> list) {
        super(mContext, R.layout.spinner_item, list);
    }
}
