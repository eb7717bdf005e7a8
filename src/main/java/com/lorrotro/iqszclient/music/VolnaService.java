/*
 * Reads VK audio data with an access token and an optional user id. These are supplied through
 * setCredentials or loadFromSettings, or cleared by revokeAuth, which also wipes the saved copies.
 * authorize only opens a login page. getCurrentTrack and getPlaylists call the VK method API
 * through apiCall and pick values out of the response text by searching strings. Every playback
 * control is a no-op, and the track result never reports playing or a position.
 */
package com.lorrotro.iqszclient.music;

import java.awt.Desktop;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * VK Music integration using a user-supplied access token.
 * The token is entered in the [Music] card or loaded from MusicSettings.
 */
@Environment(EnvType.CLIENT)
public class VolnaService implements MusicService {

    /**
     * Method calls go to API_BASE plus the method name, with API_V as the v parameter on every
     * request; the authorization URL uses it too.
     */
    private static final String API_BASE = "https://api.vk.com/method";
    private static final String API_V    = "5.199";

    /**
     * Connect timeout of 8 seconds, and redirects are followed.
     */
    private final HttpClient http;
    private String accessToken = "";
    private String userId      = "";
    private String lastError   = "";

    public VolnaService() {
        this.http = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(8))
                .followRedirects(HttpClient.Redirect.NORMAL)
                .build();
    }

    /** Inject credentials from config (no network call yet). */
    public void setCredentials(String token, String uid) {
        // Null becomes "" and values are trimmed. No network call or save happens here.
        this.accessToken = token == null ? "" : token.trim();
        this.userId      = uid   == null ? "" : uid.trim();
    }

    /** Pull saved token from MusicSettings. */
    public void loadFromSettings() {
        MusicSettings ms = MusicSettings.getInstance();
        // The saved fields are used as they are, with no trimming or null handling.
        this.accessToken = ms.volnaAccessToken;
        this.userId      = ms.volnaUserId;
    }

    /**
     * Only checks that a token exists; there is no expiry check.
     */
    @Override public boolean isAuthenticated() { return !accessToken.isEmpty(); }

    /** Opens VK oauth URL in the user's browser so they can grab the token. */
    @Override
    public void authorize() {
        try {
            String url = "https://oauth.vk.com/authorize"
                    + "?client_id=YOUR_VK_CLIENT_ID"
                    + "&scope=audio"
                    + "&redirect_uri=https://oauth.vk.com/blank.html"
                    + "&display=page"
                    + "&response_type=token"
                    + "&v=" + API_V;
            // The page is only opened; the token has to come in through setCredentials or
            // loadFromSettings.
            Desktop.getDesktop().browse(URI.create(url));
        } catch (Exception e) {
            // The failure is kept in lastError and can be read through getLastError.
            lastError = "Не удалось открыть браузер: " + e.getMessage();
        }
    }

    @Override
    public void revokeAuth() {
        accessToken = ""; userId = "";
        MusicSettings ms = MusicSettings.getInstance();
        ms.volnaAccessToken = ""; ms.volnaUserId = "";
        ms.save();
    }

    @Override
    public TrackInfo getCurrentTrack() {
        if (!isAuthenticated()) return TrackInfo.EMPTY;
        try {
            // audio.get with count=1 — first track in the list
            String uid = userId.isEmpty() ? "" : "&owner_id=" + userId;
            String json = apiCall("audio.get", "count=1" + uid);
            if (json == null) return TrackInfo.EMPTY;
            return parseFirstAudio(json);
        } catch (Exception e) { return TrackInfo.EMPTY; }
    }

    private TrackInfo parseFirstAudio(String json) {
        // response.items[0].{artist, title, duration}
        int itemsIdx = json.indexOf("\"items\"");
        if (itemsIdx < 0) return TrackInfo.EMPTY;
        String items  = json.substring(itemsIdx);
        // The first '{' after "items" is taken as the first track, and artist, title and duration
        // are read from there on.
        int objStart  = items.indexOf('{');
        if (objStart < 0) return TrackInfo.EMPTY;
        String obj    = items.substring(objStart);
        String artist = jsonString(obj, "artist");
        String title  = jsonString(obj, "title");
        // VK gives the duration in seconds, so 215 becomes 215,000 ms.
        long   dur    = jsonLong(obj, "duration") * 1000L;
        // There is no art URL, playing is always false and progress is 0, because the response
        // carries no playback state.
        return new TrackInfo(title, artist, "", false, 0, dur);
    }

    @Override public String getName() { return "Volna (VK)"; }

    // Playback control is not supported for VK.
    @Override public void playPlaylist(String playlistId) {}
    @Override public void play()                         {}
    @Override public void pause()                        {}
    @Override public void next()                         {}
    @Override public void previous()                     {}
    @Override public void setVolume(int pct)             {}

    @Override
    public List<Playlist> getPlaylists() {
        List<Playlist> list = new ArrayList<>();
        // An unauthenticated service returns an empty list without any request.
        if (!isAuthenticated()) return list;
        try {
            String uid  = userId.isEmpty() ? "" : "&owner_id=" + userId;
            String json = apiCall("audio.getPlaylists", "count=50" + uid);
            if (json == null) return list;
            // response.items[].{id, title}
            int itemsIdx = json.indexOf("\"items\"");
            // pos starts on the '[' of the items array. The loop's pre-increment moves past it, so
            // that bracket is never counted in depth.
            int pos = itemsIdx < 0 ? -1 : json.indexOf('[', itemsIdx);
            if (pos < 0) return list;
            // Only keys at the top level of each item are read; nested objects and arrays are
            // skipped, and a non-positive id is skipped.
            int depth = 0;
            StringBuilder top = new StringBuilder();
            while (++pos < json.length()) {
                char c = json.charAt(pos);
                // A quoted string is skipped as a whole, and a backslash jumps over the escaped
                // character. Braces inside text therefore do not change depth, and only strings at
                // depth 1 are copied into top.
                if (c == '"') {
                    int end = pos + 1;
                    while (end < json.length() && json.charAt(end) != '"') end += json.charAt(end) == '\\' ? 2 : 1;
                    if (depth == 1) top.append(json, pos, Math.min(end + 1, json.length()));
                    pos = end;
                } else if (c == '{' || c == '[') {
                    depth++;
                } else if (c == '}' || c == ']') {
                    // A negative depth means the closing ']' of the items array, which ends the
                    // walk.
                    if (--depth < 0) break;
                    // Each time depth falls back to 0, top holds only that item's first-level
                    // text. For {"photo":{"id":9},"id":5}, top is "photo":,"id":5, so the id read
                    // is 5, not 9.
                    if (depth == 0) {
                        String obj = top.toString();
                        top.setLength(0);
                        int id    = (int) jsonLong(obj, "id");
                        // An item without a title key gets the name "Playlist".
                        String title = obj.contains("\"title\"") ? jsonString(obj, "title") : "Playlist";
                        // A quoted or missing id parses to 0 and the item is skipped.
                        if (id > 0) list.add(new Playlist(String.valueOf(id), title, "", 0));
                    }
                } else if (depth == 1) {
                    top.append(c);
                }
            }
        } catch (Exception ignored) {}
        return list;
    }

    public String getLastError() { return lastError; }

    // ── VK API helper ─────────────────────────────────────────────────────────

    private String apiCall(String method, String params) throws Exception {
        // The token is URL-encoded, but params are appended exactly as given, so callers must pass
        // them already encoded.
        String url = API_BASE + "/" + method + "?v=" + API_V
                + "&access_token=" + URLEncoder.encode(accessToken, StandardCharsets.UTF_8)
                + "&" + params;
        HttpRequest req = HttpRequest.newBuilder().uri(URI.create(url)).GET().build();
        HttpResponse<String> resp = http.send(req, HttpResponse.BodyHandlers.ofString());
        // Any status other than 200 gives null, which the callers turn into TrackInfo.EMPTY or an
        // empty list.
        return resp.statusCode() == 200 ? resp.body() : null;
    }

    /**
     * Same lookup rule as in SpotifyService: the next quoted text after the first occurrence of
     * the key's colon, or "" if a part is missing.
     */
    private static String jsonString(String json, String key) {
        String search = "\"" + key + "\"";
        int idx = json.indexOf(search);
        if (idx < 0) return "";
        int colon = json.indexOf(':', idx + search.length());
        if (colon < 0) return "";
        int q1 = json.indexOf('"', colon + 1);
        if (q1 < 0) return "";
        int q2 = json.indexOf('"', q1 + 1);
        if (q2 < 0) return "";
        return json.substring(q1 + 1, q2);
    }

    /**
     * Reads digits and '-' after optional whitespace. "duration": 215 gives 215, while a quoted
     * value such as "id":"5" yields an empty run and returns 0.
     */
    private static long jsonLong(String json, String key) {
        String search = "\"" + key + "\"";
        int idx = json.indexOf(search);
        if (idx < 0) return 0;
        int colon = json.indexOf(':', idx + search.length());
        if (colon < 0) return 0;
        int start = colon + 1;
        while (start < json.length() && Character.isWhitespace(json.charAt(start))) start++;
        int end = start;
        while (end < json.length() && (Character.isDigit(json.charAt(end)) || json.charAt(end) == '-')) end++;
        try { return Long.parseLong(json.substring(start, end)); }
        catch (Exception e) { return 0; }
    }
}
