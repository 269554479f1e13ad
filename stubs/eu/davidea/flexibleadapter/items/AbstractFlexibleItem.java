// Stand-in for FlexibleAdapter 5 (eu.davidea, support-library build, not served): items.AbstractFlexibleItem.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> {
    /**
     * Stored only; the library's item also has isDraggable, isHidden and isSelectable getters.
     */
    protected boolean draggable, hidden, selectable = true;

    /** Also the view type. */
    public abstract int getLayoutRes();

    public abstract VH createViewHolder(View view, FlexibleAdapter adapter);

    public abstract void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads);

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
