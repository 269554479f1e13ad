/*
 * Base RecyclerView adapter that holds the context, the backing list and an optional listener for
 * subclasses.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected ArrayList<T> items;
    protected ItemClickListener<T> clickListener;

    public BaseListAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Clears and refills the same list instead of replacing it, so a list returned earlier by
     * getItems stays current; it then redraws all rows.
     */
    public void setItems(List<T> t) {
        items.clear();
        items.addAll(t);
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        this.clickListener = listener;
    }
}
