/*
 * Callback interface that receives the position of a removed item.
 */
package com.lorvono.notification;

public interface ItemRemovedListener {
    void onItemRemoved(int position);
}
