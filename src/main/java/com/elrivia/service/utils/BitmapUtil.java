/*
 * Reads the image behind a content or file Uri into a Bitmap, and returns null instead of
 * throwing.
 */
package com.elrivia.service.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * The image at uri, or null when it cannot be read.
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        // try-with-resources closes the stream whether decoding works or not; a missing Uri ends
        // in IOException and an unpermitted one in SecurityException, and both return null.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
