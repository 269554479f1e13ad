package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvono.storage.filter.entity.VideoFile;
import com.xingqi.qlxzs.R;

import java.util.ArrayList;

/**
 * Video grid: a frame of the video, its duration and a tick box. A tap on the cell flips the tick.
 */
public class VideoAdapter extends BaseListAdapter<VideoFile, VideoAdapter.VideoViewHolder> {
    /** Path of a video recorded from this screen, announced to the media scanner on return. */
    public String filePath;

    public VideoAdapter(Context context) {
        super(context, new ArrayList<VideoFile>());
    }

    public void setItemClickListener(ItemClickListener<VideoFile> listener) {
        setOnItemClickListener(listener);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_video_pick, parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        VideoFile file = items.get(position);
        Glide.with(context).load(file.getPath()).centerCrop().into(holder.thumbnail);
        holder.duration.setText(DisplayUtils.formatDuration(file.getDuration()));
        holder.checkBox.setSelected(file.isChecked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                VideoFile item = items.get(pos);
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

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView duration;
        ImageView checkBox;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            duration = itemView.findViewById(R.id.tv_duration);
            checkBox = itemView.findViewById(R.id.cbx);
        }
    }
}
