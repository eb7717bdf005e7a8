package com.lorrotro.iqszclient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_5498;

/**
 * Duck interface for GameOptions that allows IQSZ Client to set the
 * Perspective value directly.
 */
@Environment(EnvType.CLIENT)
public interface IqszGameOptions {
    /**
     * Writes the perspective value directly; callers cast the options object to this interface to
     * reach it.
     */
    void iqsz$setPerspective(class_5498 perspective);
}
