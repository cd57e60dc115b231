/*
 * Shows the dashboard tiles, one per entry in names, each pairing that title with the drawable at
 * the same index in imgs and a background and title colour chosen by position. getView inflates
 * the dashboarditem layout only when no recycled view is offered. It finds the ImageView and
 * TextView once, keeps them in a Holder stored as the view's tag, and then recolours and refills
 * the tile on every call.
 */
package com.fenmemex.schoolerp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmemex.schoolerp.R;

public class DashboardAdapter extends BaseAdapter{
    private Context mContext;
    private String[] names;

    /**
     * Drawables in tile order: position i shows names[i] with imgs[i], so names must be ordered to
     * match and hold at most nine entries, or getView throws ArrayIndexOutOfBoundsException.
     */
    private int[] imgs = {R.drawable.attendance, R.drawable.noticeboard,R.drawable.material,
                        R.drawable.videos,R.drawable.events,R.drawable.calendar,
                        R.drawable.gallery,R.drawable.homework,R.drawable.timetable};

    public DashboardAdapter(Context mContext, String[] names) {
        this.mContext = mContext;
        this.names = names;
    }

    @Override
    public int getCount() {
        // The tile count comes from names alone; imgs is not consulted here.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A non-null convertView is a recycled tile that already carries a Holder, so inflation
        // and view lookup run only for new tiles; inflating with attachToRoot false gives the view
        // the parent's layout params without adding it.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.dashboarditem, parent,false);

            holder = new Holder();

            holder.img = convertView.findViewById(R.id.img1);
            holder.title = convertView.findViewById(R.id.tvname);
            // Storing the Holder as the tag lets later calls for a recycled view skip
            // findViewById.
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }
        // Colours are set on every call because a recycled tile still carries the colours of
        // whatever position it showed last; for example position 3 paints the tile with colour
        // four and the title strip with titlefour.
        switch (position) {
            case 0:
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.one));
                holder.title.setBackgroundColor(ContextCompat.getColor(mContext, R.color.titleone));
                break;
            case 1:
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.two));
                holder.title.setBackgroundColor(ContextCompat.getColor(mContext, R.color.titletwo));
                break;
            case 2:
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.three));
                holder.title.setBackgroundColor(ContextCompat.getColor(mContext, R.color.titlethree));
                break;
            case 3:
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.four));
                holder.title.setBackgroundColor(ContextCompat.getColor(mContext, R.color.titlefour));
                break;
            case 4:
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.five));
                holder.title.setBackgroundColor(ContextCompat.getColor(mContext, R.color.titlefive));
                break;
            case 5:
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.six));
                holder.title.setBackgroundColor(ContextCompat.getColor(mContext, R.color.titlesix));
                break;
            case 6:
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.seven));
                holder.title.setBackgroundColor(ContextCompat.getColor(mContext, R.color.titleseven));
                break;
            case 7:
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.eight));
                holder.title.setBackgroundColor(ContextCompat.getColor(mContext, R.color.titleeight));
                break;
            case 8:
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.nine));
                holder.title.setBackgroundColor(ContextCompat.getColor(mContext, R.color.titlenine));
                break;
            case 9:
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.ten));
                holder.title.setBackgroundColor(ContextCompat.getColor(mContext, R.color.titleten));
                break;
        }

        // Text and image are likewise refreshed each time, so a reused view never shows its
        // previous tile's content.
        holder.title.setText(names[position]);
        holder.img.setImageResource(imgs[position]);

        return convertView;
    } static class Holder {
        ImageView img;
        TextView title;
    }
}
