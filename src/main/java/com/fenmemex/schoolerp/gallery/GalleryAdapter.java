/*
 * Adapts a list of GalleryModel rows to gallery_item cells in a grid. Each cell gets the row's
 * title as text, and its image is loaded from getFilePath() by Picasso, which shows a placeholder
 * drawable until the image arrives. Cells are recycled, with their views kept in a ViewHolder
 * stored as the view's tag.
 */
package com.fenmemex.schoolerp.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmemex.schoolerp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows each gallery category, or each image of a category, as its picture and title in a
 * gallery_item cell. Images carry no title, so their title line stays empty.
 */
public class GalleryAdapter extends BaseAdapter {
    Context mContext;
    /**
     * The constructor replaces this with the caller's own list, so the empty initial list is never
     * used.
     */
    ArrayList<GalleryModel> galleryList = new ArrayList<GalleryModel>();

    public GalleryAdapter(Context mContext, ArrayList<GalleryModel> galleryList) {
        this.mContext = mContext;
        this.galleryList = galleryList;
    }

    @Override
    public int getCount() {
        return galleryList.size();
    }

    @Override
    public Object getItem(int position) {
        return galleryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        // Only a new cell is inflated; a recycled one already carries its holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imggalleryitem);
            holder.tvtitle = (TextView) convertView.findViewById(R.id.tvgallerytitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvtitle.setText(galleryList.get(position).getTitle());
        // Picasso ties the load to the ImageView, so a recycled cell's earlier request gives way
        // to this one and the placeholder shows until the image arrives.
        Picasso.get().load(galleryList.get(position).getFilePath()).placeholder(R.drawable.placeholder).into(holder.imageView);
        return convertView;
    }

    /**
     * Caches the cell's views so getView skips findViewById on recycled cells.
     */
    static class ViewHolder {
        ImageView imageView;
        TextView tvtitle;
    }
}
