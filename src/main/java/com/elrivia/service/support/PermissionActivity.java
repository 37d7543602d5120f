/*
 * Abstract activity base with permission helpers that check runtime permissions and, in most
 * methods, request the missing ones. A false return from a requesting helper means a dialog is
 * pending; its result reaches the activity's permission-result callback with one of the request
 * codes below. It also reads the saved token through AppSettings.
 */
package com.elrivia.service.support;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elrivia.service.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionActivity extends SupportActivity {
    /**
     * Static and mutable, so one value is shared by every instance.
     */
    public static int permissionType = 0;
    /**
     * Request codes tell the permission-result callback which helper asked.
     */
    protected final static int REQUEST_CALL_PERMISSION = 1;
    protected final static int REQUEST_WRITE_STORAGE_PERMISSION = 12;
    protected final static int REQUEST_FINE_LOCATION_PERMISSION = 3;
    protected final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 4;

    /**
     * Reads the token through the AppSettings singleton for this context.
     */
    public String getUserAuth() {
        AppSettings appSettings = AppSettings.getInstance(this);
        return appSettings.getToken();
    }

    //check and request phone state, location and storage permissions
    public boolean checkAndRequestPermissions() {
        int phonestate = ContextCompat.checkSelfPermission(PermissionActivity.this, Manifest.permission.READ_PHONE_STATE);
        int location = ContextCompat.checkSelfPermission(PermissionActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        int writeStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only denied permissions are collected, so with location already granted the request
        // lists just phone state and storage.
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (phonestate != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // An empty list means all three are granted, so true returns without prompting.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(PermissionActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    //check and request location permission
    public boolean checkAndRequestLocationPermission(Context mContext) {
        String fineLocation = Manifest.permission.ACCESS_FINE_LOCATION;
        String courseLocation = Manifest.permission.ACCESS_COARSE_LOCATION;
        String[] permissions = new String[]{fineLocation, courseLocation};
        // Both coarse and fine location must be granted. If either is missing, both are requested
        // together under code 3.
        int hasCoursePermission = ActivityCompat.checkSelfPermission(mContext, courseLocation);
        int hasFinePermission = ActivityCompat.checkSelfPermission(mContext, fineLocation);
        if (hasCoursePermission != PackageManager.PERMISSION_GRANTED || hasFinePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permissions, REQUEST_FINE_LOCATION_PERMISSION);
            return false;
        } else
            return true;
    }

    //check storage and camera permission without requesting
    public boolean checkCameraPermission(Activity mContext) {
        String writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String camera = Manifest.permission.CAMERA;
        int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(mContext, writeStoragePermission);
        int hasCameraPermission = ActivityCompat.checkSelfPermission(mContext, camera);
        String[] permissions = new String[]{writeStoragePermission, camera};
        // Only checks and never prompts, so a false result here leaves the request to the caller.
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED || hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else
            return true;
    }

    //check and request storage and camera permission
    public boolean checkReadWriteStoragePermission(Context mContext) {
        String writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String camera = Manifest.permission.CAMERA;
        int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(mContext, writeStoragePermission);
        int hasCameraPermission = ActivityCompat.checkSelfPermission(mContext, camera);
        String[] permissions = new String[]{writeStoragePermission, camera};
        // Needs both write storage and camera. If either is missing, both are requested under code
        // 12.
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED || hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permissions, REQUEST_WRITE_STORAGE_PERMISSION);
            return false;
        } else
            return true;
    }

}
