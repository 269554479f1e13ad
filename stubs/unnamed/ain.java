// Stand-in for FlexibleAdapter 5 (support-library build, not served): viewholders.ExpandableViewHolder (obfuscated name).
package unnamed;

import android.view.View;

public class ain extends aio {

    public ain(View view, ahw adapter, boolean stickyHeader) {
        super(view, adapter);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b_()) {
                    w();
                }
            }
        });
    }

    /** isViewExpandableOnClick */
    protected boolean b_() {
        return true;
    }

    /** isViewCollapsibleOnClick */
    protected boolean u() {
        return true;
    }

    /** shouldNotifyParentOnClick */
    protected boolean v() {
        return false;
    }

    /** expandView */
    protected void c(int position) {
        adapter.expand(position);
    }

    /** collapseView */
    protected void d(int position) {
        adapter.collapse(position);
    }

    /** toggleExpansion */
    protected void w() {
        int position = getAdapterPosition();
        if (position == -1) {
            return;
        }
        if (!adapter.isExpanded(position)) {
            c(position);
        } else if (u()) {
            d(position);
        }
    }
}
