package com.elrivia.service.security;

import java.io.File;

public final class RootDetector {

    private static final String[] ROOT_PATHS = {
            "/system/xbin/su", "/system/bin/su", "/sbin/su", "/su/bin/su",
            "/system/xbin/busybox", "/system/app/Superuser.apk", "/system/app/SuperSU.apk"
    };

    /**
     * Rooted when an su binary, busybox in the system partition or a superuser app is present.
     */
    public static boolean isRooted() {
        for (String path : ROOT_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
