/*
 * Links the client to a SoundCloud account and reads the user's latest track and playlists.
 * authorize opens the authorize page in the browser, waits on a local callback server for the code
 * and trades it for tokens; parseTokenResponse then keeps those tokens in fields and in
 * MusicSettings. getCurrentTrack and getPlaylists call ensureToken, which may refresh, and then
 * apiGet, which adds the OAuth header. Responses are read by plain string scans that take the
 * first match of each key. The playback methods do nothing, and failures give empty results with a
 * message in lastAuthError.
 */
package com.lorrotro.iqszclient.music;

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
import net.minecraft.class_156;

/**
 * SoundCloud integration via the SoundCloud API and the OAuth authorization code flow.
 *
 * Auth flow:
 *   1. App opens the browser to the SoundCloud authorize page.
 *   2. A local callback server receives the auth code from the redirect.
 *   3. App exchanges the auth code for an access token via POST to /oauth/token.
 */
@Environment(EnvType.CLIENT)
public final class SoundCloudService implements MusicService {

    private static final String SC_AUTH_URL  = "https://secure.soundcloud.com/authorize";
    private static final String SC_TOKEN     = "https://secure.soundcloud.com/oauth/token";
    private static final String SC_API       = "https://api.soundcloud.com";

    /**
     * One client serves every request, and only the connect phase has a six-second limit.
     */
    private final HttpClient http = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(6))
            .build();

    /**
     * An empty string means no value, and tokenExpiry is in epoch milliseconds, where 0 counts as
     * already expired.
     */
    private String clientId    = "";
    private String clientSecret = "";
    private String accessToken  = "";
    private String refreshToken = "";
    private long   tokenExpiry  = 0L;
    /**
     * Volatile, so a thread reading getLastAuthError sees the latest write; an empty string means
     * the last token call succeeded.
     */
    private volatile String lastAuthError = "";

    public void setClientId(String id) {
        // Keeps only ASCII letters, digits and hyphens, so " ab-C 12\n" becomes "ab-C12"; null
        // gives "", and then authorize returns at once.
        this.clientId = id != null ? id.trim().replaceAll("[^a-zA-Z0-9\\-]", "") : "";
    }

    public void setClientSecret(String secret) {
        this.clientSecret = secret != null ? secret.trim() : "";
    }

    public String getLastAuthError() { return lastAuthError; }

    /**
     * A null or empty access token leaves all three stored values as they were.
     */
    public void loadPersistedTokens(String at, String rt, long expiry) {
        if (at != null && !at.isEmpty()) {
            this.accessToken  = at;
            this.refreshToken = rt != null ? rt : "";
            this.tokenExpiry  = expiry;
        }
    }

    @Override
    public String getName() { return "SoundCloud"; }

    @Override
    public boolean isAuthenticated() {
        // A 30-second margin applies: with tokenExpiry at T, this is false from T-30000 on.
        return !accessToken.isEmpty() && System.currentTimeMillis() < tokenExpiry - 30_000L;
    }

    @Override
    public void authorize() {
        // Returns without setting lastAuthError.
        if (clientId.isEmpty()) return;
        try {
            // The token exchange below must send this same redirect URI.
            String redirectUri = MusicSettings.getInstance().soundcloudRedirectUri;
            String authUrl = SC_AUTH_URL
                    + "?client_id="     + urlEnc(clientId)
                    + "&redirect_uri="  + urlEnc(redirectUri)
                    + "&response_type=code"
                    + "&scope=*";

            // Started before the browser opens, so it is listening when the redirect comes back.
            OAuthCallbackServer cbServer = new OAuthCallbackServer();
            cbServer.startAsync();

            class_156.method_668().method_673(new URI(authUrl));

            // The calling thread stays here until a code arrives or waitForCode returns null.
            String code = cbServer.waitForCode();
            if (code == null) {
                lastAuthError = "No auth code received (timeout)";
                return;
            }

            // Exchange auth_code for access_token via form-encoded POST to /oauth/token
            String body = "grant_type=authorization_code"
                    + "&client_id="     + urlEnc(clientId)
                    + "&client_secret=" + urlEnc(clientSecret)
                    + "&code="          + urlEnc(code)
                    + "&redirect_uri="  + urlEnc(redirectUri);

            HttpRequest req = HttpRequest.newBuilder()
                    .uri(URI.create(SC_TOKEN))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .header("Accept",       "application/json; charset=utf-8")
                    .POST(HttpRequest.BodyPublishers.ofString(body))
                    .build();
            HttpResponse<String> resp = http.send(req, HttpResponse.BodyHandlers.ofString());
            // Only status 200 counts as success; any other status keeps the old tokens.
            if (resp.statusCode() == 200) {
                lastAuthError = "";
                parseTokenResponse(resp.body());
            } else {
                lastAuthError = "HTTP " + resp.statusCode() + ": " + extractErrorDesc(resp.body());
                System.err.println("[SoundCloudService] Token exchange failed: " + lastAuthError);
            }
        } catch (Exception e) {
            // getMessage can be null, so lastAuthError may become null here.
            lastAuthError = e.getMessage();
            System.err.println("[SoundCloudService] Auth failed: " + e.getMessage());
        }
    }

    @Override
    public void revokeAuth() {
        // The in-memory and persisted copies are both cleared and saved, so later persisted loads
        // find nothing.
        accessToken  = "";
        refreshToken = "";
        tokenExpiry  = 0L;
        MusicSettings ms = MusicSettings.getInstance();
        ms.soundcloudAccessToken  = "";
        ms.soundcloudRefreshToken = "";
        ms.soundcloudTokenExpiry  = 0L;
        ms.save();
    }

    @Override
    public TrackInfo getCurrentTrack() {
        // With no token this does nothing, and apiGet then sends an "OAuth " header with an empty
        // token.
        ensureToken();
        try {
            // Uses the latest affiliated activity as the current track.
            String json = apiGet("/me/activities/tracks/affiliated?limit=1&linked_partitioning=0");
            // A null result covers a non-200 reply and a 401, which has already started a refresh.
            if (json == null) return TrackInfo.EMPTY;
            return parseTrackFromActivities(json);
        } catch (Exception e) { return TrackInfo.EMPTY; }
    }

    @Override
    public List<Playlist> getPlaylists() {
        ensureToken();
        List<Playlist> list = new ArrayList<>();
        try {
            // Only this first page is read, so at most 50 playlists come back.
            String json = apiGet("/me/playlists?limit=50");
            if (json != null) parsePlaylistsInto(json, list);
        } catch (Exception ignored) {}
        // Returns an empty list, never null, when the request or parse fails.
        return list;
    }

    @Override public void playPlaylist(String playlistId) { /* playback control not supported */ }
    @Override public void play()     { /* playback control not supported */ }
    @Override public void pause()    { /* playback control not supported */ }
    @Override public void next()     { /* playback control not supported */ }
    @Override public void previous() { /* playback control not supported */ }

    // ── Private helpers ───────────────────────────────────────────────────────

    private void ensureToken() {
        if (accessToken.isEmpty()) return;
        // The 60-second margin is wider than isAuthenticated's 30: with expiry T, refresh starts
        // at T-60000, before isAuthenticated turns false at T-30000.
        if (System.currentTimeMillis() >= tokenExpiry - 60_000L && !refreshToken.isEmpty()) {
            refreshAccessToken();
        }
    }

    /**
     * On failure the old tokens stay. A thrown exception is dropped without touching
     * lastAuthError.
     */
    private void refreshAccessToken() {
        try {
            String body = "grant_type=refresh_token"
                    + "&client_id="     + urlEnc(clientId)
                    + "&client_secret=" + urlEnc(clientSecret)
                    + "&refresh_token=" + urlEnc(refreshToken);

            HttpRequest req = HttpRequest.newBuilder()
                    .uri(URI.create(SC_TOKEN))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(body))
                    .build();
            HttpResponse<String> resp = http.send(req, HttpResponse.BodyHandlers.ofString());
            if (resp.statusCode() == 200) {
                lastAuthError = "";
                parseTokenResponse(resp.body());
            } else {
                lastAuthError = "Refresh HTTP " + resp.statusCode() + ": " + extractErrorDesc(resp.body());
            }
        } catch (Exception ignored) {}
    }

    private String apiGet(String path) throws Exception {
        HttpRequest req = HttpRequest.newBuilder()
                .uri(URI.create(SC_API + path))
                .header("Authorization", "OAuth " + accessToken)
                .header("Accept",         "application/json; charset=utf-8")
                .GET().build();
        HttpResponse<String> resp = http.send(req, HttpResponse.BodyHandlers.ofString());
        // After a 401 the token is refreshed but the request is not retried, so this call yields
        // null and the next one uses the new token.
        if (resp.statusCode() == 401) { refreshAccessToken(); return null; }
        return resp.statusCode() == 200 ? resp.body() : null;
    }

    private void parseTokenResponse(String json) {
        // The access token is replaced even if the response lacks one, which leaves it empty.
        accessToken = jsonString(json, "access_token");
        String rt = jsonString(json, "refresh_token");
        // When the response omits a refresh token, the old one is kept.
        if (!rt.isEmpty()) refreshToken = rt;
        int expiresIn = jsonInt(json, "expires_in", 3600);
        // A missing or non-integer expires_in defaults to 3600; at now = 1,000,000 that gives an
        // expiry of 4,600,000.
        tokenExpiry = System.currentTimeMillis() + (long) expiresIn * 1000L;

        MusicSettings ms = MusicSettings.getInstance();
        ms.soundcloudAccessToken  = accessToken;
        ms.soundcloudRefreshToken = refreshToken;
        ms.soundcloudTokenExpiry  = tokenExpiry;
        ms.save();
    }

    private TrackInfo parseTrackFromActivities(String json) {
        // Read the fields following the first "origin" entry
        int origin = json.indexOf("\"origin\"");
        if (origin < 0) return TrackInfo.EMPTY;
        // Cutting the text at "origin" makes the lookups below find the first keys after it, not
        // earlier ones.
        String track = json.substring(origin);
        String title    = jsonString(track, "title");
        String artist   = jsonString(track, "username");
        // full_name is used only when no username is found.
        if (artist.isEmpty()) artist = jsonString(track, "full_name");
        String artUrl   = jsonString(track, "artwork_url");
        long   duration = jsonLong(track, "duration");
        // Returns EMPTY when no title is found, even if other fields were read.
        if (title.isEmpty()) return TrackInfo.EMPTY;
        return new TrackInfo(title, artist, artUrl, false, 0L, duration);
    }

    private void parsePlaylistsInto(String json, List<Playlist> out) {
        // depth counts open braces, and objStart marks where depth went from 0 to 1, so for
        // [{"id":1,"u":{}},{"id":2}] two outer objects are cut and the inner {} stays part of the
        // first.
        int depth = 0, objStart = -1;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '{') { if (depth++ == 0) objStart = i; }
            else if (c == '}' && --depth == 0 && objStart >= 0) {
                String obj  = json.substring(objStart, i + 1);
                // The first "id" in the object text is taken, which may come from a nested object
                // that appears before the playlist's own id. Quoted and numeric ids are both read
                // as text.
                String id   = rawValue(obj, "id");
                String name = jsonString(obj, "title");
                String img  = jsonString(obj, "artwork_url");
                int count   = jsonInt(obj, "track_count", 0);
                // Objects with no id or no title are skipped.
                if (!id.isEmpty() && !name.isEmpty()) {
                    out.add(new Playlist(id, name, img, count));
                }
                // Resetting objStart means a stray closing brace cannot cut a slice from an old
                // start.
                objStart = -1;
            }
        }
    }

    /**
     * Finds the first quoted key, then the next colon, and returns the text between the next two
     * double quotes; {"title":"Mix"} gives "Mix". A missing key gives "".
     */
    private static String jsonString(String json, String key) {
        String needle = "\"" + key + "\"";
        int ki = json.indexOf(needle); if (ki < 0) return "";
        int col = json.indexOf(':', ki + needle.length()); if (col < 0) return "";
        int qs = json.indexOf('"', col + 1); if (qs < 0) return "";
        int qe = json.indexOf('"', qs + 1); if (qe < 0) return "";
        return json.substring(qs + 1, qe);
    }

    private static long jsonLong(String json, String key) {
        // Returns 0 when the key is missing or its value is not a number.
        try { return Long.parseLong(rawValue(json, key).trim()); } catch (Exception e) { return 0L; }
    }

    private static int jsonInt(String json, String key, int def) {
        // Returns def when the key is missing or its value is not an int.
        try { return Integer.parseInt(rawValue(json, key).trim()); } catch (Exception e) { return def; }
    }

    /**
     * Skips spaces after the colon and reads to the next comma or closing brace, dropping quotes:
     * "track_count": 12, gives "12", and "id":"abc"} gives "abc".
     */
    private static String rawValue(String json, String key) {
        String needle = "\"" + key + "\"";
        int ki = json.indexOf(needle); if (ki < 0) return "";
        int col = json.indexOf(':', ki + needle.length()); if (col < 0) return "";
        int vs = col + 1;
        while (vs < json.length() && json.charAt(vs) == ' ') vs++;
        if (vs >= json.length()) return "";
        // The scan starts one past vs, so at least one character is always taken.
        int ve = vs + 1;
        while (ve < json.length() && json.charAt(ve) != ',' && json.charAt(ve) != '}') ve++;
        return json.substring(vs, ve).replace("\"", "").trim();
    }

    private static String extractErrorDesc(String json) {
        String desc = jsonString(json, "error_description");
        if (!desc.isEmpty()) return desc;
        String err = jsonString(json, "error");
        // Uses error_description first, then error, and otherwise the first 120 characters of the
        // raw body.
        return err.isEmpty() ? json.substring(0, Math.min(120, json.length())) : err;
    }

    private static String urlEnc(String s) {
        // Form-style encoding turns a space into "+", which matches the form-encoded POST bodies.
        try { return URLEncoder.encode(s, StandardCharsets.UTF_8); }
        catch (Exception e) { return s; }
    }
}
