/*
 * Named group of JunkFile entries; getItems returns the list held here, not a copy, so sorting or
 * removing through it changes the group.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class JunkGroup {
    private List<JunkFile> items = new ArrayList<>();
    private boolean expanded = false;
    private long totalSize = 0;
    private int count = 0;
    private String name;

    public JunkGroup(String name, List<JunkFile> items) {
        this.items = items;
        this.name = name;
    }

    public List<JunkFile> getItems() {
        return items;
    }

    public void setTotalSize(long totalSize){
        this.totalSize = totalSize;
    }

    /**
     * Set true by sorting when a group has more than one file, and false on reset.
     */
    public void setExpanded(boolean expanded){
        this.expanded = expanded;
    }
    public boolean isExpanded(){
        return expanded;
    }
}
