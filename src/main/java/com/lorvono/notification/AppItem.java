package com.lorvono.notification;

/**
 * Plain holder for one app entry; all fields are public and start as null or false.
 */
public class AppItem {

    public String packageName = null;

    public String title = null;

    public boolean selected = false;

    public boolean enabled = false;

    public AppItem(){

    }
}
