/*
 * Image grid adapter that only inflates the image row layout; item binding and the context come
 * from MediaGridAdapter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorvono.storage.filter.entity.ImageFile;
import com.xingqi.qlxzs.R;

/**
 * Image grid: a thumbnail with a tick box.
 */
public class ImageAdapter extends MediaGridAdapter<ImageFile, MediaGridAdapter.GridViewHolder> {

    public ImageAdapter(Context context) {
        super(context);
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context and not attached yet, because RecyclerView attaches
        // the row itself.
        return new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_image_pick, parent, false));
    }
}
