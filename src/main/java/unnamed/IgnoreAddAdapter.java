/*
 * Shows a list of AppInfo entries in a RecyclerView, each row with an icon, a label and a button.
 * Pressing the button takes the entry out of this list and adds its appName to the shared
 * IgnoreListStore. The RecyclerView calls onCreateViewHolder and onBindViewHolder, which forward
 * to inflateViewHolder and bindViewHolder. The list given to the constructor is held by reference
 * and changed in place.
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

public class IgnoreAddAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The same list object the caller passed in, so removals made here are seen by the caller too.
     * It may be null, which getItemCount treats as empty.
     */
    private List<AppInfo> items;
    private IgnoreListStore ignoreManager;

    public IgnoreAddAdapter(Context context, List<AppInfo> items) {
        super();
        this.context = context;
        this.items = items;
        this.ignoreManager = IgnoreListStore.getInstance();
    }

    public AddViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(this.context, R.layout.ignore_list_add_item, null);
        return new AddViewHolder(view);
    }

    public void bindViewHolder(AddViewHolder holder, final int position) {
        final AppInfo item = this.items.get(position);
        // The icon is looked up from item.appName, which is also the key given to the store, while
        // the label shows item.packageName.
        holder.appIcon.setImageDrawable(AppInfoUtils.getAppIcon(item.appName));
        holder.appName.setText(item.packageName);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Removes by the position captured when this row was bound;
                    // notifyDataSetChanged then rebinds every row, so each listener captures its
                    // new position. Any exception from the removal or the store call is swallowed,
                    // leaving the list and the store as far as they got.
                    IgnoreAddAdapter.this.items.remove(position);
                    IgnoreAddAdapter.this.notifyDataSetChanged();
                    IgnoreAddAdapter.this.ignoreManager.addIgnored(item.appName);
                }catch (Exception e){

                }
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
        this.bindViewHolder(((AddViewHolder)holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);
    }

    /**
     * Holds the three views of one row, looked up once when the row is inflated.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {
        public ImageView appIcon;
        public TextView appName;
        public CustomFontTextView deleteButton;

        public AddViewHolder(View view) {
            super(view);
            this.appIcon = (ImageView) view.findViewById(R.id.app_icon);
            this.appName = (TextView) view.findViewById(R.id.app_name);
            this.deleteButton = (CustomFontTextView) view.findViewById(R.id.img_delete);
        }
    }
}
