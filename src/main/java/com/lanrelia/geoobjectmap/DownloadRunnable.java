/*
 * Fetches one geo object for the given ids through the activity on a worker thread, then hands the
 * result, possibly null, to CameraMoveRunnable on the UI thread. Each kind of failure maps to one
 * toast, and the progress dialog is dismissed on every path.
 */
package com.lanrelia.geoobjectmap;

import android.widget.Toast;

import java.util.List;

/*

Runnable to download geo object.

Download geo object on worker thread, and move map camera on UI thread.

*/
class DownloadRunnable implements Runnable {

    final GeoMapActivity activity;
    final List objectIds;
    final boolean showInfo;
    final ProgressDialogFragment progress;

    DownloadRunnable (GeoMapActivity activity, List objectIds, boolean showInfo, ProgressDialogFragment progress) {
        this.activity = activity;
        this.objectIds = objectIds;
        this.showInfo = showInfo;
        this.progress = progress;
    }

    public void run () {
        try {
            GeoObject geoObject = activity.downloadJustOneGeoObject(objectIds);

            // throw if the thread is interrupted
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // move map camera
            activity.runOnUiThread(new CameraMoveRunnable(this, geoObject));

        } catch (InterruptedException ite) {
            activity.uiToast.showToast(StringRes.operationInterrupted, Toast.LENGTH_SHORT);
        } catch (MultipartUploader.UploadException ue) {
            activity.uiToast.showToast(StringRes.uploadError, Toast.LENGTH_SHORT);
        } catch (ServerErrors.ApiException ae) {
            // Only the not-found error code gets its own message; any other API error falls back
            // to the general one.
            if ("geo_object_not_found".equals(ae.errorCode)) {
                activity.uiToast.showToast(StringRes.geoObjectNotFound, Toast.LENGTH_SHORT);
            } else {
                activity.uiToast.showToast(StringRes.generalError, Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            activity.uiToast.showToast(StringRes.generalError, Toast.LENGTH_SHORT);
        } finally {
            // dismiss progress dialog
            progress.dismissAllowingStateLoss();
        }
    }
}
