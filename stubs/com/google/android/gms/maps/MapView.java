// Stand-in for Google Maps' MapView (play-services-maps, not served here). No tiles are drawn: the
// view paints a plain background with the 256 dp tile grid, the markers' images at their projected
// places and the shown info window (a child view, so it can be tapped); a tap on a marker, on the
// map or a drag are handed to its GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapView extends FrameLayout {
    private final GoogleMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint gridPaint = new Paint();
    private final Map<Object, Bitmap> iconCache = new HashMap<>();
    private View infoWindow;
    private boolean loadedReported;
    private float downX, downY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        map = new GoogleMap(this);
        setWillNotDraw(false);
        // Only a flat colour and, in onDraw, a tile grid are painted, where the library's MapView
        // draws map tiles.
        setBackgroundColor(Color.rgb(0xEC, 0xE8, 0xDF));
        gridPaint.setColor(Color.rgb(0xD0, 0xCC, 0xC2));
        gridPaint.setStrokeWidth(1f);
    }

    /** The map is handed to the callback on the main thread; it reports idle once laid out. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // The callback is posted at once, without the library's need for the host to forward
        // onCreate and the other lifecycle calls first.
        handler.post(new Runnable() {
            public void run() {
                callback.onMapReady(map);
                reportLoadedWhenLaidOut();
            }
        });
    }

    private void reportLoadedWhenLaidOut() {
        if (loadedReported) {
            return;
        }
        if (isLaidOut() && getWidth() > 0) {
            loadedReported = true;
            map.onLoaded();
        } else {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    if (r - l > 0 && !loadedReported) {
                        loadedReported = true;
                        removeOnLayoutChangeListener(this);
                        map.onLoaded();
                    }
                }
            });
        }
    }

    /**
     * Unlike View.postInvalidate, this also requests a new layout, so onLayout moves the info
     * window to the marker's new place.
     */
    @Override
    public void postInvalidate() {
        handler.post(new Runnable() {
            public void run() {
                requestLayout();
                invalidate();
            }
        });
    }

    void showInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            if (window.getParent() != null) {
                ((android.view.ViewGroup) window.getParent()).removeView(window);
            }
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            window.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    map.clickInfoWindow();
                }
            });
        }
    }

    /** The shown info window, or null. */
    public View getInfoWindowView() {
        return infoWindow;
    }

    View frameInfoContents(View contents) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setBackgroundColor(Color.WHITE);
        int pad = dp(8);
        frame.setPadding(pad, pad, pad, pad);
        frame.addView(contents);
        return frame;
    }

    View defaultInfoWindow(Marker marker) {
        if (marker.getTitle() == null) {
            return null;
        }
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        int pad = dp(8);
        box.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(getContext());
        title.setText(marker.getTitle());
        title.setTextColor(Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        box.addView(title);
        return box;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private Bitmap icon(Marker marker) {
        Object key = marker.getIcon();
        Bitmap bitmap = iconCache.get(key);
        if (bitmap == null) {
            bitmap = marker.getIcon().getBitmap(getContext());
            iconCache.put(key, bitmap);
        }
        return bitmap;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = map.getShownInfoWindowMarker();
        if (infoWindow != null && marker != null) {
            Point p = map.getProjection().toScreenLocation(marker.getPosition());
            int iconTop = p.y - Math.round(icon(marker).getHeight() * marker.getAnchorV());
            int w = infoWindow.getMeasuredWidth(), h = infoWindow.getMeasuredHeight();
            infoWindow.layout(p.x - w / 2, iconTop - h, p.x - w / 2 + w, iconTop);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Camera tilt and bearing are not applied, so the grid and markers are drawn flat and
        // north up, unlike on the library's map.
        Projection projection = map.getProjection();
        float tile = (float) (Projection.TILE_DP * projection.density
                * Math.pow(2, projection.camera.zoom - Math.floor(projection.camera.zoom)));
        Point origin = projection.toScreenLocation(new com.google.android.gms.maps.model.LatLng(0, 0));
        float startX = ((origin.x % tile) + tile) % tile, startY = ((origin.y % tile) + tile) % tile;
        for (float x = startX; x < getWidth(); x += tile) {
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }
        for (float y = startY; y < getHeight(); y += tile) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
        for (Marker marker : map.getMarkers()) {
            Bitmap bitmap = icon(marker);
            Point p = projection.toScreenLocation(marker.getPosition());
            canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() * marker.getAnchorU(),
                    p.y - bitmap.getHeight() * marker.getAnchorV(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a one-finger tap or drag is handled here, while the library's map also supports
        // pinch zoom, rotation and fling.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > dp(8)) {
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.panBy(downX - event.getX(), downY - event.getY());
                } else {
                    tap(Math.round(event.getX()), Math.round(event.getY()));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void tap(int x, int y) {
        Projection projection = map.getProjection();
        List<Marker> markers = map.getMarkers();
        // The last marker added is tested first because it is drawn on top; zIndex plays no part
        // here, unlike in the library.
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Bitmap bitmap = icon(marker);
            Point p = projection.toScreenLocation(marker.getPosition());
            float left = p.x - bitmap.getWidth() * marker.getAnchorU();
            float top = p.y - bitmap.getHeight() * marker.getAnchorV();
            if (x >= left && x <= left + bitmap.getWidth() && y >= top && y <= top + bitmap.getHeight()) {
                map.clickMarker(marker);
                return;
            }
        }
        map.clickMap(projection.fromScreenLocation(new Point(x, y)));
    }
}
