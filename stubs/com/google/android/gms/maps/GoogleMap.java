// Stand-in for Google Maps' GoogleMap (play-services-maps, not served here). A renderer is not
// rebuilt: the map keeps its markers, camera, info window adapter and listeners, answers
// getProjection() from the camera and the size of its MapView, and reports camera moves to the
// listeners (idle after each move, on the main thread). The MapView draws the markers and the
// shown info window, and turns taps into the clicks below.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    private static final int DEFAULT_ANIMATION_MS = 300;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private OnCameraIdleListener onCameraIdleListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapClickListener onMapClickListener;
    private int moveCount;
    private int idleReportedMove = -1;
    private Runnable pendingAnimation;
    private CancelableCallback pendingCallback;

    GoogleMap(MapView view) {
        this.view = view;
    }

    // --- markers ---

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public void clear() {
        showInfoWindow(null);
        markers.clear();
        invalidate();
    }

    /** The markers now on the map, in the order they were added (stand-in for what the map shows). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Called by Marker.showInfoWindow (null hides the window). */
    public void showInfoWindow(Marker marker) {
        infoWindowMarker = marker;
        view.showInfoWindow(marker == null ? null : makeInfoWindow(marker));
    }

    public Marker getShownInfoWindowMarker() {
        return infoWindowMarker;
    }

    private View makeInfoWindow(Marker marker) {
        if (infoWindowAdapter != null) {
            View window = infoWindowAdapter.getInfoWindow(marker);
            if (window != null) {
                return window;
            }
            View contents = infoWindowAdapter.getInfoContents(marker);
            if (contents != null) {
                return view.frameInfoContents(contents);
            }
        }
        return view.defaultInfoWindow(marker);
    }

    /** Called by Marker when it changes, so the view draws it anew. */
    public void invalidate() {
        view.postInvalidate();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    // --- camera ---

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, viewWidth(), viewHeight(), density());
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        int move = ++moveCount;
        setCamera(update.change.apply(camera, getProjection()));
        postIdle(move, 0);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    /** The camera reaches the target when durationMs have passed on the main looper; then callback and idle. */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        cancelAnimation();
        final int move = ++moveCount;
        final CameraPosition target = update.change.apply(camera, getProjection());
        pendingCallback = callback;
        pendingAnimation = new Runnable() {
            public void run() {
                pendingAnimation = null;
                pendingCallback = null;
                setCamera(target);
                if (callback != null) {
                    callback.onFinish();
                }
                postIdle(move, 0);
            }
        };
        handler.postDelayed(pendingAnimation, Math.max(0, durationMs));
    }

    /** A pan gesture of the user by the given screen pixels: moves the camera and reports idle. */
    public void panBy(float xPixel, float yPixel) {
        cancelAnimation();
        int move = ++moveCount;
        setCamera(CameraUpdateFactory.scrollBy(xPixel, yPixel).change.apply(camera, getProjection()));
        postIdle(move, 0);
    }

    private void cancelAnimation() {
        if (pendingAnimation != null) {
            handler.removeCallbacks(pendingAnimation);
            pendingAnimation = null;
            CancelableCallback callback = pendingCallback;
            pendingCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private void setCamera(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        double lat = Math.max(-85.05112878, Math.min(85.05112878, position.target.latitude));
        camera = new CameraPosition(new LatLng(lat, position.target.longitude), zoom,
                Math.max(0f, Math.min(90f, position.tilt)), ((position.bearing % 360f) + 360f) % 360f);
        invalidate();
    }

    /** Idle is reported once the last move has settled; a newer move replaces the report. */
    private void postIdle(final int move, long delayMs) {
        handler.postDelayed(new Runnable() {
            public void run() {
                if (move == moveCount && move != idleReportedMove && pendingAnimation == null && onCameraIdleListener != null) {
                    idleReportedMove = move;
                    onCameraIdleListener.onCameraIdle();
                }
            }
        }, delayMs);
    }

    /** The map reports idle once it is laid out, as the real map does after loading. */
    void onLoaded() {
        postIdle(moveCount, 0);
    }

    private int viewWidth() {
        return view.getWidth() > 0 ? view.getWidth() : displayMetrics().widthPixels;
    }

    private int viewHeight() {
        return view.getHeight() > 0 ? view.getHeight() : displayMetrics().heightPixels;
    }

    private float density() {
        return displayMetrics().density;
    }

    private DisplayMetrics displayMetrics() {
        return view.getResources().getDisplayMetrics();
    }

    // --- user input (the MapView calls these for taps; host code may call them too) ---

    /** A tap on the marker: the info window shows and the camera centres on it. */
    public void clickMarker(Marker marker) {
        marker.showInfoWindow();
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    /** A tap on the shown info window. */
    public void clickInfoWindow() {
        if (infoWindowMarker != null && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    /** A tap on the map away from markers: hides the info window. */
    public void clickMap(LatLng latLng) {
        showInfoWindow(null);
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(latLng);
        }
    }

    // --- settings and listeners ---

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.onCameraIdleListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

}
