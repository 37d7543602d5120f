/*
 * Exposes a native tamper check from the "security" library, loaded once when the class
 * initializes.
 */
package com.elrivia.service.security;

public class NativeSecurity {

    static {
        System.loadLibrary("security");
    }

    public static native boolean isTampered();
}
