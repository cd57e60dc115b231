/*
 * Fills a month calendar grid with one cell per Date in monthlyDates, each showing its day number.
 * Sundays and cells outside the month of currentdate are dimmed and made unclickable. Cells inside
 * that month are matched against presentlist records by day, month and year, and a matching status
 * of P, A or L gives the cell a coloured circle with white text. Record dates are parsed from
 * yyyy-MM-dd strings by convertStringtodate.
 */
package com.fenmemex.schoolerp.attendance;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmemex.schoolerp.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DisplayAttendanceAdapter extends BaseAdapter{

    Context mContext;
    /**
     * Any date here whose month and year differ from currentdate's is drawn dimmed.
     */
    List<Date> monthlyDates;
    List<AttendanceModel> presentlist;
    /**
     * Only the month and year are read, to decide which cells belong to the displayed month.
     */
    Calendar currentdate;

    public DisplayAttendanceAdapter(Context mContext, List<Date> monthlyDates, Calendar currentdate,List<AttendanceModel> presentlist) {
        this.mContext = mContext;
        this.monthlyDates = monthlyDates;
        this.currentdate = currentdate;
        this.presentlist = presentlist;
    }

    @Override
    public int getCount() {
        return monthlyDates.size();
    }

    @Override
    public Object getItem(int position) {
        return monthlyDates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Date mDate = monthlyDates.get(position);
        // A new Calendar in the default time zone is made per call to split the cell's date into
        // fields.
        Calendar mCal = Calendar.getInstance();
        mCal.setTime(mDate);
        int mdate_value = mCal.get(Calendar.DAY_OF_MONTH);
        int mdate_dayofweek = mCal.get(Calendar.DAY_OF_WEEK);
        // Calendar.MONTH is zero-based, so one is added here and in every comparison below; March
        // reads as 2 and becomes 3 on both sides.
        int mdate_month = mCal.get(Calendar.MONTH) + 1;
        int mdate_year = mCal.get(Calendar.YEAR);

        int mtoday_month = currentdate.get(Calendar.MONTH) + 1;
        int mtoday_year = currentdate.get(Calendar.YEAR);


        // A recycled cell is reused as is; only the text is set on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.singlecelllayout,parent,false);
        }
        TextView datetextview = convertView.findViewById(R.id.tvcalendardateid);
        datetextview.setText(String.valueOf(mdate_value));

        // A Sunday inside the month that has a matching record later gets white text and a circle,
        // overriding this dim colour.
        if (mdate_dayofweek == Calendar.SUNDAY) {
            datetextview.setTextColor(mContext.getResources().getColor(R.color.disabledatecolor));
            convertView.setClickable(false);
        }

        // Dates outside the displayed month are dimmed; dates inside it show their attendance status
        if (!(mdate_month == mtoday_month && mdate_year == mtoday_year)) {
            datetextview.setTextColor(mContext.getResources().getColor(R.color.disabledatecolor));
            convertView.setClickable(false);
        } else {
            if(presentlist.size() > 0) {
                Calendar cal = Calendar.getInstance();
                // Every record is scanned for every cell, so the cost is cells times records; when
                // several records match the same day, the last one with a known status sets the
                // circle.
                for (int i=0;i<presentlist.size();i++) {
                    cal.setTime(convertStringtodate(presentlist.get(i).getAttendancedate()));
                    if(mdate_value == cal.get(Calendar.DAY_OF_MONTH) && mdate_month == (cal.get(Calendar.MONTH) + 1)
                            && mdate_year == cal.get(Calendar.YEAR)) {
                        // A status other than P, A or L leaves the cell's look unchanged.
                        if (presentlist.get(i).getAttendancestatus().equals("P")) {
                            datetextview.setBackgroundResource(R.drawable.presentcircle);
                            datetextview.setTextColor(Color.WHITE);
                        }
                        if (presentlist.get(i).getAttendancestatus().equals("A")) {
                            datetextview.setBackgroundResource(R.drawable.absentcircle);
                            datetextview.setTextColor(Color.WHITE);
                        }
                        if (presentlist.get(i).getAttendancestatus().equals("L")) {
                            datetextview.setBackgroundResource(R.drawable.leavecircle);
                            datetextview.setTextColor(Color.WHITE);
                        }
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Uses a fixed yyyy-MM-dd pattern with the English locale; on a parse failure it prints the
     * stack trace and returns null instead of throwing.
     */
    private Date convertStringtodate(String attendancedate) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date convertdate = null;
        try {
            convertdate = sdf.parse(attendancedate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertdate;
    }
}
