/*
 * Constructing the tracker at once registers it with each enabled provider, network then GPS, and
 * seeds the stored coordinates from their last known fixes. Later fixes arrive through
 * onLocationChanged, which overwrites latitude and longitude and marks a position as known. The
 * registration lasts until stopUsingTracking removes it for both providers together.
 * showSettingsAlert only opens a dialog and does not re-read the location afterwards.
 */
package com.user.gentack.services;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.user.gentack.R;

/**
 * Reads the device position from the GPS and network providers and keeps it updated until
 * stopUsingTracking. Without the location permission it reads nothing.
 */
public class GpsTracker implements LocationListener {

    /**
     * 60 * 1000 ms, a minimum of 60 seconds between updates.
     */
    private static final long MIN_TIME_BW_UPDATES = 60 * 1000;
    /**
     * Minimum movement of 10 metres between updates.
     */
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Context context;
    private LocationManager locationManager;
    private boolean canGetLocation;
    private double latitude;
    private double longitude;

    public GpsTracker(Context context) {
        this.context = context;
        // Runs in the constructor, so a new tracker already holds the last known position when one
        // was available.
        getLocation();
    }

    private void getLocation() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With no manager or neither permission, nothing registers, the coordinates stay 0.0 and
        // isCanGetLocation stays false.
        if (locationManager == null || !hasPermission()) return;
        try {
            // The network fix comes first; a GPS fix, being more precise, replaces it.
            Location location = null;
            // For example, with a network last fix and GPS enabled but without one, location stays
            // the network fix.
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (!locationManager.isProviderEnabled(provider)) continue;
                // This overload delivers on the calling thread's Looper, so the tracker must be
                // built on a thread that has one, such as the main thread.
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) location = last;
            }
            // Passing the seed fix through onLocationChanged sets canGetLocation just as a live
            // update does.
            if (location != null) onLocationChanged(location);
        } catch (SecurityException | IllegalArgumentException e) {
            // An exception ends setup early; a provider registered before it stays registered.
            e.printStackTrace();
        }
    }

    private boolean hasPermission() {
        // Either a fine or a coarse grant counts as permission.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True once a position is known.
     */
    public boolean isCanGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void stopUsingTracking() {
        if (locationManager != null) {
            // One call stops both providers, since the same listener was registered with each; the
            // last coordinates stay readable afterwards.
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Offers to open the location settings.
     */
    public void showSettingsAlert() {
        // context must be able to show a dialog, such as an Activity; an application context
        // cannot host an AlertDialog.
        new AlertDialog.Builder(context)
                .setMessage(R.string.enable_gps)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No result comes back, so the tracker does not learn when location is
                        // switched on.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Overwrites without comparing accuracy, so a network fix arriving after a GPS fix
        // replaces it.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        canGetLocation = true;
    }

    /**
     * Provider status and enable or disable changes are ignored; the stored position simply stops
     * changing.
     */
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
