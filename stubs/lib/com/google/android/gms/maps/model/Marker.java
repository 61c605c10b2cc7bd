// Stand-in for the Google Maps model's marker: a point kept by the map, which can be moved.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class Marker {

    private final String title;
    private final BitmapDescriptor icon;
    private final Runnable onChange;
    private LatLng position;

    /** Made by the stand-in GoogleMap; onChange redraws the map. */
    public Marker(MarkerOptions options, Runnable onChange) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.onChange = onChange;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** The marker's image, or null for the default one. */
    public Bitmap getIconBitmap() {
        return icon == null ? null : icon.bitmap;
    }
}
