// Stand-in for FlexibleAdapter 5 (eu.davidea, support-library build, not served): items.AbstractFlexibleItem,
// under the obfuscated name the app calls it by.
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class aid<VH extends RecyclerView.ViewHolder> {
    protected boolean draggable, hidden, selectable = true;

    /** getLayoutRes: also the view type. */
    public abstract int f();

    /** createViewHolder */
    public abstract VH b(View view, ahw adapter);

    /** bindViewHolder */
    public abstract void a(ahw adapter, VH holder, int position, List payloads);

    /** setDraggable */
    public void d(boolean draggable) {
        this.draggable = draggable;
    }

    /** setHidden */
    public void b(boolean hidden) {
        this.hidden = hidden;
    }

    /** setSelectable */
    public void c(boolean selectable) {
        this.selectable = selectable;
    }
}
