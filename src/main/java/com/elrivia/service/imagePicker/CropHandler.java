/*
 * Contract for a crop flow: it supplies CropParams, takes activity results through handleIntent
 * and receives the cropped, compressed, cancelled or failed outcome.
 */
package com.elrivia.service.imagePicker;

import android.content.Intent;
import android.net.Uri;

public interface CropHandler {
	public CropParams getCropParams();
	public void onPhotoCropped(Uri uri);
	public void onCompressed(Uri uri);
	public void onCancel();
	public void onFailed(String message);
	public void handleIntent(Intent intent, final int requestCode);
}
