/*
 * Opens the info screen for the object a CameraMoveRunnable moved to, skipping it if the
 * activity's map is null when the delayed post runs.
 */
package com.lanrelia.geoobjectmap;

/*

Runnable to show information.

UI thread only.

*/
class ShowInfoRunnable implements Runnable {

    final CameraMoveRunnable cameraMove;

    ShowInfoRunnable (CameraMoveRunnable cameraMove) {
        this.cameraMove = cameraMove;
    }

    public void run () {
        GeoMapActivity activity = cameraMove.download.activity;
        if (activity.map != null) {
            activity.showInfoActivity(cameraMove.geoObject);
        }
    }
}
