/*
 * Shows one event read-only from the fragment's arguments. onCreate copies the name, from, to and
 * holiday strings; onCreateView binds the four text views and sets up the host toolbar;
 * onActivityCreated fills the views. The dates are parsed with one SimpleDateFormat pattern and
 * printed with another. The holiday flag "1" shows as Yes, and any other non-empty value shows as
 * No.
 */
package com.fenmemex.schoolerp.myevents;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.utils.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyEventDetailsFragment extends Fragment {

    @BindView(R.id.tveventname)
    TextView tveventname;
    @BindView(R.id.tveventfromdate)
    TextView tveventfromdate;
    @BindView(R.id.tveventtodate)
    TextView tveventtodate;
    @BindView(R.id.tvholiday)
    TextView tvholiday;

    String eventname,eventfromdate,eventtodate,holiday;
    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle; a key missing from it leaves the
        // matching field null.
        Bundle bundle = getArguments();

        eventname = bundle.getString("name");
        eventfromdate = bundle.getString("from");
        eventtodate = bundle.getString("to");
        holiday = bundle.getString("holiday");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myeventdetailsfragment,container,false);
        ButterKnife.bind(this,view);

        // The same toolbar setup as in the add form, because the title view and the toolbar belong
        // to the host activity.
        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbarmain);
        textView = (TextView) getActivity().findViewById(R.id.toolbar_title);

        activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.back);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((Drawerlock)getActivity()).setDrawerenabled(false);
        textView.setText(R.string.myevents);
        tveventname.setText(eventname);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        SimpleDateFormat sdfO = new SimpleDateFormat("yyyy-mm-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("dd/mm/yyyy");
        Date dateo = null;
        Date dateoe = null;

        // Both dates are parsed before either is shown, so if either fails to parse, the stack
        // trace is printed and both date views keep their layout text.
        try {
            dateo = sdfO.parse(eventfromdate);
            dateoe = sdfO.parse(eventtodate);
            tveventfromdate.setText(sdf.format(dateo));
            tveventtodate.setText(sdf.format(dateoe));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // With no holiday value, the view keeps its layout text rather than showing No.
        if (!Helper.isEmptyString(holiday)) {
            if(holiday.equals("1")){
                tvholiday.setText("Yes");
            }else{
                tvholiday.setText("No");
            }

        }

    }
}
