/*
 * Video version of MediaGridAdapter. It inflates the video cell, lets the base class bind the
 * thumbnail, tick and tap handler, and then writes the duration formatted by DisplayUtils.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvono.storage.filter.entity.VideoFile;
import com.xingqi.qlxzs.R;

/**
 * Video grid: a frame of the video, its duration and a tick box.
 */
public class VideoAdapter extends MediaGridAdapter<VideoFile, VideoAdapter.VideoViewHolder> {

    public VideoAdapter(Context context) {
        super(context);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_video_pick, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // The base binding runs first and sets the parts this cell shares with the image grid.
        super.onBindViewHolder(holder, position);
        // The duration is read from the media store, and it is 0 when that column is missing.
        holder.duration.setText(DisplayUtils.formatDuration(items.get(position).getDuration()));
    }

    /**
     * Adds a duration text view to the shared thumbnail and tick views, so the video cell layout
     * must contain all three ids.
     */
    static class VideoViewHolder extends MediaGridAdapter.GridViewHolder {
        TextView duration;

        VideoViewHolder(View itemView) {
            super(itemView);
            duration = itemView.findViewById(R.id.tv_duration);
        }
    }
}
