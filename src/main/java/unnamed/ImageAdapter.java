package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorvono.storage.filter.entity.ImageFile;
import com.xingqi.qlxzs.R;

import java.util.ArrayList;

/**
 * Image grid: a thumbnail with a tick box. A tap on the cell flips the tick.
 */
public class ImageAdapter extends BaseListAdapter<ImageFile, ImageAdapter.ImageViewHolder> {
    /** Path of a photo taken from this screen, announced to the media scanner on return. */
    public String filePath;

    public ImageAdapter(Context context) {
        super(context, new ArrayList<ImageFile>());
    }

    public void setItemClickListener(ItemClickListener<ImageFile> listener) {
        setOnItemClickListener(listener);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_image_pick, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        ImageFile file = items.get(position);
        Glide.with(context).load(file.getPath()).centerCrop().into(holder.thumbnail);
        holder.checkBox.setSelected(file.isChecked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                ImageFile item = items.get(pos);
                item.setChecked(!item.isChecked());
                holder.checkBox.setSelected(item.isChecked());
                if (clickListener != null) clickListener.onItemChecked(item.isChecked(), item, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView checkBox;

        ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            checkBox = itemView.findViewById(R.id.cbx);
        }
    }
}
