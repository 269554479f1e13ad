/*
 * Adapter over a list of expandable headers whose rows report tick changes through a CheckCallback
 * to one screen Listener. Row ticks pass straight through with their category. A header tick is
 * turned from a list position into the header's index in items, which holds only headers. After a
 * clean, the screen calls notifyStarted, then setScanProgress for each row, then notifyFinished to
 * empty the list.
 */
package unnamed;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

/**
 * The junk list adapter: headers with their files, check changes passed on to the screen, and the
 * row clear-out played after a clean.
 */
public class JunkSelectListener extends FlexibleAdapter {

    public interface Listener {
        /** A row of the group of this category changed its check. */
        void onParentChecked(int category, int adapterPosition, boolean checked);

        /** The header at this index of the header list changed its check. */
        void onChildChecked(int position, boolean checked);
    }

    /**
     * Handed to the rows through getCheckCallback. As an inner class it reads the adapter's
     * current listener at each call, so setSelectListener may be called after the rows are bound.
     */
    public class CheckCallback {
        public void onItemCheckChanged(int type, int position, boolean checked) {
            if (listener != null) {
                listener.onParentChecked(type, position, checked);
            }
        }

        public void onGroupCheckChanged(int position, boolean checked) {
            // position is the row's place in the list, which counts the rows of expanded
            // headers; the screen takes the header's index.
            AbstractFlexibleItem header = getItem(position);
            // Stays -1 when the row at position is not one of the headers; the screen is then not
            // told.
            int index = -1;
            // Matches by identity. For example, with header 0 expanded over 3 files, header 1 sits
            // at list position 4 but has index 1.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) == header) {
                    index = i;
                }
            }
            if (listener != null && index >= 0) {
                listener.onChildChecked(index, checked);
            }
        }
    }

    private Listener listener;
    private final CheckCallback checkCallback = new CheckCallback();

    public JunkSelectListener(List<ExpandableHeaderItem> headers) {
        super(headers);
    }

    /** The headers only. */
    public List getItems() {
        return items;
    }

    public JunkSelectListener setSelectable(boolean selectable) {
        return this;
    }

    public JunkSelectListener setStickyHeaders(boolean sticky) {
        return this;
    }

    public JunkSelectListener setAutoCollapse(boolean autoCollapse) {
        this.autoCollapse = autoCollapse;
        return this;
    }

    public void setSelectListener(Listener listener) {
        this.listener = listener;
    }

    public CheckCallback getCheckCallback() {
        return checkCallback;
    }

    public void expandHeader(int position) {
        expand(position);
    }

    /** Clear-out begins: every group folds up. */
    public void notifyStarted() {
        collapseAll();
    }

    /** Clear-out step: the row at this position leaves. */
    public void setScanProgress(int position) {
        // Each removal shifts the later rows up by one, so a position taken before the clear-out
        // goes stale after the first removal.
        removeItem(position);
    }

    /** Clear-out ends: the remaining rows leave. */
    public void notifyFinished() {
        // The count is read before items is cleared, so the removal notice covers the rows shown
        // until now.
        int count = getItemCount();
        items.clear();
        notifyItemRangeRemoved(0, count);
    }
}
