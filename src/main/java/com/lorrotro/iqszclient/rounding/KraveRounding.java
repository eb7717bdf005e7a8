/*
 * Six corner-radius constants rising from 2 to 8; the private constructor blocks instantiation, so
 * callers only read them statically.
 */
package com.lorrotro.iqszclient.rounding;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Corner radii exposed as compile-time float constants.
 */
@Environment(EnvType.CLIENT)
public final class KraveRounding {

    public static final float XS = 2.0f;
    public static final float S  = 3.0f;
    public static final float M  = 4.0f;
    public static final float L  = 5.0f;
    public static final float XL = 6.0f;
    public static final float XXL = 8.0f;

    private KraveRounding() {}
}
