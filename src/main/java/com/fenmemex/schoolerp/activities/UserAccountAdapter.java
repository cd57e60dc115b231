package com.fenmemex.schoolerp.activities;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenmemex.schoolerp.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the saved accounts in the drawer, one name per row.
 */
public class UserAccountAdapter extends ArrayAdapter<String> {

    public UserAccountAdapter(Context mContext, ArrayList<String> list) {
        super(mContext, R.layout.spinner_item, list);
    }
}
