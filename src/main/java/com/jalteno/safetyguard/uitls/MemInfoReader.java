/*
 * readMemInfo scans /proc/meminfo line by line and keeps MemFree and Cached in bytes. The getters
 * return the last values read, which are zero before any read and stay unchanged when a read
 * fails.
 */
package com.jalteno.safetyguard.uitls;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads free and cached memory from /proc/meminfo, where sizes are in kB.
 */
public class MemInfoReader {
    private long freeSize;
    private long cachedSize;

    public void readMemInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemFree:")) {
                    freeSize = parseKb(line);
                } else if (line.startsWith("Cached:")) {
                    cachedSize = parseKb(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static long parseKb(String line) {
        // Every non-digit is stripped, so "MemFree:   123456 kB" gives 123456, and multiplying by
        // 1024 gives 126418944 bytes.
        return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
    }

    public long getFreeSize() {
        return freeSize;
    }

    public long getCachedSize() {
        return cachedSize;
    }
}
