/*
 * Describes one running process: its package, uid, pid, label, icon, memory and selection flags.
 * Records are ordered by package name, then by memory, largest first.
 */
package com.jalteno.safetyguard.bean;

import android.graphics.drawable.Drawable;

public class AppProcessInfo implements Comparable {
    public AppProcessInfo(String packageName, int uid, int pid) {
        this.packageName = packageName;
        this.uid = uid;
        this.pid = pid;
    }

    public AppProcessInfo() {

    }

    public  int uid;

    public int pid;

    public String packageName;

    public String name;

    public Drawable icon;

    public long memory;

    public boolean selected;

    /**
     * Starts true, so new records begin checked.
     */
    public boolean checked=true;

    /**
     * Example: package "a" sorts before "b". Two "a" records with memory 200 and 100 compare -1,
     * putting 200 first. A null packageName on either side throws here.
     */
    public int compareProcess(AppProcessInfo o) {
        if (packageName.compareTo(o.packageName)==0) {
            if (memory<o.memory) {
                return 1;
            } else if (memory==o.memory) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return packageName.compareTo(o.packageName);
        }
    }

    @Override
    public int compareTo(Object another) {
        // Anything that is not an AppProcessInfo throws ClassCastException.
        AppProcessInfo right = (AppProcessInfo) another;
        return compareProcess(right);
    }
}
