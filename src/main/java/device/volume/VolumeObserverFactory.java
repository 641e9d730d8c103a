/*
 * Creates a VolumeObserver from the given handler, context, calculator and callback; nothing is
 * observed until register is called on the result.
 */
package device.volume;

import android.content.Context;
import android.os.Handler;

public class VolumeObserverFactory {
    public VolumeObserver create(Handler handler, Context context, VolumeCalculator volumeCalculator, com.iab.omid.library.supershipjp.devicevolume.c_2 volumeChangeCallback) {
        return new VolumeObserver(handler, context, volumeCalculator, volumeChangeCallback);
    }
}
