/*
 * Supplies the cells of a month calendar GridView from a list of dates, one cell per date. getView
 * compares each date with the displayed month held in currentdate, with the device's today, and
 * with the from-dates of the given events. Cells in the displayed month show their day number.
 * They are ringed by one drawable when the cell is today and by another when an event starts that
 * day. Cells outside the displayed month are greyed. The date list and Calendar are kept as the
 * references passed in.
 */
package com.fenmemex.schoolerp.calendarevents;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.myevents.EventModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter  extends BaseAdapter
{
    Context mContext;
    /**
     * Read on every getView, and getCount returns its current size, so the cell count follows this
     * list as it changes.
     */
    List<Date> monthlyDates;
    ArrayList<EventModel> allEvents;
    /**
     * Only its month and year are read; they decide which cells belong to the displayed month.
     */
    Calendar currentdate ;
    public CalendarAdapter(Context context, List<Date> dates, Calendar current, ArrayList<EventModel> events)
    {
        this.mContext = context;
        this.monthlyDates = dates;
        this.currentdate = current;
        this.allEvents = events;
    }


    @Override
    public int getCount()
    {
        return monthlyDates.size();//Return the size of the dates list
    }

    @Override
    public Object getItem(int position)
    {
        return monthlyDates.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup viewGroup)
    {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Today's date from the device clock, read again for each cell. Calendar.MONTH is
        // zero-based, so 1 is added to make January 1; the same is done for the cell and the
        // displayed month below.
        int calendardate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int calendarmonth = Calendar.getInstance().get(Calendar.MONTH)+1;
        int calendaryear = Calendar.getInstance().get(Calendar.YEAR);
        Date monthdate = monthlyDates.get(position);
        Calendar mycalendar = Calendar.getInstance();
        mycalendar.setTime(monthdate);
        int dayno = mycalendar.get(Calendar.DAY_OF_MONTH);
        int monthno = mycalendar.get(Calendar.MONTH)+1;
        int yearno = mycalendar.get(Calendar.YEAR);
        int currentmonth = currentdate.get(Calendar.MONTH)+1;
        int currentyear = currentdate.get(Calendar.YEAR);

        // A null view means there is nothing to recycle, so the cell layout is inflated; otherwise
        // the passed cell is reused and has to be reset below.
        if(view == null)
        {
            view = inflater.inflate(R.layout.singlecelllayout, viewGroup,false);
        }

        //Add day to calendar
        TextView cellNumber = (TextView) view.findViewById(R.id.tvcalendardateid);
        cellNumber.setText(String.valueOf(dayno));
        // A recycled cell keeps the last day's circle and colour, so both start as in the layout.
        cellNumber.setBackgroundResource(0);
        cellNumber.setTextColor(Color.parseColor("#212121"));

        if(monthno == currentmonth && yearno == currentyear)
        {
            // The today ring appears only when the displayed month is the real current month,
            // because calendarmonth and calendaryear come from the device clock, not from
            // currentdate.
            if(dayno == calendardate && calendarmonth == currentmonth && calendaryear == currentyear)
            {
                cellNumber.setBackgroundResource(R.drawable.todaydatecircle);
                cellNumber.setTextColor(Color.WHITE);

            }
            if(allEvents.size() > 0)
            {
                Calendar eventcalendar = Calendar.getInstance();
                // Every event is checked. When one starts on this day, the event ring replaces the
                // today ring because it is set afterwards; later matches repeat the same settings.
                for(int i=0;i<allEvents.size();i++)
                {
                    // From-dates are read as year-month-day with dashes; convertStringtodate gives
                    // null for one that does not parse.
                    Date eventdate = convertStringtodate(allEvents.get(i).getEventfromdate());
                    eventcalendar.setTime(eventdate);
                    int eventday = eventcalendar.get(Calendar.DAY_OF_MONTH);
                    int eventmonth = eventcalendar.get(Calendar.MONTH)+1;
                    int eventyear = eventcalendar.get(Calendar.YEAR);
                    if(dayno == eventday && monthno == eventmonth && yearno == eventyear)
                    {
                        cellNumber.setBackgroundResource(R.drawable.eventcircle);
                        cellNumber.setTextColor(Color.WHITE);
                    }
                }
            }
        }
        else
        {
            // Leading and trailing days of the neighbouring months get the disabled colour.
            cellNumber.setTextColor(mContext.getResources().getColor(R.color.disabledatecolor));
            view.setClickable(false);
        }
        return view;
    }

    private Date convertStringtodate(String eventfromdate) {
        // A fixed English locale keeps parsing independent of the device language. On failure the
        // stack trace is printed and null is returned.
        DateFormat dtf = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
        Date date = null;
        try {
            date = dtf.parse(eventfromdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }





    @Override
    public boolean isEnabled(int position)
    {

            // Every cell reports itself enabled, greyed ones included, so the GridView passes taps
            // on any cell to its item click listener.
            return true;

    }
}
