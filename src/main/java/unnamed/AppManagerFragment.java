/*
 * Lists the user-installed apps, sums their APK sizes for the header, and lets the user tick rows
 * and send each ticked package to the system uninstall screen. The list is filled once in
 * onCreateView. The adapter and the trash button share the apps and selected lists, and selected
 * is keyed by package name. The trash view is looked up after the adapter is set, which works
 * because row clicks only arrive after the view has been returned.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvono.appmanager_new.view.DeleteBottomTrashView;
import com.xingqi.qlxzs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Installed user apps with icon, name and APK size. Ticked apps are uninstalled through the
 * system uninstall screen when the trash button is pressed. The host creates a new fragment on
 * every resume, so the list is read afresh after an uninstall.
 */
public class AppManagerFragment extends Fragment {

    /**
     * Filled once per fragment instance; the adapter reads it by position, so its order is the row
     * order.
     */
    private final List<ApplicationInfo> apps = new ArrayList<>();
    /**
     * Package names of ticked rows; keying by name keeps ticks right when holders are recycled.
     */
    private final List<String> selected = new ArrayList<>();
    private DeleteBottomTrashView trashView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_manager, container, false);
        final PackageManager pm = getActivity().getPackageManager();
        long total = 0;
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            // Skips a null applicationInfo and any app with FLAG_SYSTEM set, which includes
            // updated preinstalled apps.
            if (app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(app);
                total += apkSize(app);
            }
        }
        ((TextView) view.findViewById(R.id.tv_storage)).setText(String.valueOf(total / 1024 / 1024));
        ((TextView) view.findViewById(R.id.tv_num)).setText(apps.size() + " " + getString(R.string.space_small_app));

        RecyclerView list = view.findViewById(R.id.rv_app);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new RecyclerView.Adapter<AppHolder>() {
            @Override
            public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_app_manager, parent, false));
            }

            @Override
            public void onBindViewHolder(final AppHolder holder, int position) {
                final ApplicationInfo app = apps.get(position);
                holder.icon.setImageDrawable(app.loadIcon(pm));
                holder.name.setText(app.loadLabel(pm));
                holder.size.setText(MediaStoreHelper.formatSize(apkSize(app)));
                // The tick state is set again on every bind, because a recycled holder may still
                // show another row's state.
                holder.checkBox.setSelected(selected.contains(app.packageName));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the tick: remove returns false when the name was absent, so it
                        // is then added, and a second tap removes it again.
                        if (!selected.remove(app.packageName)) selected.add(app.packageName);
                        holder.checkBox.setSelected(selected.contains(app.packageName));
                        // The trash button is enabled only while at least one package is ticked.
                        trashView.setImageviewEnabled(!selected.isEmpty());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return apps.size();
            }
        });

        trashView = view.findViewById(R.id.trash_delete);
        trashView.setShrinkOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts one uninstall screen per package back to back; the user confirms each one
                // separately.
                for (String packageName : selected) {
                    startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
                }
                // The selection is cleared whether or not the user confirms, so a declined
                // uninstall must be ticked again.
                selected.clear();
                trashView.setImageviewEnabled(false);
            }
        });
        return view;
    }

    private static long apkSize(ApplicationInfo app) {
        // Only the base APK file length counts, not data or cache; a null path gives 0.
        return app.publicSourceDir == null ? 0 : new File(app.publicSourceDir).length();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        ImageView checkBox;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_app_name);
            size = itemView.findViewById(R.id.tv_size);
            checkBox = itemView.findViewById(R.id.cbx);
        }
    }
}
