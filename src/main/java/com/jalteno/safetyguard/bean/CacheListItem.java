/*
 * Holds one cache entry's path, name, icon and size, all fixed in the constructor since no setters
 * exist.
 */
package com.jalteno.safetyguard.bean;

import android.graphics.drawable.Drawable;

public class CacheListItem {
    public CacheListItem(String path, String name,Drawable icon, long size) {
       this.size = size;
        this.path = path;
        this.name =name;
        this.icon =icon;
    }
public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    private Drawable icon;
    private String name;
    private String path;
    private long size;
}
