// Stand-in for the Google Maps view: a FrameLayout holding one stand-in GoogleMap, handed out on
// the main looper by getMapAsync. It draws no tiles: a plain background with the map's polylines
// and markers placed by a Web Mercator projection around the camera.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setBackgroundColor(0xFFE8EAE3);
    }

    // The stand-in has nothing to restore, start or release with the host's lifecycle.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** Mercator x of a longitude, 0..1 across the world. */
    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Mercator y of a latitude, 0 at the top and 1 at the bottom of the world. */
    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeOf(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }

    /** The camera that centres the bounds and fits them in a view of the given size. */
    static CameraPosition fit(LatLngBounds bounds, int padding, int width, int height, float density, float currentZoom) {
        double west = worldX(bounds.southwest.longitude);
        double east = worldX(bounds.northeast.longitude);
        double north = worldY(bounds.northeast.latitude);
        double south = worldY(bounds.southwest.latitude);
        LatLng center = new LatLng(latitudeOf((north + south) / 2), (west + east) / 2 * 360 - 180);
        float zoom = currentZoom;
        int usableWidth = width - 2 * padding;
        int usableHeight = height - 2 * padding;
        if (usableWidth > 0 && usableHeight > 0) {
            double tile = 256 * density;
            double zoomX = east > west ? Math.log(usableWidth / ((east - west) * tile)) / Math.log(2) : GoogleMap.MAX_ZOOM;
            double zoomY = south > north ? Math.log(usableHeight / ((south - north) * tile)) / Math.log(2) : GoogleMap.MAX_ZOOM;
            zoom = (float) Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, Math.min(zoomX, zoomY)));
        }
        return new CameraPosition(center, zoom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        CameraPosition camera = map.getCameraPosition();
        double scale = 256 * getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        double originX = worldX(camera.target.longitude) * scale - getWidth() / 2.0;
        double originY = worldY(camera.target.latitude) * scale - getHeight() / 2.0;
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline polyline : map.getPolylines()) {
            paint.setColor(polyline.getColor());
            paint.setStrokeWidth(polyline.getWidth());
            List<LatLng> points = polyline.getPoints();
            for (int i = 1; i < points.size(); i++) {
                canvas.drawLine(
                        (float) (worldX(points.get(i - 1).longitude) * scale - originX),
                        (float) (worldY(points.get(i - 1).latitude) * scale - originY),
                        (float) (worldX(points.get(i).longitude) * scale - originX),
                        (float) (worldY(points.get(i).latitude) * scale - originY), paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFD32F2F);
        float radius = 6 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.getMarkers()) {
            float x = (float) (worldX(marker.getPosition().longitude) * scale - originX);
            float y = (float) (worldY(marker.getPosition().latitude) * scale - originY);
            Bitmap icon = marker.getIconBitmap();
            if (icon != null) {
                // Like a pin, the image stands on its point.
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
            } else {
                canvas.drawCircle(x, y, radius, paint);
            }
        }
    }
}
