/*
 * Shows each big file's name and size from BigFileScanner.bigFiles, a shared static list, so code
 * that removes items from it must notify this adapter. The tick box flips the item's own selected
 * flag and reports the change to the click listener. A tap on the row opens the file through
 * FileOpener.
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

/**
 * Rows of BigFileScanner.bigFiles itself, so removals from that list show here after a notify. The
 * tick box selects a file; a tap on the row opens it.
 */
public class BigFileAdapter extends BaseListAdapter<SelectableFile, BigFileAdapter.BigFileViewHolder> {

    public BigFileAdapter(Context context) {
        super(context, BigFileScanner.bigFiles);
    }

    @Override
    public BigFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BigFileViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_bigfile_pick, parent, false));
    }

    @Override
    public void onBindViewHolder(final BigFileViewHolder holder, int position) {
        final SelectableFile file = items.get(position);
        holder.name.setText(file.getFile().getName());
        // The size is read from disk at bind time, so a file that changed since the scan shows its
        // current length.
        holder.size.setText(MediaStoreHelper.formatSize(file.getFile().length()));
        holder.checkBox.setSelected(file.isSelected());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because removals shift rows after binding;
                // NO_POSITION means the row has left the adapter, so the tap is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                SelectableFile item = items.get(pos);
                item.setSelected(!item.isSelected());
                holder.checkBox.setSelected(item.isSelected());
                // The listener gets the new state, the item and its current position; with no
                // listener set, only the flag changes.
                if (clickListener != null) clickListener.onItemChecked(item.isSelected(), item, pos);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure, such as no app for the type or a path the FileProvider cannot
                // share, is swallowed, so the tap does nothing.
                try {
                    context.startActivity(FileOpener.createOpenIntent(context, file.getFile().getPath()));
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class BigFileViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView size;
        ImageView checkBox;

        BigFileViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            size = itemView.findViewById(R.id.tv_size);
            checkBox = itemView.findViewById(R.id.cbx);
        }
    }
}
