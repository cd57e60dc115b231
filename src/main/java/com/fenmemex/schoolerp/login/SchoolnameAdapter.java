package com.fenmemex.schoolerp.login;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenmemex.schoolerp.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the school names on the register screen.
 */
public class SchoolnameAdapter extends ArrayAdapter<String> {

    public SchoolnameAdapter(Context mContext, ArrayList<String> list) {
        super(mContext, R.layout.spinner_item, list);
    }
}
