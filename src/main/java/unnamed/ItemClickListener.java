/*
 * Callback interface a list adapter calls after it flips an item's tick, with the state after the
 * flip.
 */
package unnamed;

/**
 * Tick callback of the list adapters: the new checked state, the item and its adapter position.
 */
public interface ItemClickListener<T> {
    void onItemChecked(boolean checked, T item, int position);
}
