/*
 * Holds the total and free capacity of the SD card as two longs.
 */
package com.jalteno.safetyguard.bean;

public class SDCardInfo {
    /**
     * sdcard的总容量
     */
    public long totalSpace;
    /**
     * sdcard剩余可用容量
     */
    public long freeSpace;
}
