/*
 * A titled, ordered list of items of any type; groups compare equal when their keys match,
 * whatever their items or titles.
 */
package com.lorvono.storage.filter.entity;

import java.util.ArrayList;
import java.util.List;

public class FileGroup<T> {
    private String title;
    private String subtitle;
    private String key;

    //容纳一个组内的多个Item
    private List<T> items = new ArrayList<>();

    /**
     * Returns the group's own list, so callers that change it change the group.
     */
    public List<T> getItems() {
        return items;
    }


    /**
     * 添加Item
     *
     * @param item item
     */
    public void addItem(T item) {
        items.add(item);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The key must be set before equals or hashCode is used, since both call methods on it.
     */
    @Override
    public boolean equals(Object o) {
        if( o==this )
        return true ;
        if( o instanceof  FileGroup ){
            FileGroup fileGroup = (FileGroup) o ;
            return key.equals(fileGroup.key);
        }else{
            return false ;
        }

    }



    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
