package com.lorrotro.iqszclient.music;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Фасад музыкального подмодуля для HUD и UI.
 * Singleton; команды сервисам выполняются на экзекуторе, результаты опроса кэшируются.
 */
@Environment(EnvType.CLIENT)
public final class MusicController {

    private static final MusicController INSTANCE = new MusicController();
    public static MusicController getInstance() { return INSTANCE; }

    private static final long POLL_INTERVAL_S = 3L;
    /** Плейлисты обновляются не чаще раза в 60 с. */
    private static final long PLAYLIST_REFRESH_MS = 60_000L;

    /**
     * A single thread serialises every service call and poll, so services are never called
     * concurrently from here. It is a daemon thread, so it does not keep the JVM alive.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "krave-music-poll");
        t.setDaemon(true);
        return t;
    });

    private final SpotifyService    spotify  = new SpotifyService();
    private final SoundCloudService soundCloud = new SoundCloudService();
    private final YandexMusicService yandex    = new YandexMusicService();
    private final VolnaService       volna     = new VolnaService();
    private final LocalMusicService  local     = new LocalMusicService();

    private final AtomicReference<TrackInfo>      cachedTrack     = new AtomicReference<>(TrackInfo.EMPTY);
    private final AtomicReference<List<Playlist>> cachedPlaylists = new AtomicReference<>(Collections.emptyList());

    private volatile boolean started = false;
    private volatile long    lastPlaylistFetch = 0L;

    private MusicController() {}

    // ---- lifecycle ----

    public void start() {
        // A second call returns without scheduling another poll loop.
        if (started) return;
        started = true;
        // Credentials are pushed before the first poll so the initial poll already uses persisted
        // tokens.
        applyCredentials();
        // The first poll runs immediately. Each next poll starts 3 s after the previous one
        // finishes, not on a fixed rate.
        executor.scheduleWithFixedDelay(this::poll, 0, POLL_INTERVAL_S, TimeUnit.SECONDS);
        // Автоматически применяем уровень громкости при запуске
        int vol = com.lorrotro.iqszclient.music.MusicSettings.getInstance().musicVolume;
        // 100 is treated as the untouched default, so no volume command is sent for it.
        if (vol < 100) {
            executor.execute(() -> activeService().setVolume(vol));
        }
    }

    public void stop() {
        // After shutdown, already queued tasks still run, and the flag stays set.
        executor.shutdown();
    }

    // ---- credentials ----

    public void applyCredentials() {
        com.lorrotro.iqszclient.music.MusicSettings ms =
                com.lorrotro.iqszclient.music.MusicSettings.getInstance();
        // Spotify
        spotify.setClientId(ms.spotifyClientId);
        spotify.setClientSecret(ms.spotifyClientSecret);
        // Tokens come from settings, so a restart reuses a previous authorization without a new
        // OAuth flow.
        spotify.loadPersistedTokens(ms.spotifyAccessToken, ms.spotifyRefreshToken, ms.spotifyTokenExpiry);
        // SoundCloud
        soundCloud.setClientId(ms.soundcloudClientId);
        soundCloud.setClientSecret(ms.soundcloudClientSecret);
        soundCloud.loadPersistedTokens(ms.soundcloudAccessToken, ms.soundcloudRefreshToken, ms.soundcloudTokenExpiry);
        yandex.setCredentials(ms.yandexOauthToken, ms.yandexUserId);
        volna.setCredentials(ms.volnaAccessToken, ms.volnaUserId);
    }

    public void authorize() {
        executor.execute(() -> activeService().authorize());
    }

    /** Запускает OAuth для Spotify принудительно (вкладка настроек). */
    public void authorizeSpotify() {
        // OAuth runs on its own daemon thread, so a blocking authorize() does not stall polling or
        // transport commands. Afterwards the cache is cleared and a poll is queued, so playlists
        // are refetched at once.
        Thread t = new Thread(() -> {
            spotify.authorize();
            invalidatePlaylists();
            executor.execute(this::poll);
        }, "krave-auth-spotify");
        t.setDaemon(true);
        t.start();
    }

    /** Отзывает доступ Spotify. */
    public void revokeSpotify() {
        // Revocation goes through the executor, so it waits for any poll in progress.
        executor.execute(() -> spotify.revokeAuth());
    }

    /** Запускает OAuth для SoundCloud принудительно (вкладка настроек). */
    public void authorizeSoundCloud() {
        Thread t = new Thread(() -> {
            soundCloud.authorize();
            invalidatePlaylists();
            executor.execute(this::poll);
        }, "krave-auth-soundcloud");
        t.setDaemon(true);
        t.start();
    }

    /** Отзывает доступ SoundCloud. */
    public void revokeSoundCloud() {
        executor.execute(() -> soundCloud.revokeAuth());
    }

    /** Запускает OAuth для Yandex Music отдельно (вкладка настроек). */
    public void authorizeYandex() {
        Thread t = new Thread(() -> {
            yandex.authorize();
            invalidatePlaylists();
            executor.execute(this::poll);
        }, "krave-auth-yandex");
        t.setDaemon(true);
        t.start();
    }

    /** Отзывает доступ Yandex Music. */
    public void revokeYandex() {
        executor.execute(() -> yandex.revokeAuth());
    }

    /** Запускает OAuth для Я.Волны (вкладка настроек). */
    public void authorizeVolna() {
        Thread t = new Thread(() -> {
            volna.authorize();
            invalidatePlaylists();
            executor.execute(this::poll);
        }, "krave-auth-volna");
        t.setDaemon(true);
        t.start();
    }

    /** Отзывает доступ Volna. */
    public void revokeVolna() {
        executor.execute(() -> volna.revokeAuth());
    }

    /** Последняя ошибка OAuth авторизации Yandex. */
    public String getYandexAuthError() { return yandex.getLastError(); }

    /** Последняя ошибка OAuth авторизации Volna. */
    public String getVolnaAuthError() { return volna.getLastError(); }

    /** Последняя ошибка OAuth авторизации SoundCloud. */
    public String getSoundCloudAuthError() { return soundCloud.getLastAuthError(); }

    /** Последняя ошибка OAuth авторизации Spotify. */
    public String getSpotifyAuthError() { return spotify.getLastAuthError(); }

    // ---- transport ----

    public void play()     { executor.execute(() -> activeService().play()); }
    public void pause()    { executor.execute(() -> activeService().pause()); }
    public void next()     { executor.execute(() -> activeService().next()); }
    public void previous() { executor.execute(() -> activeService().previous()); }

    /**
     * The id is passed through unchanged, unlike playFromUrl.
     */
    public void playPlaylist(String id) {
        executor.execute(() -> activeService().playPlaylist(id));
    }

    /**
     * Начинает воспроизведение по URL/URI плейлиста/альбома.
     * Вызывает {@code playPlaylist()} на активном сервисе с id, извлечённым из ссылки.
     * Если url пустой или null — ничего не делает.
     *
     * Если в url встречается spotify:playlist:id, open.spotify.com/playlist/id и т.п. — извлекает id.
     */
    public void playFromUrl(String url) {
        if (url == null || url.isBlank()) return;
        // Вытаскиваем «чистый id/uri» из ссылки согласно текущему сервису
        String id = extractPlaylistId(url.trim(), MusicSettings.getInstance().selectedService);
        // Сбрасываем кеш плейлистов
        invalidatePlaylists();
        // The 600 ms sleep runs on the single executor thread. Every queued command and poll waits
        // behind it.
        executor.execute(() -> {
            activeService().playPlaylist(id);
            // Небольшая задержка перед обновлением трека
            try { Thread.sleep(600); } catch (InterruptedException ignored) {}
            poll(); // принудительно обновляем трек после смены плейлиста
        });
    }

    /** Достаёт playlist/album ID или URI из URL любого поддерживаемого сервиса. */
    private static String extractPlaylistId(String url, int service) {
        try {
            switch (service) {
                case 0 -> { // Spotify
                    // playlist URL/URI
                    java.util.regex.Matcher mp = java.util.regex.Pattern.compile(
                            "(?:open\\.spotify\\.com/playlist/|spotify:playlist:)([A-Za-z0-9]+)")
                            .matcher(url);
                    // Patterns are tried in a fixed order: playlist, then album, then track. The
                    // first match wins. The id class [A-Za-z0-9]+ stops at '?', so
                    // "open.spotify.com/playlist/abc123?si=x" gives "spotify:playlist:abc123".
                    if (mp.find()) return "spotify:playlist:" + mp.group(1);
                    // album URL/URI
                    java.util.regex.Matcher ma = java.util.regex.Pattern.compile(
                            "(?:open\\.spotify\\.com/album/|spotify:album:)([A-Za-z0-9]+)")
                            .matcher(url);
                    if (ma.find()) return "spotify:album:" + ma.group(1);
                    // track URL/URI
                    java.util.regex.Matcher mt = java.util.regex.Pattern.compile(
                            "(?:open\\.spotify\\.com/track/|spotify:track:)([A-Za-z0-9]+)")
                            .matcher(url);
                    if (mt.find()) return "spotify:track:" + mt.group(1);
                    return url;
                }
                case 1 -> { // SoundCloud — передаём URL как есть
                    return url;
                }
                case 2 -> { // Yandex Music
                    // формат: username:playlistKind из URL вида
                    // music.yandex.ru/users/username/playlists/kind
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                            "music\\.yandex\\.(?:ru|com)/users/([^/]+)/playlists/(\\d+)")
                            .matcher(url);
                    // Example: "music.yandex.ru/users/name/playlists/3" becomes "name:3". The kind
                    // part must be all digits.
                    if (m.find()) return m.group(1) + ":" + m.group(2);
                    return url;
                }
                case 3 -> { // VK / Я.Волна
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                            "vk\\.com/music/(?:playlist|album)/(-?\\d+_\\d+)").matcher(url);
                    // Example: "vk.com/music/playlist/-123_45" becomes "-123_45". The leading
                    // minus is optional.
                    if (m.find()) return m.group(1);
                    return url;
                }
                default -> { return url; }
            }
        } catch (Exception e) {
            return url;
        }
    }

    /** Устанавливает громкость активного сервиса (0–100). */
    public void setVolume(int percent) {
        // No range check here. The 0–100 limit is up to the service.
        executor.execute(() -> activeService().setVolume(percent));
    }

    // ---- data ----

    public TrackInfo             getTrack()     { return cachedTrack.get(); }
    public List<Playlist>        getPlaylists() { return cachedPlaylists.get(); }
    /**
     * This runs on the caller thread, not the executor, so it can interleave with a poll.
     */
    public boolean               isAuthenticated() { return activeService().isAuthenticated(); }
    public String                getServiceName()  { return activeService().getName(); }

    // ---- internal ----

    private void poll() {
        // The service is resolved once per tick, so the track and the playlists come from the same
        // service even if the selection changes mid-poll.
        MusicService svc = activeService();
        // Any exception ends this tick quietly and keeps the previous cached values. If an
        // exception escaped, scheduleWithFixedDelay would suppress all later runs.
        try {
            cachedTrack.set(svc.getCurrentTrack());

            long now = System.currentTimeMillis();
            // Playlists are refetched when the cache is empty or 60 s have passed. With a 3 s
            // delay between polls, that is roughly every 20th poll.
            boolean needsPlaylists = cachedPlaylists.get().isEmpty()
                    || (now - lastPlaylistFetch) >= PLAYLIST_REFRESH_MS;
            if (needsPlaylists && svc.isAuthenticated()) {
                List<Playlist> pl = svc.getPlaylists();
                // The timestamp is set even for an empty result. While the cache stays empty, the
                // isEmpty condition still triggers a fetch on every poll.
                lastPlaylistFetch = now;
                // Пустой результат не заменяет кеш
                if (!pl.isEmpty()) cachedPlaylists.set(pl);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Any index outside 1–4, including 0, selects Spotify.
     */
    private MusicService activeService() {
        return switch (MusicSettings.getInstance().selectedService) {
            case 1  -> soundCloud;
            case 2  -> yandex;
            case 3  -> volna;
            case 4  -> local;   // 0 = Spotify, 4 = локальное аудио
            default -> spotify;
        };
    }

    /** Принудительно инвалидирует кеш плейлистов — следующий poll сразу тянет новые. */
    public void invalidatePlaylists() {
        // lastPlaylistFetch is left as is. The empty list alone forces the fetch on the next poll.
        cachedPlaylists.set(Collections.emptyList());
    }
}
