/*
 * Binds one list row per group in JunkScanManager.groups. Each row gets a NineGridLayout set to
 * that group's position and a date taken from the name of the group's first file. The item count
 * is read live from the shared list, so the activity must notify the adapter after changing it.
 */
package com.lorvono.similar.grid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xingqi.qlxzs.R;

import java.text.SimpleDateFormat;

import unnamed.JunkScanManager;

public class SimilarGridAdapter extends RecyclerView.Adapter {
    private Context context;

    public SimilarGridAdapter(Context context) {
        this.context = context;
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        NineGridLayout gridView;
        TextView dateText;

        GridViewHolder(View view) {
            super(view);
            gridView = (NineGridLayout) view.findViewById(R.id.nine_grid_test);
            dateText = (TextView) view.findViewById(R.id.tv_date);
        }
    }

    /**
     * Names shorter than 18 characters are read as seconds: "1500000000" becomes 1,500,000,000,000
     * ms. Longer names show the epoch. A short name that is not a number makes parseLong throw.
     * The date is formatted in the default time zone.
     */
    private String formatDate(String name) {
        long millis = 0;
        if (name.length() < 18) {
            millis = Long.parseLong(name) * 1000;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm");//设置日期格式
        return sdf.format(millis);
    }

    public GridViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_space_similar_grid, viewGroup, false);
        return new GridViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return JunkScanManager.groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridViewHolder gridHolder = (GridViewHolder) holder;
        gridHolder.gridView.setPosition(position);
        // Needs each group to hold at least one file, because get(0) throws on an empty group.
        gridHolder.dateText.setText(formatDate(JunkScanManager.groups.get(position).getItems().get(0).getName()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
