// Stand-in for FlexibleAdapter 5 (support-library build, not served): viewholders.ExpandableViewHolder.
package eu.davidea.viewholders;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class ExpandableViewHolder extends FlexibleViewHolder {

    /**
     * stickyHeader is ignored here; the library uses it to make the holder a sticky header.
     */
    public ExpandableViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isViewExpandableOnClick()) {
                    toggleExpansion();
                }
            }
        });
    }

    protected boolean isViewExpandableOnClick() {
        return true;
    }

    protected boolean isViewCollapsibleOnClick() {
        return true;
    }

    protected boolean shouldNotifyParentOnClick() {
        return false;
    }

    protected void expandView(int position) {
        adapter.expand(position);
    }

    protected void collapseView(int position) {
        adapter.collapse(position);
    }

    protected void toggleExpansion() {
        int position = getAdapterPosition();
        if (position == -1) {
            return;
        }
        if (!adapter.isExpanded(position)) {
            expandView(position);
        } else if (isViewCollapsibleOnClick()) {
            collapseView(position);
        }
    }
}
