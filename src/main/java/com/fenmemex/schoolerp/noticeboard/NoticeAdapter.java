/*
 * Supplies notice rows to a ListView from a list that the caller passes in and keeps. getView
 * reuses recycled rows through a ViewHolder stored in each row's tag, then sets the title, the
 * description and a reformatted date. getDatePart is a static helper that cuts a date down to the
 * start of its day.
 */
package com.fenmemex.schoolerp.noticeboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmemex.schoolerp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class NoticeAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<NoticeModel> noticeList = new ArrayList<NoticeModel>();

    public NoticeAdapter(Context mContext, ArrayList<NoticeModel> noticeList) {
        this.mContext = mContext;
        // The caller's list is stored by reference, not copied.
        this.noticeList = noticeList;
    }

    @Override
    public int getCount() {
        return noticeList.size();
    }

    @Override
    public Object getItem(int position) {
        return noticeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        if (convertView == null) {
            // A null convertView means there is no recycled row. The parent supplies layout
            // params, and attachToRoot is false because the ListView adds the row itself.
            convertView = inflater.inflate(R.layout.noticeboard_item, parent, false);
            holder = new ViewHolder();

            holder.tvtitle = (TextView) convertView.findViewById(R.id.tvnoticetitle);
            holder.tvdescription = (TextView) convertView.findViewById(R.id.tvnoticedescription);
            holder.tvdate = (TextView) convertView.findViewById(R.id.tvnoticedate);
            convertView.setTag(holder);

        } else {
            // A recycled row already carries its holder, so findViewById is skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvtitle.setText(noticeList.get(position).getTitle());
        holder.tvdescription.setText(noticeList.get(position).getDescription());

        // Both formats are built per row. The stored date text is parsed with the first pattern
        // and written with the second.
        SimpleDateFormat formatterfrom = new SimpleDateFormat("yyyy-mm-dd");
        SimpleDateFormat formatterto = new SimpleDateFormat("dd/mm/yyyy");
        Date mfromdate = null;
        try {
            mfromdate = formatterfrom.parse(noticeList.get(position).getDate());
            holder.tvdate.setText(formatterto.format(mfromdate));
        } catch (ParseException e) {
            // On a parse failure the exception is only printed and tvdate is not set for this row.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Returns epoch milliseconds for the start of the date's day in the default time zone; for
     * example, 14:30:15.250 on a day becomes 00:00:00.000 on that same day.
     */
    public  static long getDatePart(Date date){
        Calendar cal = Calendar.getInstance();       // get calendar instance
        cal.setTime(date);                            // set cal to date
        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millis in second
       return cal.getTimeInMillis();
    }

    /**
     * Holds a row's three text views and lives in that row's tag, so a recycled row is rebound
     * without lookups.
     */
    static class ViewHolder {
        TextView tvtitle;
        TextView tvdescription;
        TextView tvdate;
    }
}
