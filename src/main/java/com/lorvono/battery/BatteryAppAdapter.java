/*
 * RecyclerView adapter over AppEntry items. Each row is inflated from item_battery_app and bound
 * with the icon that AppInfoUtils finds by package name and with the entry's label. Because the
 * reference is shared, whoever changes the list must call a notify method before the rows update.
 */
package com.lorvono.battery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xingqi.qlxzs.R;

import java.util.List;

import unnamed.AppEntry;
import unnamed.AppInfoUtils;

/**
 * Rows of the battery list: icon from the package name, title from the label. It shows the list
 * object it was given, so the activity's own removals reach it.
 */
public class BatteryAppAdapter extends RecyclerView.Adapter<BatteryAppAdapter.Holder> {
    private final Context context;
    private List<AppEntry> items;

    public BatteryAppAdapter(Context context, List<AppEntry> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Swaps the reference and rebinds every row at once, with no per-item animation.
     */
    public void setData(List<AppEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_battery_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AppEntry entry = items.get(position);
        holder.icon.setImageDrawable(AppInfoUtils.getAppIcon(entry.packageName));
        holder.title.setText(entry.label);
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    /**
     * Finds the two views once per row, so binding does no lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.app_icon);
            title = (TextView) view.findViewById(R.id.app_title);
        }
    }
}
