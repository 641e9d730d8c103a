/*
 * Fetches raw VAST document data from a URL and reports it asynchronously as a TaskResult to the
 * nested listener.
 */
package jp.obnotia.sscore.vast;

import androidx.annotation.NonNull;

import java.net.URL;

import result.TaskResult;

public interface VastLoadable {
    interface OnVastLoadListener {
        void onVastLoaded(@NonNull TaskResult result);
    }

    void loadData(@NonNull URL url, @NonNull OnVastLoadListener listener);
}
