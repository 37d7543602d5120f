package com.elrivia.service.location;

import android.location.Location;

public interface Listener { //callback interface
    /**
     * Interface fields are implicitly public static final, so every implementer shares this one
     * tag.
     */
    String TAG = "Location_Sample_Logs";

    /**
     * Called when location is turned on.
     */
     void locationOn();

    /**
     * Called when the location request is cancelled.
     */
     void locationCancelled();

    /**
     * Called with the current location.
     */
     void currentLocation(Location location);

}
