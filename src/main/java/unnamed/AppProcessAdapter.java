/*
 * Binds a list of AppProcessInfo entries to RecyclerView rows that show the app icon, name,
 * compact memory size and a check icon. The adapter keeps its own list. The constructor or
 * setItems fills it and clearItems empties it, and setItems and clearItems notify the RecyclerView
 * of the changed range. Tapping a row flips the entry's shown flag on the entry itself, so the
 * state survives rebinding, and reports the tap to the registered OnItemCheckedListener. Entries
 * whose selected flag is set are drawn as empty rows that ignore taps.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.utils.memory.AppProcessInfo;
import com.lorvono.utils.memory.SizeFormatter;
import com.xingqi.qlxzs.R;

import java.util.ArrayList;
import java.util.List;

public class AppProcessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	/**
	 * Callers' lists are copied into this list, so later changes to those lists do not reach the
	 * adapter, although the AppProcessInfo objects themselves are shared.
	 */
	private List<AppProcessInfo> items = new ArrayList<>();
	private OnItemCheckedListener listener;
	private Context context;

	public AppProcessAdapter(Context context, List<AppProcessInfo> items) {
		if (items != null && items.size() != 0)
            this.items.addAll(items);
		this.context = context;
	}

	public void clearItems() {
		if (items != null) {
			// Removal is announced for the full current size before the list is emptied.
			notifyItemRangeRemoved(0, items.size());
			items.clear();
		}
	}

	public void setItems(List<AppProcessInfo> items) {
		// Rows already shown are reported as removed before the new ones are inserted.
		if (this.items != null && this.items.size() != 0)
			clearItems();
		else
			this.items = new ArrayList<>();
		// A null or empty argument leaves the adapter empty once any old rows have been reported
		// as removed.
		if (items ==null || items.size() == 0)
			return;
		this.items.addAll(items);
		notifyItemRangeInserted(0, this.items.size());
	}

	/**
	 * 设置ListItem checked变化监听器
	 */
	public void setOnItemCheckedListener(OnItemCheckedListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final AppItemViewHolder viewHolder = (AppItemViewHolder) holder;
		// The click listener below captures this same info object and changes it there.
		final AppProcessInfo info = items.get(position);
		// A selected entry hides every view of its row and clears the click listener.
		if (info.selected) {
			viewHolder.itemContainer.setOnClickListener(null);
			viewHolder.titleText.setVisibility(View.GONE);
			viewHolder.appIcon.setVisibility(View.GONE);
			viewHolder.checkIcon.setVisibility(View.GONE);
			viewHolder.memoryText.setVisibility(View.GONE);
			viewHolder.titleText.setVisibility(View.GONE);
		}
		else {
			viewHolder.titleText.setVisibility(View.VISIBLE);
			viewHolder.appIcon.setVisibility(View.VISIBLE);
			viewHolder.checkIcon.setVisibility(View.VISIBLE);
			viewHolder.memoryText.setVisibility(View.VISIBLE);
			viewHolder.titleText.setVisibility(View.VISIBLE);
			Drawable icon = AppInfoUtils.getAppIcon(info.processKey);
			viewHolder.appIcon.setImageDrawable(icon);

			viewHolder.titleText.setText(info.appName);
			// The check icon's selected state mirrors info.shown.
			viewHolder.checkIcon.setSelected(info.shown);

			viewHolder.memoryText.setText(SizeFormatter.formatSizeCompact(info.memory));

			viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // The listener gets the value from before the toggle: an entry with shown
                    // false is reported with false and then becomes shown.
                    boolean ischecked = info.shown;
                    viewHolder.checkIcon.setSelected(!ischecked);

					info.shown = !info.shown;
					if (listener != null) {
						listener.onItemChecked(info, ischecked);
					}
				}
			});
		}
	}

	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied
        // against the RecyclerView.
        View root = View.inflate(context, R.layout.item_boost_scan_items_revolution, null);
        return new AppItemViewHolder(root);
    }

    /**
     * app list item checked 监听器
     */
    public interface OnItemCheckedListener {
        void onItemChecked(AppProcessInfo info, boolean checked);
    }

    /**
     * Looks up each row view once when the holder is created, so binding only sets values.
     */
    private static class AppItemViewHolder extends RecyclerView.ViewHolder {
        ImageView appIcon;
        TextView titleText;
        ImageView checkIcon;
        TextView memoryText;
        LinearLayout itemContainer;
        View divider;

        public AppItemViewHolder(View itemView) {
            super(itemView);
            itemContainer = (LinearLayout) itemView.findViewById(R.id.item_container);
            appIcon = (ImageView) itemView.findViewById(R.id.app_icon);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            titleText = (TextView) itemView.findViewById(R.id.app_title);
            memoryText = (TextView) itemView.findViewById(R.id.memory_text_view);
            divider = itemView.findViewById(R.id.v_line);
        }
    }
}
