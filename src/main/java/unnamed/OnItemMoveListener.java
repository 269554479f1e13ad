/*
 * Adapts the swipe list library's holder-based move and dismiss callbacks to abstract methods that
 * take positions, so subclasses work directly with their list indexes.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Position-based form of the swipe list's move listener: the holders it is given are turned into
 * their adapter positions.
 */
public abstract class OnItemMoveListener implements com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener {

    public abstract boolean onItemMove(int srcIndex, int targetIndex);

    public abstract void onItemDismiss(int adapterPosition);

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        // A holder that is being removed reports NO_POSITION (-1), and that value is passed on
        // unchanged.
        return onItemMove(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
        onItemDismiss(srcHolder.getAdapterPosition());
    }
}
