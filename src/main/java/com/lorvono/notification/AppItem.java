/*
 * Plain holder for one app's label, package name, system flag and ignored flag.
 */
package com.lorvono.notification;

public class AppItem {

    public String label = null;

    public String packageName = null;

    public boolean systemApp = false;

    public boolean ignored = false;

    public AppItem(){

    }
}
