/*
 * Plain mutable bean with only setters and getters and no validation, so each field keeps its Java
 * default (null, 0 or false) until a setter runs.
 */
package com.jalteno.safetyguard.bean;

import android.graphics.drawable.Drawable;

/**
 * Data holder for an installed app: name, package, version name, icon, size, uid and selection or
 * enabled state.
 */
public class AppInfo {
    public long getSize() {
        return size;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setSize(long size) {
        this.size = size;
    }

    private String name;
    private String packageName;
    private String versionName;
    private Drawable icon;
    /**
     * Stored as given; no unit or range is checked here.
     */
    private  long size;
    private int uid;
    /**
     * Defaults to false; setSelected and isSelected are its only access.
     */
    private boolean selected;

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Defaults to false, so isEnabled reports false until setEnabled(true) is called.
     */
    private boolean enabled;

    public Drawable getIcon() {
        return icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public String getName() {
        return name;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSelected() {
        return selected;
    }

}
