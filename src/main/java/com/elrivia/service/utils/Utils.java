/*
 * Small stateless UI and data helpers used across screens: a blocking spinner dialog, camera and
 * storage permission requests, toasts, alerts and snackbars, a content Uri's file name, date
 * reformatting, stream reading and text checks; connectivity is passed on to NetworkConnection.
 */
package com.elrivia.service.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {

    /**
     * Request code given to requestPermissions; the activity's onRequestPermissionsResult receives
     * it and tells this request apart by it.
     */
    public static final int REQUEST_CAMERA_GALLERY_PERMISSION = 11;

    public static void Log(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    /**
     * Shows a progress spinner on a see-through dialog and returns it; the caller dismisses it.
     */
    public static Dialog callTransparentDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // This has to come before setContentView, because a window feature cannot be requested
        // after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Not cancelable, so back or an outside tap cannot close it; only dismiss() does.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        return dialog;
    }

    public static boolean checkConnectivity(Context context) {
        return NetworkConnection.connectionChecking(context);
    }

    public static void checkPermitionCameraGaller(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_GALLERY_PERMISSION);
    }

    /**
     * The display name of a picked document, or the last part of its path.
     */
    public static String getFileNameFromUri(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // cursor is null when the provider returns none, and moveToFirst is false for zero
            // rows.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                // getColumnIndex gives -1 when the provider has no display-name column.
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException ignored) {
        }
        // This fallback is null when the Uri has no path segments.
        return uri.getLastPathSegment();
    }

    /**
     * "2024-01-05 14:30:00" becomes "05 Jan 2024 02:30 PM"; a value in another form is shown as it is.
     */
    public static String getFormattedDateTo(String date) {
        if (date == null) return "";
        try {
            SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // The formatters are made per call because SimpleDateFormat is not thread-safe; hh
            // with a prints hour 00 as 12 AM and 14 as 02 PM.
            return new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH).format(from.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static boolean isNotEmpaty(String value) {
        // True for any non-null, non-empty value; whitespace alone counts as not empty.
        return !TextUtils.isEmpty(value);
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        // Copies 8 KB at a time until read returns -1; the stream is left open for the caller to
        // close.
        while ((read = inputStream.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        return buffer.toByteArray();
    }

    /**
     * The name without a leading "Dr" title.
     */
    public static String remove_dr(String name) {
        // Trims first, then drops a case-insensitive Dr, an optional dot and the spaces after it,
        // so " dr.  X " gives "X"; a null name throws.
        return name.trim().replaceFirst("^(?i)dr\\.?\\s*", "");
    }

    public static void showMessageDialog(Context context, String title, String message) {
        // A null listener still closes the dialog on OK.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A short message at the bottom of the view; an error one is shown in red.
     */
    public static void snackbar(View view, String message, boolean isError, Activity activity) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        if (isError) {
            // Colours the snackbar's own view, so the whole bar turns red, not just the text.
            snackbar.getView().setBackgroundColor(Color.RED);
        }
        snackbar.show();
    }
}
