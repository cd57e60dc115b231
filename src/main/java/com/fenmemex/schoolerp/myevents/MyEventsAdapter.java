/*
 * Backs a list view of EventModel items, one row per event, showing the event name and its from
 * and to dates. The dates are reformatted from their stored dashed form into "From :" and "To :"
 * lines. Rows are recycled through a ViewHolder kept in each view's tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.fenmemex.schoolerp.myevents;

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
import java.util.Date;

public class MyEventsAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<EventModel> eventlist = new ArrayList<>();

    public MyEventsAdapter(Context mContext, ArrayList<EventModel> eventlistapp) {
        this.mContext = mContext;
        // The caller's list is kept as given, so the adapter reads that same list on every call.
        eventlist = eventlistapp;
    }

    @Override
    public int getCount() {
        return eventlist.size();
    }

    @Override
    public Object getItem(int i) {
        return eventlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return i;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        // A recycled row already carries its holder in the tag; only a new row is inflated and has
        // its views looked up.
        if (view == null) {
            view = mInflater.inflate(R.layout.event_item, parent, false);
            holder = new ViewHolder();
            holder.tvtitle = (TextView) view.findViewById(R.id.tveventname);
            holder.tvfromdate = (TextView) view.findViewById(R.id.tveventfromdate);
            holder.tvtodate = (TextView) view.findViewById(R.id.tveventtodate);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvtitle.setText(eventlist.get(index).getEventname());
        SimpleDateFormat sdfO = new SimpleDateFormat("yyyy-mm-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("dd/mm/yyyy");
        Date dateo = null;
        Date dateoe = null;

        // Both parses happen before either text is set, so one bad date leaves both date views of
        // this row unchanged.
        try {
            dateo = sdfO.parse(eventlist.get(index).getEventfromdate());
            dateoe = sdfO.parse(eventlist.get(index).getEventtodate());
            holder.tvfromdate.setText("From :"+sdf.format(dateo));
            holder.tvtodate.setText("To :"+sdf.format(dateoe));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return view;
    }

    static class ViewHolder {

        TextView tvtitle,tvfromdate,tvtodate;
    }
}
