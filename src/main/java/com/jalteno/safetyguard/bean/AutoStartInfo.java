/*
 * Serializable record for one auto-start entry: label, package name, icon, components string, and
 * enabled and system flags. AutoStartAdapter reads it to draw rows and build pm commands.
 */
package com.jalteno.safetyguard.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AutoStartInfo implements Serializable {
    public String getLabel() {
        return label;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setComponents(String components) {
        this.components = components;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private String label;
    private String packageName;
    /**
     * Semicolon-separated component names. AutoStartAdapter issues one pm command per piece, and a
     * null value makes that split fail.
     */
    private String components;
    private Drawable icon;
    /**
     * Public and also set by setEnabled; AutoStartAdapter flips it on each toggle.
     */
    public  boolean enabled;
    public boolean systemApp;

    public Drawable getIcon() {
        return icon;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getComponents() {
        return components;
    }
}
