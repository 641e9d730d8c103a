/*
 * Background step of VolumeObserver: reads the current ratio, clears updatePending, and posts
 * callback.a with the ratio to the observer's handler if it changed.
 */
package device.volume;

class VolumeUpdateTask implements Runnable {
    final VolumeObserver observer;

    VolumeUpdateTask(VolumeObserver volumeObserver) {
        this.observer = volumeObserver;
    }

    @Override
    public void run() {
        final float computeRatio = VolumeObserver.computeRatio(this.observer);
        this.observer.updatePending.set(false);
        // getAndSet swaps in the new ratio and returns the old one in one step; equal values post
        // nothing, e.g. 0.5 after 0.5.
        if (((Float) this.observer.lastVolume.getAndSet(Float.valueOf(computeRatio))).floatValue() != computeRatio) {
            this.observer.handler.post(new Runnable() {
                @Override
                public void run() {
                    VolumeUpdateTask.this.observer.callback.a(computeRatio);
                }
            });
        }
    }
}
