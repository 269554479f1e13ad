/*
 * Single-method interface whose release frees whatever the implementer holds.
 */
package com.lorvono.widget;

/**
 * Something a screen holds that must let go of its resources when the screen closes.
 */
public interface ResourceReleaser {
    void release();
}
