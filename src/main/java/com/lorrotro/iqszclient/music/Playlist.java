/*
 * Immutable playlist entry whose constructor turns null strings into empty ones and negative track
 * counts into 0, so readers never see either; toString returns the display name.
 */
package com.lorrotro.iqszclient.music;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Плейлист или коллекция (id → отображаемое имя). */
@Environment(EnvType.CLIENT)
public final class Playlist {
    public final String id;
    public final String name;
    public final String imageUrl;
    /** Количество треков в плейлисте (не меньше 0). */
    public final int    trackCount;

    public Playlist(String id, String name, String imageUrl, int trackCount) {
        this.id         = id        != null ? id        : "";
        this.name       = name      != null ? name      : "";
        this.imageUrl   = imageUrl  != null ? imageUrl  : "";
        // For example, -3 is stored as 0.
        this.trackCount = Math.max(0, trackCount);
    }

    @Override public String toString() { return name; }
}
