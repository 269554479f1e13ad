package com.lorvono.notification;

public interface ItemChangedListener {
    /**
     * Single-method callback; the int argument identifies the changed item.
     */
    void onItemChanged(int i);
}
