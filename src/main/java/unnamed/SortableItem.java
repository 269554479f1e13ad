/*
 * compareTo casts to SortableItem and returns compareValue, which is 0 here, so items compare
 * equal unless a subclass overrides it.
 */
package unnamed;

public class SortableItem implements Comparable {
    public  SortableItem() {

    }

    public int compareValue(SortableItem item) {
        return 0;
    }

    @Override
    public int compareTo(Object o) {
        SortableItem item = (SortableItem) o;
        return this.compareValue(item);
    }
}
