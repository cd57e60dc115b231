package com.fenmemex.schoolerp.login;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenmemex.schoolerp.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the academic years on the register screen.
 */
public class AcademicyearAdapter extends ArrayAdapter<String> {

    public AcademicyearAdapter(Context mContext, ArrayList<String> list) {
        super(mContext, R.layout.spinner_item, list);
    }
}
