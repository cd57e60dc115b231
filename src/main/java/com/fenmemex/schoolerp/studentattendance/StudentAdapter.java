package com.fenmemex.schoolerp.studentattendance;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenmemex.schoolerp.R;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each student as surname and name.
 */
public class StudentAdapter extends ArrayAdapter<StudentModel> {

    public StudentAdapter(Context mContext, ArrayList<StudentModel> list) {
        super(mContext, R.layout.spinner_item, list);
    }
}
