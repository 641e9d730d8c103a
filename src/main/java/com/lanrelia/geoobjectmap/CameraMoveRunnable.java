/*
 * Turns a downloaded geo object into map navigation on the UI thread. A null object only shows a
 * not-found toast. Otherwise it records the object as last opened, resets the object area, closes
 * an open side drawer and animates the camera to the object. When the download asked for info, it
 * also queues ShowInfoRunnable.
 */
package com.lanrelia.geoobjectmap;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/*

Runnable to move map camera.

UI thread only.

*/
class CameraMoveRunnable implements Runnable {

    final DownloadRunnable download;
    final GeoObject geoObject;

    CameraMoveRunnable (DownloadRunnable download, GeoObject geoObject) {
        this.download = download;
        this.geoObject = geoObject;
    }

    public void run () {
        if (geoObject == null) {
            download.activity.uiToast.showToast(StringRes.geoObjectNotFound, Toast.LENGTH_SHORT);
        } else {
            // Zoom 19 with tilt 0 and bearing 0 gives a close, flat, north-up view centred on the
            // object.
            CameraPosition cameraPosition = new CameraPosition(geoObject.position, 19f, 0f, 0f);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);

            // remember the last opened object
            download.activity.coordinateIdOfLastOpened = geoObject.name;
            download.activity.curObjectArea.reset();

            // close drawer
            if (download.activity.drawerLayout.isDrawerOpen(download.activity.subMenuGravity)) {
                download.activity.drawerLayout.closeDrawer(download.activity.subMenuGravity);
            }

            // move map camera
            GoogleMap map = download.activity.map;
            if (map != null) {
                // When the map is not ready the 1000 ms animation is skipped, but the drawer and
                // last-opened state have already been updated.
                map.animateCamera(cameraUpdate, 1000, null);
            }

            // show information activity
            if (download.showInfo) {
                // Show information activity after a delay.
                new Handler(Looper.getMainLooper()).postDelayed(new ShowInfoRunnable(this), 800);
            }
        }
    }
}
