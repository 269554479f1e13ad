/*
 * Base grid adapter for the image and video pickers, holding its files in a list that starts
 * empty. Binding loads the thumbnail with Glide from the file path and shows the file's checked
 * flag on the tick view. A tap flips the flag on the file itself, updates the tick and reports the
 * change to the listener. Subclasses inflate their own cell and supply a holder that has the
 * thumbnail and tick views.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorvono.storage.filter.entity.BaseFile;
import com.xingqi.qlxzs.R;

import java.util.ArrayList;

/**
 * Media grid shared by the image and video lists: a thumbnail with a tick box. A tap on the cell
 * flips the tick.
 */
public abstract class MediaGridAdapter<F extends BaseFile, H extends MediaGridAdapter.GridViewHolder> extends BaseListAdapter<F, H> {
    /** Path of a photo or video taken from this screen, announced to the media scanner on return. */
    public String filePath;

    MediaGridAdapter(Context context) {
        super(context, new ArrayList<F>());
    }

    public void setItemClickListener(ItemClickListener<F> listener) {
        setOnItemClickListener(listener);
    }

    @Override
    public void onBindViewHolder(final H holder, int position) {
        F file = items.get(position);
        Glide.with(context).load(file.getPath()).centerCrop().into(holder.thumbnail);
        // The checked flag lives on the file rather than the holder, so it survives view recycling
        // and is restored on each bind.
        holder.checkBox.setSelected(file.isChecked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from the bind, because rows
                // can move after binding. NO_POSITION means the row is being removed or the data
                // is changing, so the tap is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                F item = items.get(pos);
                item.setChecked(!item.isChecked());
                // Updates the tick view directly instead of rebinding, so the thumbnail is not
                // loaded again.
                holder.checkBox.setSelected(item.isChecked());
                if (clickListener != null) clickListener.onItemChecked(item.isChecked(), item, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView checkBox;

        GridViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            checkBox = itemView.findViewById(R.id.cbx);
        }
    }
}
