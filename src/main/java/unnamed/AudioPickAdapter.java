/*
 * Lists audio files in a RecyclerView, each row showing the name, a formatted duration and a
 * selectable check image. onCreateViewHolder and onBindViewHolder delegate to createHolder and
 * bindHolder, which work on the items list and clickListener inherited from BaseListAdapter.
 * Toggling the check image writes the new state back into that row's AudioFile and reports it to
 * the listener. Tapping the rest of the row tries to open the file.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvono.storage.filter.entity.AudioFile;
import com.xingqi.qlxzs.R;

import java.util.ArrayList;

public class AudioPickAdapter extends BaseListAdapter<AudioFile, AudioPickAdapter.AudioViewHolder> {
    public AudioPickAdapter(Context context) {
        this(context, new ArrayList<AudioFile>());
    }

    public AudioPickAdapter(Context context, ArrayList<AudioFile> items) {
        super(context, items);
    }

    public AudioViewHolder createHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_item_audio_pick, parent, false);
        return new AudioViewHolder(inflate);
    }

    public void bindHolder(final AudioViewHolder holder, int position) {
        final AudioFile file = items.get(position);
        holder.title.setText(file.getName());
        holder.title.measure(0, 0);
        // measure(0, 0) measures the title with unspecified size, which gives its one-line width.
        // A title wider than the screen minus 120dp gets two lines, and any other title gets one.
        // On a 1080px screen at density 3 the limit is 1080 - 360 = 720px.
        if (holder.title.getMeasuredWidth() > DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 120)) {
            holder.title.setLines(2);
        } else {
            holder.title.setLines(1);
        }
        holder.duration.setText(DisplayUtils.formatDuration(file.getDuration()));

        //bindswitch
        if (file.isChecked()) {
            // Both branches set the check image from the model on every bind, so a recycled holder
            // never keeps another row's selection.
            holder.checkBox.setSelected(true);
        } else {
            holder.checkBox.setSelected(false);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    holder.checkBox.setSelected(false);
                } else {
                    holder.checkBox.setSelected(true);
                }
                // Reads the holder's current adapter position rather than the bind-time position,
                // because rows can move after binding. At NO_POSITION the image still flips, but
                // the model and the listener are left untouched.
                if(holder.getAdapterPosition() != RecyclerView.NO_POSITION){
                    items.get(holder.getAdapterPosition()).setChecked(holder.checkBox.isSelected());
                    if(clickListener!=null)clickListener.onItemChecked(holder.checkBox.isSelected(),items.get(holder.getAdapterPosition()),holder.getAdapterPosition());
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the file captured at bind time. Any exception from building the intent or
                // starting the activity is swallowed, so the tap then does nothing.
                try {

                    Intent intent = FileOpener.createOpenIntent(context.getApplicationContext(),file.getPath());
                    context.startActivity(intent);
                }catch (Exception e){

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(AudioViewHolder viewHolder, int position) {
        bindHolder(viewHolder, position);
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class AudioViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView duration;
        private ImageView checkBox;

        public AudioViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_audio_title);
            duration = itemView.findViewById(R.id.tv_duration);
            checkBox = itemView.findViewById(R.id.cbx);
        }
    }

}
