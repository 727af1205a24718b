/*
 * Pairs a capacity value with the text of its unit.
 */
package com.jalteno.safetyguard.bean;

public class StorageSize {
    /**
     * 容量值
     */
    public float size;
    /**
     * 容量单位
     */
    public String unit;
}
