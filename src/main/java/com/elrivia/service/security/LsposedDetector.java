/*
 * Checks for LSPosed or Riru by testing two fixed module directories, then falls back to scanning
 * this process's memory map for two library file names.
 */
package com.elrivia.service.security;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class LsposedDetector {

    private static final String[] MODULE_PATHS = {
            "/data/adb/modules/riru",
            "/data/adb/modules/lsposed"
    };

    /**
     * Compared case-sensitively, because this scan does not lowercase the map lines.
     */
    private static final String[] LIB_NAMES = {
            "liblsposed.so",
            "libriru.so"
    };

    public static boolean isLsposedPresent() {
        for (String path : MODULE_PATHS) {
            if (new File(path).exists()) return true;
        }
        return scanProcMaps();
    }

    /**
     * Any read failure is swallowed and reported as no match.
     */
    private static boolean scanProcMaps() {
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = br.readLine()) != null) {
                for (String lib : LIB_NAMES) {
                    if (line.contains(lib)) return true;
                }
            }
        } catch (Exception ignored) {}
        return false;
    }
}
