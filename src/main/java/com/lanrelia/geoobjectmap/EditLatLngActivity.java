/*
 * Lets the user move a place's pin and posts the new coordinates. onCreate reads the place
 * snapshot from the "geo_info" extra and requests the map. onMapReady adds a fixed marker at the
 * old spot and a draggable one over it; taps and drags move that one. The submit button runs
 * startPostLatLng, which shows a progress dialog and posts on a single-thread executor. Cancelling
 * the dialog interrupts the post through postFuture.
 */
package com.lanrelia.geoobjectmap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * Moves a place's pin. The old position keeps its marker; a second, draggable marker is the new
 * position, moved by dragging it or by tapping the map. Sending posts "update_object" with the
 * place's id and the new lat/lng, as the edit screen sends them (no other field, so nothing else
 * of the place changes). On success the caller gets RESULT_OK with "is_geo_edited".
 */
public class EditLatLngActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener, View.OnClickListener, ProgressDialogFragment.OnProgressCancelListener {
    /**
     * onProgressCancel cancels the post only when the dialog with this tag reports a cancel.
     */
    protected static final String PROGRESS_TAG_POST_LAT_LNG = "post_lat_lng";

    protected GeoObject.MarkerSnapshot geoInfo;
    protected GoogleMap map;
    protected Marker newMarker;
    protected ToastHelper uiToast;
    protected ExecutorService httpExecutor;
    /**
     * The latest submitted post, kept so a cancel can interrupt it; null until the first submit.
     */
    protected Future<?> postFuture;

    /**
     * The marker of the position the place has now. Subclasses set its icon and anchor.
     */
    protected MarkerOptions createMarkerOptionsForOldMarker(GeoObject.MarkerSnapshot old) {
        // Sets only the position, so the old marker keeps the map's default icon unless a subclass
        // sets one.
        return new MarkerOptions().position(new LatLng(old.latitude, old.longitude));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One worker thread runs the posts in submission order, off the UI thread.
        httpExecutor = Executors.newSingleThreadExecutor();
        uiToast = new ToastHelper(this.getApplicationContext());
        setContentView(LayoutRes.activityEditLatLng);
        setTitle(StringRes.titleEditLatLng);
        try {
            // A missing or wrongly typed extra leaves geoInfo null; the check below then shows an
            // error toast and finishes.
            this.geoInfo = (GeoObject.MarkerSnapshot) getIntent().getSerializableExtra("geo_info");
        } catch (Exception e) {
        }
        if (this.geoInfo == null) {
            uiToast.showToast(StringRes.errorOccurred, Toast.LENGTH_SHORT);
            finish();
            // Returning here means the map is never requested, so onMapReady never runs with a
            // null geoInfo.
            return;
        }
        ((Button) findViewById(IdRes.submitLatLng)).setOnClickListener(this);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(IdRes.editLatLngMap)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        LatLng old = new LatLng(geoInfo.latitude, geoInfo.longitude);
        map.addMarker(createMarkerOptionsForOldMarker(geoInfo));
        // Starts at the old position with zIndex 1, so it draws above the old marker and can still
        // be grabbed where the two overlap.
        newMarker = map.addMarker(new MarkerOptions().position(old).draggable(true).zIndex(1f));
        map.setOnMapClickListener(this);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(old, 19f));
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Drags move the marker without this listener; submit reads either kind of move through
        // getPosition.
        newMarker.setPosition(latLng);
    }

    @Override
    public void onClick(View v) {
        // newMarker stays null until onMapReady, so a tap before the map loads does nothing.
        if (v.getId() == IdRes.submitLatLng && newMarker != null) {
            try {
                startPostLatLng(newMarker.getPosition());
            } catch (RejectedExecutionException e) {
            }
        }
    }

    @Override
    public void onProgressCancel(String tag) {
        if (PROGRESS_TAG_POST_LAT_LNG.equals(tag) && postFuture != null) {
            // cancel(true) interrupts the worker, which shows the canceled toast if the upload
            // reports the interrupt.
            postFuture.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running post and keeps queued ones from starting.
        httpExecutor.shutdownNow();
    }

    protected Map<String, String> getPostParamsOfLatLng(LatLng position) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cmd", "update_object");
        // The place's name field is what the server gets as its id, under the key coodinate_id.
        params.put("coodinate_id", geoInfo.name);
        params.put("lat", String.valueOf(position.latitude));
        params.put("lng", String.valueOf(position.longitude));
        params.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));
        return params;
    }

    protected void startPostLatLng(final LatLng position) {
        final ProgressDialogFragment f = ProgressDialogFragment.newInstance(this, getString(StringRes.progressPosting));
        f.show(getSupportFragmentManager(), PROGRESS_TAG_POST_LAT_LNG);
        postFuture = httpExecutor.submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream in = null;
                try {
                    // position was captured at submit, so moving the marker afterwards does not
                    // change this post.
                    conn = new MultipartUploader().postForm(ApiUrls.getApiUrl(EditLatLngActivity.this), getPostParamsOfLatLng(position));
                    in = conn.getInputStream();
                    // A null code means success. system_maintenance and uneditable_geo_object get
                    // their own toasts; any other code gets the generic failure toast.
                    String errorCode = ErrorResponseParser.parseErrorCode(in);
                    if (errorCode == null) {
                        Intent it = new Intent();
                        it.putExtra("is_geo_edited", true);
                        // The map screen sees is_geo_edited in the result and downloads its area
                        // again.
                        setResult(RESULT_OK, it);
                        uiToast.showToast(StringRes.editSucceeded, Toast.LENGTH_SHORT);
                        // This code runs on the executor, so finish is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else if ("system_maintenance".equals(errorCode)) {
                        uiToast.showToast(StringRes.systemMaintenance, Toast.LENGTH_SHORT);
                    } else if ("uneditable_geo_object".equals(errorCode)) {
                        uiToast.showToast(StringRes.uneditableGeoObject, Toast.LENGTH_SHORT);
                    } else {
                        uiToast.showToast(StringRes.postFailed, Toast.LENGTH_SHORT);
                    }
                } catch (InterruptedException e) {
                    uiToast.showToast(StringRes.canceled, Toast.LENGTH_SHORT);
                } catch (MultipartUploader.UploadException e) {
                    uiToast.showToast(StringRes.uploadFailed, Toast.LENGTH_SHORT);
                } catch (Exception e) {
                    uiToast.showToast(StringRes.postFailed, Toast.LENGTH_SHORT);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ex) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    try {
                        // The dialog is dismissed whatever the outcome. Any exception from
                        // dismissing is ignored, so it cannot escape the worker.
                        f.dismissAllowingStateLoss();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }
}
