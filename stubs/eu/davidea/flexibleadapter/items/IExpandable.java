// Stand-in for FlexibleAdapter 5 (support-library build, not served): items.IExpandable.
package eu.davidea.flexibleadapter.items;

import java.util.List;

public interface IExpandable {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    int getExpansionLevel();

    List getSubItems();
}
