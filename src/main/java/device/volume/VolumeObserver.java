/*
 * Watches system settings for changes and recomputes the music-stream volume as a 0..1 ratio on a
 * single background thread. The new value is posted to callback on handler only when it differs
 * from the last one. register submits an initial computation and then starts observing. onChange
 * skips submitting while an earlier task has not yet cleared updatePending. unregister stops
 * observing and shuts the executor down, after which onChange does nothing.
 */
package device.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class VolumeObserver extends ContentObserver {
    private final AudioManager audioManager;
    private final VolumeCalculator calculator;
    private final Context context;
    private final ExecutorService executor;
    final Handler handler;
    /**
     * Starts at -1, which getVolumeRatio never returns, so the first computed ratio always differs
     * and is reported.
     */
    final AtomicReference lastVolume;
    final com.iab.omid.library.supershipjp.devicevolume.c_2 callback;
    final AtomicBoolean updatePending;

    public VolumeObserver(Handler handler, Context context, VolumeCalculator calculator, com.iab.omid.library.supershipjp.devicevolume.c_2 volumeChangeCallback) {
        super(handler);
        this.lastVolume = new AtomicReference(Float.valueOf(-1.0f));
        this.updatePending = new AtomicBoolean(false);
        // One thread runs the update tasks one at a time, in submission order.
        this.executor = Executors.newSingleThreadExecutor();
        this.handler = handler;
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService("audio");
        this.calculator = calculator;
        this.callback = volumeChangeCallback;
    }

    static float computeRatio(VolumeObserver volumeObserver) {
        return volumeObserver.calculator.getVolumeRatio(volumeObserver.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), volumeObserver.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    public void register() {
        this.executor.submit(new VolumeUpdateTask(this));
        this.context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public void unregister() {
        this.context.getContentResolver().unregisterContentObserver(this);
        this.executor.shutdown();
    }

    @Override
    public void onChange(boolean selfChange) {
        // The isShutdown check avoids submitting after unregister, which would throw
        // RejectedExecutionException; getAndSet(true) lets only the first change through until a
        // task clears the flag.
        if (this.executor.isShutdown() || this.updatePending.getAndSet(true)) {
            return;
        }
        this.executor.submit(new VolumeUpdateTask(this));
    }
}
