/*
 * Feeds the navigation drawer list from a list of NavItem rows, inflating one nav_item layout per
 * row and filling its tvnavitem text with the item's title. The adapter holds one selected
 * position: setselected stores it and asks the list to redraw, and getView then compares each
 * row's position with it to pick the background colour. Rows are recycled, and each reused view
 * carries a ViewHolder in its tag.
 */
package com.fenmemex.schoolerp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.models.NavItem;

import java.util.ArrayList;

/**
 * Drawer list adapter that shows each NavItem's title and marks the selected row with a grey
 * background. Row 0, the dashboard, is selected until setselected is called.
 */
public class NavAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<NavItem> navitems;
    /**
     * This is not checked against the list size, so a position past the end matches no row and
     * nothing is highlighted.
     */
    private int selected;

    public NavAdapter(Context mContext, ArrayList<NavItem> navitems) {
        this.mContext = mContext;
        this.navitems = navitems;
    }

    public void setselected(int position) {
        selected = position;
        // The colour is only set in getView, so without this redraw the visible rows would keep
        // their old backgrounds.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return navitems.size();
    }

    @Override
    public Object getItem(int position) {
        return navitems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its TextView
        // is stored in the tag; otherwise the tag is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.nav_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tvnavitem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(navitems.get(position).getTitle());
        // The background is set on both branches so that a recycled row that was once grey turns
        // transparent again.
        convertView.setBackgroundColor(ContextCompat.getColor(mContext,
                position == selected ? android.R.color.darker_gray : android.R.color.transparent));
        return convertView;
    }

    static class ViewHolder {
        TextView title;
    }
}
