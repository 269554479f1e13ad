/*
 * Callback interface that receives the position of a moved item.
 */
package com.lorvono.notification;

public interface ItemMovedListener {
    void onItemMoved(int position);
}
