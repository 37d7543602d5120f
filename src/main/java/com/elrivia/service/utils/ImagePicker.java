package com.elrivia.service.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * One chooser for taking a photo or picking an image from the gallery, and the picked image back
 * as a Bitmap.
 */
public class ImagePicker {

    /**
     * The file the camera writes into; a result without data is read from it.
     */
    private static File cameraFile;

    /**
     * A chooser over the gallery pick, with the camera capture into imageFile as an extra choice.
     */
    public static Intent getPickImageIntent(Context context, File imageFile) {
        cameraFile = imageFile;
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile));
        takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(pickIntent, "Select image");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent});
        return chooser;
    }

    /**
     * The picked image, or the photo taken when the result has no data; null when the pick was
     * cancelled or the image cannot be read.
     */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent imageReturnedIntent) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        boolean isCamera = imageReturnedIntent == null || imageReturnedIntent.getData() == null;
        if (isCamera && cameraFile == null) {
            return null;
        }
        Uri selectedImage = isCamera ? Uri.fromFile(cameraFile) : imageReturnedIntent.getData();
        return BitmapUtil.decodeUriAsBitmap(context, selectedImage);
    }
}
