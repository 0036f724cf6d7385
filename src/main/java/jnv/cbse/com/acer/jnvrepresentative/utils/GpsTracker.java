/*
 * Reads a location once, when the object is built, from the first enabled provider that has a last
 * known location, and keeps it. Callers ask canGetLocation before reading coordinates. When it is
 * false, they call showSettingsAlert, which offers the system location settings from the given
 * context.
 */
package jnv.cbse.com.acer.jnvrepresentative.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the last known location of the enabled providers; callers check the location permission
 * first.
 */
public class GpsTracker {
    private final Context context;
    /**
     * Assigned only in the constructor. It stays null when no provider is enabled or when none has
     * a last known location.
     */
    private Location location;

    public GpsTracker(Context context) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers. The loop stops at the first non-null
        // location, so provider order decides which fix is kept.
        for (String provider : locationManager.getProviders(true)) {
            location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                break;
            }
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * Requires canGetLocation() to be true; on a null location this throws NullPointerException.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    /**
     * Offers the location settings when no location could be read.
     */
    public void showSettingsAlert() {
        // The positive button starts ACTION_LOCATION_SOURCE_SETTINGS from the stored context, as
        // LoginActivityTest checks after clicking it.
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("No location is available. Open the location settings?")
                .setPositiveButton("Settings", (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Cancel", null)
                .show();
    }
}
