package com.lorrotro.iqszclient.music;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Интерфейс музыкального сервиса.
 */
@Environment(EnvType.CLIENT)
public interface MusicService {

    /** Есть ли актуальная авторизация. */
    boolean isAuthenticated();

    /**
     * Запускает авторизацию в сервисе.
     */
    void authorize();

    /**
     * Отзывает доступ к аккаунту.
     */
    void revokeAuth();

    /** Текущий воспроизводимый трек. */
    TrackInfo getCurrentTrack();

    /** Плейлисты/коллекции текущего пользователя. */
    List<Playlist> getPlaylists();

    /**
     * When called through MusicController, these run on its single executor thread.
     */
    void play();
    void pause();
    void next();
    void previous();

    /**
     * Начинает воспроизведение плейлиста по его id/URI.
     *
     * @param playlistId ID или URI плейлиста ({@link Playlist#id}).
     */
    void playPlaylist(String playlistId);

    /**
     * Returned to the UI through MusicController.getServiceName().
     */
    String getName();

    /** Устанавливает громкость воспроизведения (0–100). */
    default void setVolume(int percent) {}
}
