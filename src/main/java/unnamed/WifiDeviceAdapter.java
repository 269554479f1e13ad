/*
 * Shows one row per WifiDevice with its name, IP and MAC text in a RecyclerView. The adapter keeps
 * the caller's list by reference. setItems swaps the list and redraws every row, while direct
 * edits to the list show only after the caller notifies the adapter.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xingqi.qlxzs.R;

import java.util.ArrayList;

public class WifiDeviceAdapter extends RecyclerView.Adapter<WifiDeviceAdapter.DeviceViewHolder> {

    private ArrayList<WifiDevice> items = new ArrayList<>();

    private Context context;

    /**
     * items may be null; getItemCount then reports 0 and no row is bound.
     */
    public WifiDeviceAdapter(Context context, ArrayList<WifiDevice> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newDeviceViewHolder(parent, viewType);
    }

    public void setItems(ArrayList<WifiDevice> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        bindDevice(holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public DeviceViewHolder newDeviceViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted, so every row uses the same layout.
        return new DeviceViewHolder(View.inflate(context, R.layout.item_wifi_devices, null));
    }

    public void bindDevice(DeviceViewHolder holder, int position) {
        // position must be below the current list size, which RecyclerView keeps true as long as
        // getItemCount matches the list it binds from.
        WifiDevice item = items.get(position);
        holder.nameView.setText(item.getName());
        holder.ipView.setText(item.getIp());
        holder.macView.setText(item.getMac());
    }

    /**
     * Looks up the three TextViews once per row view, so each bind only sets text.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView ipView;
        public TextView macView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            ipView = (TextView) itemView.findViewById(R.id.tv_ip);
            macView = (TextView) itemView.findViewById(R.id.tv_mac);
        }
    }
}
