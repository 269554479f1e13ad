/*
 * Shows lock entries in a RecyclerView, one row per entry with a name, an icon and a selectable
 * switch, and turns switch taps into lock changes. What a tap does depends on the "is_lock"
 * preference, which defaults to true. While it is true, taps only add or remove the package in
 * lockedPackages, and commitLocks later writes each collected package to LockDatabase. While it is
 * false, each tap locks or unlocks the package in the database at once. Binding a row also adds
 * its package to lockedPackages when the entry is locked.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvono.applock.bean.CommLockInfo;
import com.xingqi.qlxzs.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class AppLockAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CommLockInfo> lockInfos = new ArrayList<>();
    /**
     * Insertion-ordered package names to lock in commitLocks; being a set, binding the same locked
     * row twice adds no duplicate.
     */
    private LinkedHashSet<String> lockedPackages = new LinkedHashSet<>();
    private LockDatabase lockStore;
    private PackageManager packageManager;

    public AppLockAdapter(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        lockStore = new LockDatabase(context);
        lockedPackages.clear();
    }

    /**
     * The icon is looked up by package name through AppInfoUtils, not taken from the entry.
     */
    private void bindItem(final TextView name, final ImageView lockSwitch, final ImageView appIcon, CommLockInfo lockInfo) {
        name.setText(lockInfo.getAppName());
        lockSwitch.setSelected(lockInfo.isLocked());
        if (lockInfo.isLocked()) {
            lockedPackages.add(lockInfo.getPackageName());
        }
        appIcon.setImageDrawable(AppInfoUtils.getAppIcon(lockInfo.getPackageName()));
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public int getItemCount() {
        return this.lockInfos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((AppViewHolder)viewHolder, i);
    }

    public AppViewHolder createHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main_list, viewGroup, false);
        return new AppViewHolder(view);
    }

    /**
     * Locks every collected package.
     */
    public void commitLocks() {
        // Only adds locks: packages removed from the set earlier are not unlocked here.
        for (String packageName : lockedPackages) {
            lockStore.lock(packageName);
        }
    }

    /**
     * Flips the switch's selection, the entry's locked flag and either the pending set or the
     * database, then rebinds row pos.
     */
    public void toggleLock(ImageView imageView, CommLockInfo lockInfo, int pos) {
        if (imageView.isSelected()) {
            imageView.setSelected(false);
            lockInfo.setLocked(false);
            if (AppPreferences.getInstance().getBoolean("is_lock", true)) {
                lockedPackages.remove(lockInfo.getPackageName());
            } else {
                // 解锁
                String lastPN = AppPreferences.getInstance().getString("last_load_package_name", "");
                // If the package being unlocked matches the stored last package name, that name is
                // reset to an empty string before the database unlock.
                if (lastPN.equals(lockInfo.getPackageName()))
                    AppPreferences.getInstance().putString("last_load_package_name", "");

                lockStore.unlock(lockInfo.getPackageName());
            }
        } else {
            imageView.setSelected(true);
            lockInfo.setLocked(true);
            if (AppPreferences.getInstance().getBoolean("is_lock", true)) {
                lockedPackages.add(lockInfo.getPackageName());
            } else {
                // 加锁
                lockStore.lock(lockInfo.getPackageName());
            }
        }
        // The rebind runs bindItem again, which re-adds the package to lockedPackages if it is now
        // locked.
        notifyItemChanged(pos);
    }

    public void setData(List<CommLockInfo> lockInfos) {
        this.lockInfos.clear();
        // The entries are copied into the adapter's own list, so later adds or removes on the
        // caller's list don't show until setData runs again.
        this.lockInfos.addAll(lockInfos);
        this.notifyDataSetChanged();
    }

    public void bindHolder(final AppViewHolder holder, final int position) {
        final CommLockInfo lockInfo = this.lockInfos.get(position);
        this.bindItem(holder.nameView, holder.switchView, holder.iconView, lockInfo);
        // A new listener is set on each bind and captures this bind's entry and position, so a
        // recycled holder acts on the row last bound to it.
        holder.switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLock(holder.switchView, lockInfo, position);
            }
        });
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private ImageView switchView;

        public AppViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
            switchView = (ImageView) itemView.findViewById(R.id.iv_switch);
        }
    }

}
