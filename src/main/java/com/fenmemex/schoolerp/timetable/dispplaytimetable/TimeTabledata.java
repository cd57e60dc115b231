/*
 * Lists one day's lectures in a ListView, one row per TimeTableModel. Each row shows a "Lecture-"
 * title and a faculty-subject line. Rows are recycled through a tagged ViewHolder, so each reused
 * view skips the findViewById lookups.
 */
package com.fenmemex.schoolerp.timetable.dispplaytimetable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmemex.schoolerp.R;

import java.util.ArrayList;

public class TimeTabledata extends BaseAdapter {
    ArrayList<TimeTableModel> timetablelist = new ArrayList<>();
    Context mContext;

    public TimeTabledata(Context context, ArrayList<TimeTableModel> timetablelist) {
        mContext = context;
        this.timetablelist = timetablelist;
    }

    @Override
    public int getCount() {
        // The list must be non-null, or this throws when the ListView asks for its size.
        return timetablelist.size();
    }

    @Override
    public Object getItem(int position) {
        return timetablelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow a row if the list changes order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Only a new row is inflated and searched for its TextViews; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.timetable_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.tvlecturename);
            viewHolder.description = (TextView) convertView.findViewById(R.id.tvlecturedescription);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        // For example, lecture 3 with faculty "A" and subject "Math" shows "Lecture-3" and
        // "A-Math"; string concatenation prints a null value as "null".
        viewHolder.title.setText("Lecture-" + timetablelist.get(position).getLecture());
        viewHolder.description.setText(timetablelist.get(position).getFacultyname() + "-" + timetablelist.get(position).getSubject());


        return convertView;
    }

    static class ViewHolder {
        TextView title, description;

    }
}
