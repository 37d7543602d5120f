package com.elrivia.service.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;

/**
 * Reads the device location through Android's LocationManager and reports it to the given
 * Listener: locationOn() when updates start, currentLocation() for each fix, locationCancelled()
 * when there is no permission or no enabled provider. A high-accuracy request reads GPS, any other
 * the network provider; when that one is off the other is tried.
 */
public class GpsTrackerActivity2 implements LocationListener {

    private final Activity activity;
    private final LocationRequest request;
    /**
     * true keeps the updates running; false stops them after the first fix.
     */
    private final boolean continuous;
    /**
     * true reports the provider's last known location at once, before a fresh fix arrives.
     */
    private final boolean useLastKnown;
    private final Listener listener;
    private LocationManager locationManager;

    public GpsTrackerActivity2(Activity activity, LocationRequest request, boolean continuous, boolean useLastKnown, Listener listener) {
        this.activity = activity;
        this.request = request;
        this.continuous = continuous;
        this.useLastKnown = useLastKnown;
        this.listener = listener;
    }

    public void startLocation() {
        if (activity == null) return;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.locationCancelled();
            return;
        }
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!locationManager.isProviderEnabled(provider)) {
            provider = provider.equals(LocationManager.GPS_PROVIDER) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        }
        if (!locationManager.isProviderEnabled(provider)) {
            listener.locationCancelled();
            return;
        }
        listener.locationOn();
        if (useLastKnown) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                listener.currentLocation(last);
                if (!continuous) return;
            }
        }
        locationManager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), this, Looper.getMainLooper());
    }

    public void stopLocation() {
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!continuous) stopLocation();
        listener.currentLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
