/*
 * Shows process entries in a RecyclerView and turns each entry's importance into a level from 1 to
 * 5, shown as text, a progress value and, for levels 4 and 5, a warning icon. bindItem writes that
 * level back into the entry as priority, and CpuInfoDialog later reads it when a row is tapped.
 * Tapping a check box flips the entry's isChecked flag, rebinds every row and tells the
 * SelectionListener whether any entry is still checked. The item list is the caller's own object,
 * so clearItems and addItems change it in place.
 */
package com.lorvono.cpu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvono.widget.MaterialRippleLayoutNowShrink;
import com.xingqi.qlxzs.R;

import java.util.List;

import unnamed.AppInfoUtils;

/**
 * The listener is told whether at least one item is checked.
 */
public class CpuAppAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list, held by reference, so the caller sees every removal and addition made
     * here.
     */
    private List<AppProcessInfo> items;
    private Context context;
    private SelectionListener selectionListener;

    public CpuAppAdapter(List<AppProcessInfo> items, Context context, SelectionListener listener) {
        this.items = items;
        this.context = context;
        this.selectionListener = listener;
    }

    /**
     * Scans the whole list and reports true if at least one entry is checked; an empty list
     * reports false.
     */
    private void dispatchSelectionState() {
        boolean anySelected = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked) {
                anySelected = true;
            }
        }
        selectionListener.onSelectionChanged(anySelected);
    }

    public CpuViewHolder inflateHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_memory_clean, parent, false);
        return new CpuViewHolder(view);
    }

    public void clearItems() {
        // Takes the size before removing, because the list shrinks on each pass; on an empty list
        // nothing is removed and no notification is sent.
        int count = items.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                items.remove(0);
            }
            notifyItemRangeRemoved(0, count);
        }
    }

    public void bindItem(CpuViewHolder holder, int position) {
        final AppProcessInfo info = items.get(position);
        // A null entry leaves the recycled holder showing whatever it last displayed.
        if (info == null) return;

        holder.icon.setImageDrawable(AppInfoUtils.getAppIcon(info.processName));
        holder.nameView.setText(info.appName);
        holder.itemView.setTag(position);
        // Holders are reused, so the warning icon is hidden first and only levels 4 and 5 show it
        // again.
        holder.warningIcon.setVisibility(View.GONE);

        // Importance maps to a level: above 21 is 5, 17 to 21 is 4, 12 to 16 is 3, 6 to 11 is 2,
        // and anything lower is 1. For example, importance 18 gives level 4, progress 4 and a
        // visible warning icon.
        if (info.importance > 21) {
            holder.levelView.setText("5");
            holder.progressBar.setProgress(5);
            info.priority = 5;
            holder.warningIcon.setVisibility(View.VISIBLE);
        } else if (info.importance > 16) {
            holder.levelView.setText("4");
            holder.progressBar.setProgress(4);
            info.priority = 4;
            holder.warningIcon.setVisibility(View.VISIBLE);
        } else if (info.importance > 11) {
            holder.levelView.setText("3");
            holder.progressBar.setProgress(3);
            info.priority = 3;
        } else if (info.importance > 5) {
            holder.progressBar.setProgress(2);
            holder.levelView.setText("2");
            info.priority = 2;
        } else {
            holder.progressBar.setProgress(1);
            holder.levelView.setText("1");
            info.priority = 1;
            // An importance of 0 is stored back as 1, so the dialog's summary for this entry shows
            // 1.
            if (info.importance == 0) info.importance = 1;
        }

        if (info.isChecked) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // A new listener is attached on every bind, and it captures this entry. A tap flips the
        // flag, then notifyDataSetChanged redraws every check box from the data before the
        // listener is told the new state.
        holder.checkBox.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                info.isChecked = !info.isChecked;
                notifyDataSetChanged();
                dispatchSelectionState();
            }
        });

        holder.rippleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the entry itself, so it reads the priority set by the last bind.
                new CpuInfoDialog(context, info).show();
            }
        });
    }

    public void addItems(List<AppProcessInfo> newItems) {
        items.addAll(newItems);
        notifyItemRangeInserted(0, newItems.size());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CpuViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public interface SelectionListener {
        void onSelectionChanged(boolean selected);
    }

    public static class CpuViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameView;
        CheckBox checkBox;
        TextView levelView;
        CpuGuardProgressBar progressBar;
        private final MaterialRippleLayoutNowShrink rippleLayout;
        private final ImageView warningIcon;

        public CpuViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.image);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.levelView = (TextView) view.findViewById(R.id.level);
            this.checkBox = (CheckBox) view.findViewById(R.id.cpu_checkbox);
            this.progressBar = (CpuGuardProgressBar) view.findViewById(R.id.cpu_guard_progress_bar);
            this.rippleLayout = (MaterialRippleLayoutNowShrink) view.findViewById(R.id.ripple);
            this.warningIcon = (ImageView) view.findViewById(R.id.icon_warning);
        }
    }
}
