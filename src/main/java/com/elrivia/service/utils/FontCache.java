/*
 * Keeps one process-wide map from asset path to Typeface, so each font file is read from assets
 * only once.
 */
package com.elrivia.service.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's assets, each loaded once.
 */
public class FontCache {

    private static final FontCache INSTANCE = new FontCache();
    private final Map<String, Typeface> fonts = new HashMap<>();

    public static FontCache getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized so that two threads asking for an unloaded path do not both create it; a path
     * that fails to load throws and stays uncached.
     */
    public synchronized Typeface getFont(Context context, String path) {
        Typeface typeface = fonts.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            fonts.put(path, typeface);
        }
        return typeface;
    }
}
