package com.socdm.d.adgeneration.viewable;

/**
 * When an impression counts as viewable: the visible ratio and the seconds it must stay visible.
 */
public final class ViewableParameter {

    public final String key;

    public final double ratio;

    public final double duration;

    public ViewableParameter(String key, double ratio, double duration) {
        this.key = key;
        this.ratio = ratio;
        this.duration = duration;
    }
}
