/*
 * Base for list items whose identity is the id string alone: equals and hashCode both look only at
 * id, so title and description never affect equality or hashing.
 */
package unnamed;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

public abstract class BaseItem<VH extends FlexibleViewHolder> extends AbstractFlexibleItem<VH> {

    protected String id;
    protected String title;
    protected String description = "";

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BaseItem) {
            BaseItem inItem = (BaseItem) o;
            // id must be non-null before an item is compared or hashed, because both this line and
            // hashCode dereference it.
            return this.id.equals(inItem.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "id=" + id + ", title=" + title;
    }
}
