/*
 * Holds the settings for one crop request, which the constructor fills with defaults: JPEG output,
 * a 1:1 aspect, 300x300 output and 640x854 compression at quality 90. Most fields are
 * package-private, so other classes in this package read and change them directly rather than
 * through accessors.
 */
package com.elrivia.service.imagePicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class CropParams {
    private static final String CROP_TYPE = "image/*";
    /**
     * Bitmap.CompressFormat is an enum, so toString gives the constant name, JPEG.
     */
    private static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString();

    private static final int DEFAULT_COMPRESS_QUALITY = 90;
    private static final int DEFAULT_COMPRESS_WIDTH = 640;
    private static final int DEFAULT_COMPRESS_HEIGHT = 854;
    private static final int DEFAULT_ASPECT = 1;
    private static final int DEFAULT_OUTPUT = 300;

    public Context context;
    public String type;
    public Uri uri;
    String outputFormat;
    boolean returnData;
    boolean noFaceDetection;
    boolean scaleUpIfNeeded = true;
    public boolean enable = true;
    boolean scale = true;
    public boolean compress = false;
    int compressQuality;
    int compressWidth;
    int compressHeight;
    int aspectX;
    int aspectY;
    int outputX;
    int outputY;

    /**
     * Sets the defaults first and calls refreshUri last, so uri is already set when construction
     * ends.
     */
    public CropParams(Context context) {
        this.context = context;
        type = CROP_TYPE;

        outputFormat = OUTPUT_FORMAT;
        returnData = false;
        noFaceDetection = true;
        scaleUpIfNeeded = true;
        enable = true;

        compressQuality = DEFAULT_COMPRESS_QUALITY;
        compressWidth = DEFAULT_COMPRESS_WIDTH;
        compressHeight = DEFAULT_COMPRESS_HEIGHT;

        aspectX = DEFAULT_ASPECT;
        aspectY = DEFAULT_ASPECT;

        outputX = DEFAULT_OUTPUT;
        outputY = DEFAULT_OUTPUT;

        refreshUri();
    }

    /**
     * Replaces uri with the value from CropHelper.generateUri; callers can call it again for a new
     * target without rebuilding the other settings.
     */
    public void refreshUri() {
        uri = CropHelper.generateUri();
    }

}
