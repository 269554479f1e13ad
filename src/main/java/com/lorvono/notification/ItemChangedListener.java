package com.lorvono.notification;

public interface ItemChangedListener {
    /**
     * Single-method callback taking the position of the changed item.
     */
    void onItemChanged(int position);
}
