/*
 * Groups four fixed integer margin constants, read statically without instantiating the abstract
 * class.
 */
package com.lanrelia.geoobjectmap;

//编译生成的资源ID常量
abstract public class DimenIds{
    static public final int marginSmall   =2131099683;
    static public final int marginMedium  =2131099925;
    static public final int marginLarge   =2131099926;
    static public final int marginXLarge  =2131099931;
}
