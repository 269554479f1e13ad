/*
 * Adapter for the settings screen's app rows, each showing an app's icon, its label and a switch.
 * A tap on a switch writes to IgnoreListManager and updates the item's ignored flag together, so
 * the list and the stored ignore set agree. Because the list object is shared, the activity needs
 * only notifyDataSetChanged after it refills the list.
 */
package com.lorvono.notification;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import unnamed.AppInfoUtils;
import com.xingqi.qlxzs.R;

import java.util.List;

/**
 * Shares the activity's list. The switch shows checked only for packages that are not ignored.
 */
public class NotificationSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AppItem> items;
    private Context context;
    /**
     * One store shared by every row's add and remove calls.
     */
    private final IgnoreListManager appSwitchStore;

    public NotificationSettingsAdapter(Context context, List<AppItem> list) {
        this.context = context;
        this.items = list;
        appSwitchStore = IgnoreListManager.getInstance(context.getApplicationContext());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        // The icon is looked up again on each bind.
        holder.iconView.setImageDrawable(AppInfoUtils.getAppIcon(items.get(position).packageName));
        holder.nameView.setText(items.get(position).label);

        holder.switchView.setChecked(!items.get(position).ignored);
        holder.switchView.setTag(items.get(position).packageName);

        // Each click flips both the stored ignore entry and the item's ignored flag. The position
        // is captured at bind time, which assumes the list is not reordered after loading.
        holder.switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("setOnCheckedChange", "onCheckedChanged: + onClick");
                // 每次点击，取反
                if (items.get(position).ignored) {
                    //如果是打开的
                    ((Switch) view).setChecked(true);
                    // Removing the ignore entry turns cleaning back on for this package.
                    appSwitchStore.removeIgnoredPackage(context, items.get(position).packageName);
                    items.get(position).ignored = false;
                } else {
                    //如果是关闭的
                    ((Switch) view).setChecked(false);
                    // Adding the ignore entry makes the listener skip this package's
                    // notifications.
                    appSwitchStore.addIgnoredPackage(context, items.get(position).packageName);
                    items.get(position).ignored = true;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false, so the RecyclerView adds the row itself while viewGroup still
        // supplies the layout params.
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.notification_settings_item_layout, viewGroup, false));
    }

    //viewHolder的包装类
    static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public Switch switchView;

        /**
         * Looks up the row's views once, so binds do not repeat findViewById. The switch must be
         * an android.widget.Switch for the casts here and in onClick to hold.
         */
        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
            switchView = (Switch) itemView.findViewById(R.id.app_switch);
        }
    }
}
