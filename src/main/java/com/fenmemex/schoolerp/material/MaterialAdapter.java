/*
 * Backs the material ListView by reading the caller's list in place, so its positions match the
 * caller's indexes. getView inflates a material_item row only when the ListView offers no recycled
 * one. Otherwise it reuses the ViewHolder kept in that row's tag, then writes the item's title and
 * date into it.
 */
package com.fenmemex.schoolerp.material;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmemex.schoolerp.R;

import java.util.ArrayList;

/**
 * Shows each material's title and date in a material_item row.
 */
public class MaterialAdapter extends BaseAdapter {
    Context mContext;
    /**
     * The empty list is always replaced by the constructor's argument.
     */
    ArrayList<MaterialModel> materialList = new ArrayList<MaterialModel>();

    public MaterialAdapter(Context mContext, ArrayList<MaterialModel> materialList) {
        this.mContext = mContext;
        // The reference is kept, not copied, so later changes the caller makes to this list show
        // up on the next redraw.
        this.materialList = materialList;
    }

    @Override
    public int getCount() {
        return materialList.size();
    }

    @Override
    public Object getItem(int position) {
        return materialList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so one is inflated and its holder
        // is stored in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.material_item, parent, false);
            holder = new ViewHolder();
            holder.tvtitle = (TextView) convertView.findViewById(R.id.tvmaterialtitle);
            holder.tvdate = (TextView) convertView.findViewById(R.id.tvmaterialdate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every call, because a recycled row still shows the item it held
        // before.
        holder.tvtitle.setText(materialList.get(position).getTitle());
        holder.tvdate.setText(materialList.get(position).getDate());
        return convertView;
    }

    /**
     * Caches the two row views so getView skips findViewById on recycled rows.
     */
    static class ViewHolder {
        TextView tvtitle;
        TextView tvdate;
    }
}
