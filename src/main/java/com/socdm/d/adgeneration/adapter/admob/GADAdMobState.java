package com.socdm.d.adgeneration.adapter.admob;

/**
 * Where an AdMob interstitial of the adapter is: idle, loading or loaded.
 */
final class GADAdMobState {

    enum State {
        IDLE,
        LOADING,
        LOADED
    }

    private State state = State.IDLE;

    void change(State state) {
        this.state = state;
    }

    boolean isIdle() {
        return state == State.IDLE;
    }

    boolean isLoaded() {
        return state == State.LOADED;
    }
}
