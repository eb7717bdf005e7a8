package com.lorrotro.iqszclient.gui.feature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Custom Sounds category; adds no modules. */
@Environment(EnvType.CLIENT)
public final class CustomSoundsCategoryBuilder {

    /**
     * Only a private constructor; the class builds nothing and cannot be instantiated.
     */
    private CustomSoundsCategoryBuilder() {}
}
