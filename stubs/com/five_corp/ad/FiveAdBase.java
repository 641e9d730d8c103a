// Stand-in for the Five ad SDK (com.five_corp.ad, not served here; its method names are
// obfuscated one-letter names, kept as the adapters call them).
// Shared part of its full-screen and native ads: slot, state and load listener; loading, and
// showing a loaded ad (its events on the main thread, then closed).
package com.five_corp.ad;

abstract class FiveAdBase implements FiveAdInterface {
    private final String slotId;
    FiveAdLoadListener loadListener;
    FiveAdState state = FiveAdState.NOT_LOADED;

    FiveAdBase(String slotId) {
        this.slotId = slotId;
    }

    void load() {
        state = FiveAdState.LOADING;
        FiveAdLoading.load(this, loadListener, () -> state = FiveAdState.LOADED, () -> state = FiveAdState.ERROR);
    }

    /** Plays a loaded ad's events on the main thread; false when none is loaded. */
    boolean show(Runnable events) {
        if (state != FiveAdState.LOADED)
            return false;
        state = FiveAdState.SHOWING;
        FiveAdLoading.HANDLER.post(() -> {
            events.run();
            state = FiveAdState.CLOSED;
        });
        return true;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public FiveAdState getState() {
        return state;
    }
}
