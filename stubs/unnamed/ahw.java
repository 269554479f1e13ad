// Stand-in for FlexibleAdapter 5 (support-library build, not served): the FlexibleAdapter class, under the obfuscated
// name the app calls it by. Only what the app uses: top-level items with expandable sub items, expand/collapse
// (with auto-collapse) and view types from the items' layouts.
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ahw extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The top-level items; expanded sub items are laid out after their header on the fly. */
    protected final List<aid> items;
    protected boolean autoCollapse;
    private final Map<Integer, aid> typeInstances = new HashMap<>();

    public ahw(List items) {
        this.items = items == null ? new ArrayList<aid>() : new ArrayList<aid>(items);
    }

    /** Top-level items followed, for each expanded one, by its sub items. */
    private List<aid> flatten() {
        List<aid> flat = new ArrayList<>();
        for (aid item : items) {
            flat.add(item);
            if (item instanceof aie && ((aie) item).c() && ((aie) item).e() != null) {
                flat.addAll(((aie) item).e());
            }
        }
        return flat;
    }

    public aid getItem(int position) {
        List<aid> flat = flatten();
        return position >= 0 && position < flat.size() ? flat.get(position) : null;
    }

    public int getGlobalPositionOf(aid item) {
        List<aid> flat = flatten();
        for (int i = 0; i < flat.size(); i++) {
            if (flat.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    public boolean isExpanded(int position) {
        aid item = getItem(position);
        return item instanceof aie && ((aie) item).c();
    }

    /** Expands the header at position; returns how many sub items were shown. */
    public int expand(int position) {
        aid item = getItem(position);
        if (!(item instanceof aie) || ((aie) item).c()) {
            return 0;
        }
        if (autoCollapse) {
            for (aid other : new ArrayList<>(items)) {
                if (other != item && other instanceof aie && ((aie) other).c()) {
                    collapse(getGlobalPositionOf(other));
                }
            }
            position = getGlobalPositionOf(item);
        }
        ((aie) item).a(true);
        List subItems = ((aie) item).e();
        int count = subItems == null ? 0 : subItems.size();
        notifyItemChanged(position);
        if (count > 0) {
            notifyItemRangeInserted(position + 1, count);
        }
        return count;
    }

    /** Collapses the header at position; returns how many sub items were hidden. */
    public int collapse(int position) {
        aid item = getItem(position);
        if (!(item instanceof aie) || !((aie) item).c()) {
            return 0;
        }
        List subItems = ((aie) item).e();
        int count = subItems == null ? 0 : subItems.size();
        ((aie) item).a(false);
        notifyItemChanged(position);
        if (count > 0) {
            notifyItemRangeRemoved(position + 1, count);
        }
        return count;
    }

    public void collapseAll() {
        for (aid item : new ArrayList<>(items)) {
            collapse(getGlobalPositionOf(item));
        }
    }

    /** Removes a top-level item (and its shown sub items) at the given global position. */
    public void removeItem(int position) {
        aid item = getItem(position);
        if (item == null || !items.contains(item)) {
            return;
        }
        int count = 1;
        if (item instanceof aie && ((aie) item).c() && ((aie) item).e() != null) {
            count += ((aie) item).e().size();
        }
        items.remove(item);
        notifyItemRangeRemoved(position, count);
    }

    public List getCurrentItems() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public int getItemCount() {
        return flatten().size();
    }

    @Override
    public int getItemViewType(int position) {
        aid item = getItem(position);
        typeInstances.put(item.f(), item);
        return item.f();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return typeInstances.get(viewType).b(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        getItem(position).a(this, holder, position, payloads);
    }
}
