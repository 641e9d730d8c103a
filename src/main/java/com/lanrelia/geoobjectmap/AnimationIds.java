/*
 * Holds two fixed integer constants for slide-in and slide-out animations.
 */
package com.lanrelia.geoobjectmap;

abstract public class AnimationIds{//资源ID常量
    static public final int slideInId=2130771997;
    static public final int slideOutId=2130771998;
}
