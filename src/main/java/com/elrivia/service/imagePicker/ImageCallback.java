/*
 * Base for image result listeners: every method has an empty body, so a subclass overrides only
 * the success, failure, selection, crop or video events it needs.
 */
package com.elrivia.service.imagePicker;

import android.graphics.Bitmap;

import java.io.File;

public abstract class ImageCallback {
    public void onSuccess(File imageFile, Bitmap fixBitmap) {
    }

    public void onFail() {
    }

    public void onFileSelected(File file) {
    }

    public void onCrop(File croppedFile, Bitmap fixBitmap, boolean isSuccess,
                       String message) {
    }

    public void onVideo(File videoFile, Bitmap videoThumbnail, File thumbFile, boolean isSuccess, String message) {

    }
}
