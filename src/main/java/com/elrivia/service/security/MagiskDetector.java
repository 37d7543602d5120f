/*
 * Checks for Magisk by testing four fixed paths and falling back to a scan of this process's
 * memory map for four keywords.
 */
package com.elrivia.service.security;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class MagiskDetector {

    /**
     * One existing path is enough. /data/adb/modules/ is the parent of the paths LsposedDetector
     * tests, so any module directory there returns true.
     */
    private static final String[] MAGISK_PATHS = {
            "/sbin/.magisk/",
            "/data/adb/magisk/",
            "/data/adb/modules/",
            "/dev/zygisk"
    };

    public static boolean isMagiskPresent() {
        for (String path : MAGISK_PATHS) {
            if (new File(path).exists()) return true;
        }
        return scanProcMaps();
    }

    private static boolean scanProcMaps() {
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Lowercasing makes the keyword match case-insensitive; read errors give false.
                line = line.toLowerCase();
                if (line.contains("magisk") || line.contains("zygisk")
                        || line.contains("lsposed") || line.contains("xposed")) {
                    return true;
                }
            }
        } catch (Exception ignored) {}
        return false;
    }
}
