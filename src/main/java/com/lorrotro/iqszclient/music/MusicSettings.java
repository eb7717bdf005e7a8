/*
 * Holds the music module's settings as public mutable fields on one lazily created instance, which
 * the first getInstance call fills through load. load reads every field back from the "music"
 * section of ConfigManager, keeping the service index, volume and scale in range and keeping
 * initializer values where a key is absent or blank. When that section is missing, it instead
 * reads the legacy iqsz-music.json through Gson into SaveData and, on success, calls save to copy
 * everything into ConfigManager, so later starts take the section path. Callers change fields
 * directly and must call save to persist them.
 */
package com.lorrotro.iqszclient.music;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Настройки музыкального подмодуля.
 * Хранятся в секции "music" основного ConfigManager.
 *
 * Токены OAuth не редактируются вручную —
 * они сохраняются автоматически после авторизации через кнопку в настройках.
 *
 * Если секции "music" ещё нет, load() читает устаревший krave_configs/iqsz-music.json
 * и переносит данные в ConfigManager.
 */
@Environment(EnvType.CLIENT)
public final class MusicSettings {

    // ---- singleton ----
    private static MusicSettings INSTANCE;

    /**
     * Creates and loads the instance on the first call only; later calls return the same object
     * without rereading the config, so stored values changed elsewhere after that point are not
     * reflected here.
     */
    public static MusicSettings getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MusicSettings();
            // load runs before the instance is returned, so callers see stored values rather than
            // field initializers; if neither the section nor the legacy file exists, the
            // initializers are what they get.
            INSTANCE.load();
        }
        return INSTANCE;
    }

    /**
     * Private so that getInstance, which also performs the load, is the only way to obtain the
     * settings.
     */
    private MusicSettings() {}

    // ---- widget visibility ----
    public boolean musicWidgetEnabled = false;

    // ---- активный сервис: 0 = Spotify, 1 = SoundCloud, 2 = Yandex, 3 = Volna, 4 = локальное аудио ----
    public int selectedService = 0;

    // ---- HUD position ----
    public float widgetX     = -1f;
    public float widgetY     = -1f;
    /**
     * load replaces a zero or negative stored scale with 1, so this stays positive after loading.
     */
    public float widgetScale = 1.0f;

    // ---- цвета HUD-виджета ----
    public int colorBackground = 0x40000000;  // полупрозрачный чёрный
    public int colorPanel      = 0xAA555555;  // полупрозрачный серый
    public int colorTitle      = 0xFFFFFFFF;  // белый
    public int colorAuthor     = 0xFFAAAAAA;  // серый
    public int colorIcons      = 0xFFCCCCCC;  // светло-серый

    // --- Spotify credentials ---
    // Redirect URI для Spotify OAuth
    public String spotifyRedirectUri  = "http://localhost:8888/callback";

    // Redirect URI для SoundCloud OAuth
    public String soundcloudRedirectUri = "http://localhost:8888/callback";

    // Client ID приложения Spotify
    public String spotifyClientId     = "";

    // Client secret приложения Spotify
    public String spotifyClientSecret = "";

    // Client ID приложения SoundCloud
    public String soundcloudClientId     = "";

    // Client secret приложения SoundCloud
    public String soundcloudClientSecret = "";

    // OAuth токены Spotify — НЕ редактировать вручную.
    // Заполняются автоматически после авторизации в настройках.
    public String spotifyAccessToken  = "";
    public String spotifyRefreshToken = "";
    /**
     * Defaults to 0 alongside the empty tokens; MusicController.applyCredentials passes access
     * token, refresh token and this expiry together to the Spotify service's loadPersistedTokens.
     */
    public long   spotifyTokenExpiry  = 0L;

    // OAuth токены SoundCloud — НЕ редактировать вручную.
    // Заполняются автоматически после авторизации в настройках.
    public String soundcloudAccessToken  = "";
    public String soundcloudRefreshToken = "";
    /**
     * Handed to the SoundCloud service's loadPersistedTokens together with the two tokens above,
     * in the same way as the Spotify trio.
     */
    public long   soundcloudTokenExpiry  = 0L;

    // Громкость воспроизведения (0–100). Применяется к активному сервису.
    public int musicVolume = 100;

    // Yandex Music — OAuth-токен.
    public String yandexOauthToken = "";
    // username Yandex-аккаунта.
    public String yandexUserId     = "";

    // Я.Волна — токен доступа.
    public String volnaAccessToken = "";
    /** uid аккаунта Volna. */
    public String volnaUserId      = "";

    // ---- Ссылка на плейлист / альбом / трек ----
    /**
     * Ссылка или ID плейлиста/альбома/трека для воспроизведения.
     */
    public String playlistUrl = "";

    // ---- persistence ----

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Resolves the legacy file inside krave_configs under the game directory, creating that
     * directory first; a failure to create it is ignored, so the existence check that follows
     * simply finds no file.
     */
    private static Path getConfigPath() {
        Path dir = FabricLoader.getInstance().getGameDir().resolve("krave_configs");
        try { java.nio.file.Files.createDirectories(dir); } catch (Exception ignored) {}
        return dir.resolve("iqsz-music.json");
    }

    /** Внутренний DTO для Gson (устаревший iqsz-music.json). */
    @Environment(EnvType.CLIENT)
    private static class SaveData {
        /**
         * Field names match the instance fields, which lets Gson map the legacy JSON keys onto
         * them; a key absent from the file leaves Java's default of false, 0 or null, which is why
         * loadFromLegacyJson applies fallbacks.
         */
        public boolean musicWidgetEnabled;
        public int     selectedService;
        public float   widgetX, widgetY, widgetScale;
        public int     colorBackground, colorPanel, colorTitle, colorAuthor, colorIcons;
        public String  spotifyRedirectUri, soundcloudRedirectUri;
        public String  spotifyClientId, spotifyClientSecret;
        public String  soundcloudClientId, soundcloudClientSecret;
        /**
         * Initialized to 100 so that a legacy file with no volume key loads as full volume instead
         * of 0, since Gson builds this class through its no-argument constructor.
         */
        public int     musicVolume = 100;
        public String  spotifyAccessToken, spotifyRefreshToken;
        public long    spotifyTokenExpiry;
        public String  soundcloudAccessToken, soundcloudRefreshToken;
        public long    soundcloudTokenExpiry;
        public String  yandexOauthToken, yandexUserId;
        public String  volnaAccessToken, volnaUserId;
    }

    /**
     * Writes all 28 fields under the "music" section, each key named after its field and matching
     * the keys load reads, and then asks ConfigManager to persist once at the end.
     */
    public void save() {
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "musicWidgetEnabled", musicWidgetEnabled);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "selectedService", selectedService);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "widgetX", widgetX);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "widgetY", widgetY);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "widgetScale", widgetScale);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "colorBackground", colorBackground);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "colorPanel", colorPanel);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "colorTitle", colorTitle);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "colorAuthor", colorAuthor);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "colorIcons", colorIcons);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "spotifyRedirectUri", spotifyRedirectUri);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "soundcloudRedirectUri", soundcloudRedirectUri);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "spotifyClientId", spotifyClientId);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "spotifyClientSecret", spotifyClientSecret);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "soundcloudClientId", soundcloudClientId);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "soundcloudClientSecret", soundcloudClientSecret);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "musicVolume", musicVolume);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "spotifyAccessToken", spotifyAccessToken);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "spotifyRefreshToken", spotifyRefreshToken);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "spotifyTokenExpiry", spotifyTokenExpiry);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "soundcloudAccessToken", soundcloudAccessToken);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "soundcloudRefreshToken", soundcloudRefreshToken);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "soundcloudTokenExpiry", soundcloudTokenExpiry);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "yandexOauthToken", yandexOauthToken);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "yandexUserId", yandexUserId);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "volnaAccessToken", volnaAccessToken);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "volnaUserId", volnaUserId);
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().set("music", "playlistUrl", playlistUrl);
        // Runs after every set call, so the whole section is persisted in one step rather than
        // field by field.
        com.lorrotro.iqszclient.feature.ConfigManager.getInstance().save();
    }

    /**
     * Reads each field with the same key save uses; each read passes a fallback, so a key missing
     * from an existing section yields that fallback instead of failing.
     */
    public void load() {
        // Without a "music" section, only the legacy file is consulted and nothing below runs; if
        // that file is also absent, every field keeps its initializer.
        if (!com.lorrotro.iqszclient.feature.ConfigManager.getInstance().hasSection("music")) {
            loadFromLegacyJson(); // миграция из iqsz-music.json
            return;
        }
        musicWidgetEnabled = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().getBoolean("music", "musicWidgetEnabled", false);
        int svc = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().getInt("music", "selectedService", 0);
        // Indices outside 0 to 4 fall back to 0, the Spotify index in the field comment above; for
        // example, a stored 7 loads as 0.
        selectedService = (svc >= 0 && svc <= 4) ? svc : 0;
        widgetX = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().getFloat("music", "widgetX", 0f);
        widgetY = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().getFloat("music", "widgetY", 0f);
        float ws = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().getFloat("music", "widgetScale", 1f);
        // A zero or negative scale is replaced rather than clamped; for example, a stored -0.5
        // loads as 1.
        widgetScale = ws > 0 ? ws : 1f;
        colorBackground = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().getInt("music", "colorBackground", 0x40000000);
        // Passing the field's current value as the fallback keeps its initializer colour when the
        // key is absent.
        colorPanel = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().getInt("music", "colorPanel", colorPanel);
        colorTitle = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().getInt("music", "colorTitle", colorTitle);
        colorAuthor = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().getInt("music", "colorAuthor", colorAuthor);
        colorIcons = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().getInt("music", "colorIcons", colorIcons);
        // A null fallback combined with the blank check means an empty or whitespace-only stored
        // URI keeps the initializer value instead of clearing it.
        String sru = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().get("music", "spotifyRedirectUri", null);
        if (sru != null && !sru.isBlank()) spotifyRedirectUri = sru;
        String scru = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().get("music", "soundcloudRedirectUri", null);
        if (scru != null && !scru.isBlank()) soundcloudRedirectUri = scru;
        spotifyClientId = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().get("music", "spotifyClientId", "");
        spotifyClientSecret = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().get("music", "spotifyClientSecret", "");
        soundcloudClientId = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().get("music", "soundcloudClientId", "");
        soundcloudClientSecret = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().get("music", "soundcloudClientSecret", "");
        int mv = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().getInt("music", "musicVolume", 100);
        // Out-of-range volumes reset to 100 rather than being clamped, so 150 and -5 both load as
        // 100; MusicController.start pushes a volume to the active service only when this is below
        // 100.
        musicVolume = (mv >= 0 && mv <= 100) ? mv : 100;
        spotifyAccessToken = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().get("music", "spotifyAccessToken", "");
        spotifyRefreshToken = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().get("music", "spotifyRefreshToken", "");
        spotifyTokenExpiry = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().getLong("music", "spotifyTokenExpiry", 0L);
        soundcloudAccessToken = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().get("music", "soundcloudAccessToken", "");
        soundcloudRefreshToken = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().get("music", "soundcloudRefreshToken", "");
        soundcloudTokenExpiry = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().getLong("music", "soundcloudTokenExpiry", 0L);
        yandexOauthToken = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().get("music", "yandexOauthToken", "");
        yandexUserId = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().get("music", "yandexUserId", "");
        volnaAccessToken = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().get("music", "volnaAccessToken", "");
        volnaUserId = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().get("music", "volnaUserId", "");
        // A null fallback lets a missing key keep the initializer, while a stored empty string
        // still replaces it, unlike the redirect URIs above.
        String pu = com.lorrotro.iqszclient.feature.ConfigManager.getInstance().get("music", "playlistUrl", null);
        if (pu != null) playlistUrl = pu;
    }

    /** Фолбэк для первого запуска: читает krave_configs/iqsz-music.json
     *  и переносит настройки в ConfigManager. */
    private void loadFromLegacyJson() {
        // On success this path ends by calling save, which creates the "music" section so that
        // later loads read ConfigManager and skip this file.
        Path path = getConfigPath();
        // With no legacy file, the method returns without saving, so no section is created and a
        // later load checks for this file again.
        if (!java.nio.file.Files.exists(path)) return;
        try {
            String      json = java.nio.file.Files.readString(path, StandardCharsets.UTF_8);
            // Gson returns null for empty input, which is checked next; malformed JSON throws and
            // is handled by the catch below.
            SaveData    data = GSON.fromJson(json, SaveData.class);
            if (data == null) return;

            musicWidgetEnabled = data.musicWidgetEnabled;
            // Same 0 to 4 range check as the section path, with out-of-range indices falling back
            // to 0.
            selectedService    = (data.selectedService >= 0 && data.selectedService <= 4) ? data.selectedService : 0;
            widgetX            = data.widgetX;
            widgetY            = data.widgetY;
            widgetScale        = data.widgetScale > 0 ? data.widgetScale : 1.0f;
            // A stored 0 is treated as absent, because Gson leaves a missing int at 0, and is
            // replaced by the default; a colour value of 0 therefore never survives this path.
            colorBackground    = data.colorBackground != 0 ? data.colorBackground : 0x40000000;
            // The other colours likewise keep the field's initializer when the stored value is 0.
            colorPanel         = data.colorPanel  != 0 ? data.colorPanel  : colorPanel;
            colorTitle         = data.colorTitle  != 0 ? data.colorTitle  : colorTitle;
            colorAuthor        = data.colorAuthor != 0 ? data.colorAuthor : colorAuthor;
            colorIcons         = data.colorIcons  != 0 ? data.colorIcons  : colorIcons;
            // Only a non-blank URI replaces the initializer, mirroring the section path's check.
            if (data.spotifyRedirectUri != null && !data.spotifyRedirectUri.isBlank())
                spotifyRedirectUri = data.spotifyRedirectUri;
            if (data.soundcloudRedirectUri != null && !data.soundcloudRedirectUri.isBlank())
                soundcloudRedirectUri = data.soundcloudRedirectUri;
            // Null strings, which Gson produces for absent keys, become empty strings, so no
            // credential or token field is left null by this path.
            spotifyClientId        = data.spotifyClientId     != null ? data.spotifyClientId     : "";
            spotifyClientSecret    = data.spotifyClientSecret != null ? data.spotifyClientSecret : "";
            soundcloudClientId     = data.soundcloudClientId     != null ? data.soundcloudClientId     : "";
            soundcloudClientSecret = data.soundcloudClientSecret != null ? data.soundcloudClientSecret : "";
            // An absent key arrives as 100 from SaveData's initializer; a value outside 0 to 100,
            // such as 250, also becomes 100.
            musicVolume            = (data.musicVolume >= 0 && data.musicVolume <= 100) ? data.musicVolume : 100;
            spotifyAccessToken     = data.spotifyAccessToken  != null ? data.spotifyAccessToken  : "";
            spotifyRefreshToken    = data.spotifyRefreshToken != null ? data.spotifyRefreshToken : "";
            // Copied as is; an absent key gives 0, which is the same as the field's initializer.
            spotifyTokenExpiry     = data.spotifyTokenExpiry;
            soundcloudAccessToken  = data.soundcloudAccessToken  != null ? data.soundcloudAccessToken  : "";
            soundcloudRefreshToken = data.soundcloudRefreshToken != null ? data.soundcloudRefreshToken : "";
            soundcloudTokenExpiry  = data.soundcloudTokenExpiry;
            yandexOauthToken       = data.yandexOauthToken != null ? data.yandexOauthToken : "";
            yandexUserId           = data.yandexUserId     != null ? data.yandexUserId     : "";
            volnaAccessToken       = data.volnaAccessToken != null ? data.volnaAccessToken : "";
            volnaUserId            = data.volnaUserId      != null ? data.volnaUserId      : "";

            // Переносим настройки в ConfigManager.
            save();
        } catch (Exception e) {
            // Read or parse failures are only logged and skip save, so no section is written and
            // the legacy file is tried again on a later load.
            System.err.println("[MusicSettings] Load failed: " + e.getMessage());
        }
    }
}
