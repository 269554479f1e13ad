// Stand-in for FlexibleAdapter 5 (support-library build, not served): the FlexibleAdapter class. Only what the app
// uses: top-level items with expandable sub items, expand/collapse (with auto-collapse) and view types from the
// items' layouts.
package eu.davidea.flexibleadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlexibleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The top-level items; expanded sub items are laid out after their header on the fly. */
    protected final List<AbstractFlexibleItem> items;
    /**
     * Only subclasses can set this; the library has setAutoCollapseOnExpand for it.
     */
    protected boolean autoCollapse;
    private final Map<Integer, AbstractFlexibleItem> typeInstances = new HashMap<>();

    public FlexibleAdapter(List items) {
        this.items = items == null ? new ArrayList<AbstractFlexibleItem>() : new ArrayList<AbstractFlexibleItem>(items);
    }

    /** Top-level items followed, for each expanded one, by its sub items. */
    private List<AbstractFlexibleItem> flatten() {
        List<AbstractFlexibleItem> flat = new ArrayList<>();
        for (AbstractFlexibleItem item : items) {
            flat.add(item);
            // One level only: sub items that are themselves expanded add nothing, where the
            // library shows deeper levels too.
            if (item instanceof IExpandable && ((IExpandable) item).isExpanded() && ((IExpandable) item).getSubItems() != null) {
                flat.addAll(((IExpandable) item).getSubItems());
            }
        }
        return flat;
    }

    public AbstractFlexibleItem getItem(int position) {
        List<AbstractFlexibleItem> flat = flatten();
        return position >= 0 && position < flat.size() ? flat.get(position) : null;
    }

    public int getGlobalPositionOf(AbstractFlexibleItem item) {
        List<AbstractFlexibleItem> flat = flatten();
        for (int i = 0; i < flat.size(); i++) {
            if (flat.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    public boolean isExpanded(int position) {
        AbstractFlexibleItem item = getItem(position);
        return item instanceof IExpandable && ((IExpandable) item).isExpanded();
    }

    /** Expands the header at position; returns how many sub items were shown. */
    public int expand(int position) {
        AbstractFlexibleItem item = getItem(position);
        if (!(item instanceof IExpandable) || ((IExpandable) item).isExpanded()) {
            return 0;
        }
        if (autoCollapse) {
            for (AbstractFlexibleItem other : new ArrayList<>(items)) {
                if (other != item && other instanceof IExpandable && ((IExpandable) other).isExpanded()) {
                    collapse(getGlobalPositionOf(other));
                }
            }
            position = getGlobalPositionOf(item);
        }
        ((IExpandable) item).setExpanded(true);
        List subItems = ((IExpandable) item).getSubItems();
        int count = subItems == null ? 0 : subItems.size();
        notifyItemChanged(position);
        if (count > 0) {
            notifyItemRangeInserted(position + 1, count);
        }
        return count;
    }

    /** Collapses the header at position; returns how many sub items were hidden. */
    public int collapse(int position) {
        AbstractFlexibleItem item = getItem(position);
        if (!(item instanceof IExpandable) || !((IExpandable) item).isExpanded()) {
            return 0;
        }
        List subItems = ((IExpandable) item).getSubItems();
        int count = subItems == null ? 0 : subItems.size();
        ((IExpandable) item).setExpanded(false);
        notifyItemChanged(position);
        if (count > 0) {
            notifyItemRangeRemoved(position + 1, count);
        }
        return count;
    }

    public void collapseAll() {
        for (AbstractFlexibleItem item : new ArrayList<>(items)) {
            collapse(getGlobalPositionOf(item));
        }
    }

    /** Removes a top-level item (and its shown sub items) at the given global position. */
    public void removeItem(int position) {
        AbstractFlexibleItem item = getItem(position);
        // Only top-level items are removed; the library also removes a shown sub item from its
        // parent.
        if (item == null || !items.contains(item)) {
            return;
        }
        int count = 1;
        if (item instanceof IExpandable && ((IExpandable) item).isExpanded() && ((IExpandable) item).getSubItems() != null) {
            count += ((IExpandable) item).getSubItems().size();
        }
        items.remove(item);
        notifyItemRangeRemoved(position, count);
    }

    /**
     * Top-level items only; the library's list also holds the sub items currently shown.
     */
    public List getCurrentItems() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public int getItemCount() {
        return flatten().size();
    }

    @Override
    public int getItemViewType(int position) {
        AbstractFlexibleItem item = getItem(position);
        typeInstances.put(item.getLayoutRes(), item);
        return item.getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return typeInstances.get(viewType).createViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        getItem(position).bindViewHolder(this, holder, position, payloads);
    }
}
