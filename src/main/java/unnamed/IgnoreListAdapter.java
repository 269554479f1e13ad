/*
 * Shows a list of AppInfo entries as RecyclerView rows, each with an icon, a label and a button.
 * Pressing the button takes the entry out of this list and removes its appName from the shared
 * IgnoreListStore. The RecyclerView callbacks forward to inflateViewHolder and bindViewHolder.
 * setItems swaps in a new list and redraws all rows.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvono.ui.view.CustomFontTextView;
import com.xingqi.qlxzs.R;

import java.util.List;

public class IgnoreListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference and changed in place when an entry is removed; a null list shows as no
     * rows.
     */
    private List<AppInfo> items;
    private IgnoreListStore ignoreManager;

    public IgnoreListAdapter(Context context, List<AppInfo> items) {
        super();
        this.context = context;
        this.items = items;
        this.ignoreManager = IgnoreListStore.getInstance();
    }

    public IgnoreViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(this.context, R.layout.ignore_list_item, null);
        return new IgnoreViewHolder(view);
    }

    /**
     * Replaces the list wholesale and rebinds every visible row, so the click listeners are bound
     * again against the new list and its positions.
     */
    public void setItems(List<AppInfo> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void bindViewHolder(IgnoreViewHolder holder, final int position) {
        final AppInfo item = this.items.get(position);
        // item.appName feeds both the icon lookup and the store key, while the label shows
        // item.packageName.
        holder.appIcon.setImageDrawable(AppInfoUtils.getAppIcon(item.appName));
        holder.appName.setText(item.packageName);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by the position captured at bind time. The list change and redraw come
                // before the store update. There is no try here, so an exception from remove or
                // from the store propagates out of onClick.
                IgnoreListAdapter.this.items.remove(position);
                IgnoreListAdapter.this.notifyDataSetChanged();
                IgnoreListAdapter.this.ignoreManager.removeIgnored(item.appName);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        int count = this.items == null ? 0 : this.items.size();
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindViewHolder(((IgnoreViewHolder)holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);
    }

    /**
     * Caches the row's icon, label and delete button, looked up once per inflated row.
     */
    public class IgnoreViewHolder extends RecyclerView.ViewHolder {
        public ImageView appIcon;
        public TextView appName;
        public CustomFontTextView deleteButton;

        public IgnoreViewHolder(View view) {
            super(view);
            this.appIcon = (ImageView) view.findViewById(R.id.app_icon);
            this.appName = (TextView) view.findViewById(R.id.app_name);
            this.deleteButton = (CustomFontTextView) view.findViewById(R.id.img_delete);
        }


    }
}
