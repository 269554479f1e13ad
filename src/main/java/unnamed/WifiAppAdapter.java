/*
 * Adapts a list of TrafficItem values to RecyclerView rows. onCreateViewHolder inflates
 * item_wifi_app, and the holder looks up its five views once; onBindViewHolder then fills them
 * from the item at that position. setItems swaps the whole list and asks the view to redraw every
 * row. The stop button does not act itself: it posts a StopAppEvent carrying the row's package
 * name on the default EventBus, so whichever subscriber is registered there decides what stopping
 * means.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xingqi.qlxzs.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Rows of the per-app speed list: icon, name, receive and send rates, and a stop button that
 * posts StopAppEvent.
 */
public class WifiAppAdapter extends RecyclerView.Adapter<WifiAppAdapter.AppViewHolder> {
    private Context context;
    /**
     * May be null; getItemCount then reports zero rows, so no bind ever indexes into it.
     */
    private ArrayList<TrafficItem> items;

    public WifiAppAdapter(Context context, ArrayList<TrafficItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<TrafficItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wifi_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // Final so the click listener below captures this bind's item. A recycled holder gets a
        // new listener on its next bind, so a click always names the row's current package.
        final TrafficItem item = items.get(position);
        holder.iconView.setImageDrawable(AppInfoUtils.getAppIcon(item.getPackageName()));
        holder.nameView.setText(item.getAppName());
        holder.rxView.setText(item.getRxSpeedText());
        holder.txView.setText(item.getTxSpeedText());
        holder.stopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StopAppEvent(item.getPackageName()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView rxView;
        TextView txView;
        View stopView;

        public AppViewHolder(View itemView) {
            super(itemView);
            // The ids are resolved here once per holder, so each bind only sets values.
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            rxView = (TextView) itemView.findViewById(R.id.tv_rx);
            txView = (TextView) itemView.findViewById(R.id.tv_tx);
            stopView = itemView.findViewById(R.id.tv_stop);
        }
    }
}
