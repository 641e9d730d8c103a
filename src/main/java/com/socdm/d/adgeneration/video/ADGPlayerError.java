package com.socdm.d.adgeneration.video;

/**
 * Why a video ad could not be played.
 */
public enum ADGPlayerError {
    NO_AD,
    PLAYBACK_FAILED
}
