/*
 * Connects the client to the Spotify Web API. authorize runs a PKCE authorization-code login, and
 * parseTokenResponse stores the resulting tokens in MusicSettings, from where loadPersistedTokens
 * can restore them on a later start. Each playback and library call first runs ensureToken, which
 * refreshes a token that is close to expiry, and then sends a bearer request through apiGet,
 * apiPut or apiPost on one shared HttpClient. Responses are read with string-search helpers rather
 * than a JSON parser, so each value is the first matching key after a chosen anchor. Failures are
 * mostly swallowed: reads fall back to TrackInfo.EMPTY or an empty list, and only the two token
 * requests record lastAuthError.
 */
package com.lorrotro.iqszclient.music;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;

/**
 * Spotify integration via Authorization Code Flow with PKCE.
 *
 * The Client ID comes from the [Music] card. If a client secret is set, it is sent
 * with the token exchange instead of the PKCE code verifier.
 */
@Environment(EnvType.CLIENT)
public final class SpotifyService implements MusicService {

    private static final String AUTH_BASE    = "https://accounts.spotify.com";
    private static final String API_BASE     = "https://api.spotify.com/v1";
    /**
     * Space-separated scopes; urlEnc turns each space into '+' when the authorization URL is
     * built.
     */
    private static final String SCOPE        =
            "user-read-playback-state user-modify-playback-state playlist-read-private";

    /**
     * One client serves the authorization, token and API requests, each with a 6-second connect
     * timeout.
     */
    private final HttpClient http;
    private String clientId     = "";
    private String clientSecret = "";
    /**
     * An empty access token means no login; ensureToken then skips any refresh.
     */
    private String accessToken  = "";
    private String refreshToken = "";
    /**
     * Absolute expiry time in System.currentTimeMillis() terms. It is 0 before any login and after
     * revokeAuth.
     */
    private long   tokenExpiry  = 0;
    /**
     * Written by authorize and refreshAccessToken and read through getLastAuthError; volatile, so
     * a read on another thread sees the latest write.
     */
    private volatile String lastAuthError = "";

    public SpotifyService() {
        this.http = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(6))
                .build();
    }

    /** Optional client_secret — if provided, it is used for the token exchange instead of the PKCE verifier. */
    public void setClientSecret(String secret) {
        // Null becomes "", so an unset secret selects the code_verifier branch in authorize.
        this.clientSecret = secret != null ? secret.trim() : "";
    }

    /**
     * Reduces pasted input to a bare id. For example, " abc123?x=1#top " is trimmed, cut at '?' to
     * "abc123", and then passes the filter unchanged; "ab_c d" becomes "abcd". Null clears the id,
     * which makes authorize return at once.
     */
    public void setClientId(String id) {
        if (id == null) { this.clientId = ""; return; }
        String clean = id.trim();
        // Strip query params
        int q = clean.indexOf('?');
        if (q >= 0) clean = clean.substring(0, q);
        // Strip fragment
        int hash = clean.indexOf('#');
        if (hash >= 0) clean = clean.substring(0, hash);
        // Keep only letters, digits and hyphens
        clean = clean.replaceAll("[^a-zA-Z0-9\\-]", "");
        this.clientId = clean;
    }

    /** Restore persisted tokens from config without re-authenticating. */
    public void loadPersistedTokens(String at, String rt, long expiry) {
        // A null or empty access token leaves every field unchanged, so a blank saved token cannot
        // overwrite a live login. A null refresh token is stored as "".
        if (at != null && !at.isEmpty()) {
            this.accessToken  = at;
            this.refreshToken = rt != null ? rt : "";
            this.tokenExpiry  = expiry;
        }
    }

    @Override public String  getName()            { return "Spotify"; }
    @Override public boolean isAuthenticated()    {
        // Uses a 30-second safety margin. If the token expires at time T, this returns true at
        // T-45s and false at T-20s.
        return !accessToken.isEmpty() && System.currentTimeMillis() < tokenExpiry - 30_000L;
    }

    // ── OAuth (PKCE) ─────────────────────────────────────────────────────────

    @Override
    public void authorize() {
        // Without a client id, authorize returns silently and lastAuthError is not touched.
        if (clientId.isEmpty()) return;
        try {
            // 1. Generate PKCE code_verifier (64 random bytes → base64url)
            byte[] verifierBytes = new byte[64];
            // 64 bytes encode to an 86-character base64url verifier with no padding.
            new SecureRandom().nextBytes(verifierBytes);
            String codeVerifier = Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(verifierBytes);

            // 2. code_challenge = base64url(SHA-256(verifier))
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            byte[] challengeBytes = sha256.digest(codeVerifier.getBytes(StandardCharsets.US_ASCII));
            // The 32-byte SHA-256 digest encodes to a 43-character challenge, which matches
            // code_challenge_method=S256 below.
            String codeChallenge = Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(challengeBytes);

            // 3. Random state
            String state = Long.toHexString(new SecureRandom().nextLong());

            // 4. Authorization URL
            String redirectUri = MusicSettings.getInstance().spotifyRedirectUri;
            // redirectUri is read once, so the token exchange below sends exactly the value used
            // here.
            String authUrl = AUTH_BASE + "/authorize"
                    + "?client_id="             + urlEnc(clientId)
                    + "&response_type=code"
                    + "&redirect_uri="          + urlEnc(redirectUri)
                    + "&code_challenge_method=S256"
                    + "&code_challenge="        + urlEnc(codeChallenge)
                    + "&scope="                 + urlEnc(SCOPE)
                    + "&state="                 + state;

            OAuthCallbackServer cbServer = new OAuthCallbackServer();
            cbServer.startAsync();
            net.minecraft.class_156.method_668().method_673(new java.net.URI(authUrl));

            // A null code ends the attempt with the stored tokens and lastAuthError left as they
            // were.
            String code = cbServer.waitForCode();
            if (code == null) return;

            // 5. Exchange code for tokens.
            // Use client_secret when a secret is provided.
            // Fall back to PKCE (public client) only when no secret is set.
            HttpRequest.Builder reqBuilder = HttpRequest.newBuilder()
                    .uri(URI.create(AUTH_BASE + "/api/token"))
                    .header("Content-Type", "application/x-www-form-urlencoded");

            String body;
            // Exactly one of client_secret or code_verifier goes into the body, chosen by whether
            // setClientSecret left a non-empty value.
            if (!clientSecret.isEmpty()) {
                body = "grant_type=authorization_code"
                        + "&code="          + urlEnc(code)
                        + "&redirect_uri="  + urlEnc(redirectUri)
                        + "&client_id="     + urlEnc(clientId)
                        + "&client_secret=" + urlEnc(clientSecret);
            } else {
                body = "grant_type=authorization_code"
                        + "&code="          + urlEnc(code)
                        + "&redirect_uri="  + urlEnc(redirectUri)
                        + "&client_id="     + urlEnc(clientId)
                        + "&code_verifier=" + urlEnc(codeVerifier);
            }

            HttpRequest req = reqBuilder
                    .POST(HttpRequest.BodyPublishers.ofString(body))
                    .build();

            HttpResponse<String> resp = http.send(req, HttpResponse.BodyHandlers.ofString());
            // A success clears any earlier error before the new tokens are stored and persisted.
            if (resp.statusCode() == 200) {
                lastAuthError = "";
                parseTokenResponse(resp.body());
            } else {
                // Produces a message such as "HTTP 400 — " followed by the description that
                // extractErrorDesc finds.
                lastAuthError = "HTTP " + resp.statusCode() + " — " + extractErrorDesc(resp.body());
                System.err.println("[SpotifyService] Auth failed: " + lastAuthError);
            }
        } catch (Exception e) {
            // Any exception in the flow, including URI, digest or network errors, is recorded by
            // message and ends the attempt.
            lastAuthError = e.getMessage() != null ? e.getMessage() : "unknown error";
            System.err.println("[SpotifyService] Auth failed: " + lastAuthError);
        }
    }

    /**
     * Clears the tokens in memory and in MusicSettings, then saves, so isAuthenticated turns false
     * and a restart has nothing to restore.
     */
    @Override
    public void revokeAuth() {
        accessToken  = ""; refreshToken = ""; tokenExpiry = 0;
        MusicSettings ms = MusicSettings.getInstance();
        ms.spotifyAccessToken  = ""; ms.spotifyRefreshToken = ""; ms.spotifyTokenExpiry = 0;
        ms.save();
    }

    // ── API calls ─────────────────────────────────────────────────────────────

    @Override
    public TrackInfo getCurrentTrack() {
        ensureToken();
        try {
            String json = apiGet("/me/player");
            // apiGet returns null for any status other than 200, for example a 204 when nothing is
            // playing. Null, blank and "{}" bodies all map to TrackInfo.EMPTY.
            if (json == null || json.isBlank() || json.equals("{}")) return TrackInfo.EMPTY;
            return parsePlaybackState(json);
        } catch (Exception e) { return TrackInfo.EMPTY; }
    }

    @Override
    public List<Playlist> getPlaylists() {
        ensureToken();
        List<Playlist> list = new ArrayList<>();
        try {
            // Only the first 50 playlists are requested; later pages are never fetched.
            String json = apiGet("/me/playlists?limit=50");
            if (json == null) return list;
            parsePlaylistsInto(json, list);
        } catch (Exception ignored) {}
        return list;
    }

    @Override
    public void playPlaylist(String playlistId) {
        ensureToken();
        try {
            // Each control call costs an extra devices request. Without a device id, the path
            // carries no query.
            String deviceId = getActiveDeviceId();
            String path = "/me/player/play" + (deviceId != null ? "?device_id=" + deviceId : "");
            String body;
            // Three forms are accepted. "spotify:track:abc" goes in a uris list,
            // "spotify:album:abc" is sent as the context as given, and a bare "abc" is sent as the
            // context "spotify:playlist:abc".
            if (playlistId.startsWith("spotify:track:")) {
                // Single track — sent as a uris list
                body = "{\"uris\":[\"" + playlistId + "\"]}";
            } else if (playlistId.startsWith("spotify:")) {
                body = "{\"context_uri\":\"" + playlistId + "\"}";
            } else {
                body = "{\"context_uri\":\"spotify:playlist:" + playlistId + "\"}";
            }
            apiPut(path, body);
        } catch (Exception ignored) {}
    }

    /**
     * Scans each "id" value after the "devices" key. It returns the first device whose next 400
     * characters contain is_active true, otherwise the first non-empty id, and null if there is no
     * list or the request fails.
     */
    private String getActiveDeviceId() {
        try {
            String json = apiGet("/me/player/devices");
            if (json == null) return null;
            int devIdx = json.indexOf("\"devices\"");
            if (devIdx < 0) return null;
            String section = json.substring(devIdx);
            String firstId = null;
            int pos = 0;
            while (pos < section.length()) {
                int idStart = section.indexOf("\"id\"", pos);
                if (idStart < 0) break;
                // idStart + 5 moves past the four characters of "id" plus one, so this quote
                // search starts after the key and finds the value's opening quote.
                int q1 = section.indexOf('"', idStart + 5);
                if (q1 < 0) break;
                int q2 = section.indexOf('"', q1 + 1);
                if (q2 < 0) break;
                String id = section.substring(q1 + 1, q2);
                if (!id.isEmpty() && !id.equals("null")) {
                    if (firstId == null) firstId = id;
                    // Check nearby JSON for is_active (search 400 chars after id field)
                    int window = Math.min(idStart + 400, section.length());
                    String snippet = section.substring(idStart, window);
                    if (snippet.contains("\"is_active\":true") || snippet.contains("\"is_active\": true")) {
                        return id;
                    }
                }
                // Continuing past the closing quote keeps the same id from being matched twice.
                pos = q2 + 1;
            }
            return firstId;
        } catch (Exception e) { return null; }
    }

    @Override
    public void play() {
        ensureToken();
        try {
            String deviceId = getActiveDeviceId();
            String path = "/me/player/play" + (deviceId != null ? "?device_id=" + deviceId : "");
            // An empty body makes apiPut send the request with no body.
            apiPut(path, "");
        } catch (Exception ignored) {}
    }

    @Override
    public void pause() {
        ensureToken();
        try {
            String deviceId = getActiveDeviceId();
            String path = "/me/player/pause" + (deviceId != null ? "?device_id=" + deviceId : "");
            apiPut(path, "");
        } catch (Exception ignored) {}
    }

    @Override
    public void next() {
        ensureToken();
        try {
            String deviceId = getActiveDeviceId();
            String path = "/me/player/next" + (deviceId != null ? "?device_id=" + deviceId : "");
            apiPost(path);
        } catch (Exception ignored) {}
    }

    @Override
    public void previous() {
        ensureToken();
        try {
            String deviceId = getActiveDeviceId();
            String path = "/me/player/previous" + (deviceId != null ? "?device_id=" + deviceId : "");
            apiPost(path);
        } catch (Exception ignored) {}
    }

    @Override
    public void setVolume(int percent) {
        ensureToken();
        // The value is clamped to 0..100, so 150 is sent as 100 and -5 as 0.
        int vol = Math.max(0, Math.min(100, percent));
        try { apiPut("/me/player/volume?volume_percent=" + vol, ""); } catch (Exception ignored) {}
    }

    // ── Internal ──────────────────────────────────────────────────────────────

    private void ensureToken() {
        // Without an access token there is nothing to refresh; the calls that follow still run
        // with an empty bearer.
        if (accessToken.isEmpty()) return;
        // The refresh window is 60 seconds, wider than the 30-second margin in isAuthenticated. At
        // T-45s a call therefore refreshes first, even though isAuthenticated still reports true.
        if (System.currentTimeMillis() >= tokenExpiry - 60_000L && !refreshToken.isEmpty()) {
            refreshAccessToken();
        }
    }

    private void refreshAccessToken() {
        // Refresh with client_id only, no client_secret
        try {
            String body = "grant_type=refresh_token"
                    + "&refresh_token=" + urlEnc(refreshToken)
                    + "&client_id="     + urlEnc(clientId);
            HttpRequest req = HttpRequest.newBuilder()
                    .uri(URI.create(AUTH_BASE + "/api/token"))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(body))
                    .build();
            HttpResponse<String> resp = http.send(req, HttpResponse.BodyHandlers.ofString());
            if (resp.statusCode() == 200) {
                // On success the new tokens replace the old ones and are persisted by
                // parseTokenResponse.
                parseTokenResponse(resp.body());
            } else {
                // A rejected refresh records the error but keeps the old tokens. An exception is
                // ignored, leaving tokens and lastAuthError as they were.
                lastAuthError = "HTTP " + resp.statusCode() + " — " + extractErrorDesc(resp.body());
            }
        } catch (Exception ignored) {}
    }

    public String getLastAuthError() { return lastAuthError; }

    private String apiGet(String path) throws Exception {
        HttpRequest req = HttpRequest.newBuilder()
                .uri(URI.create(API_BASE + path))
                .header("Authorization", "Bearer " + accessToken)
                .GET().build();
        HttpResponse<String> resp = http.send(req, HttpResponse.BodyHandlers.ofString());
        // A 401 triggers a refresh, but this call still returns null, so only the next call uses
        // the new token.
        if (resp.statusCode() == 401) { refreshAccessToken(); return null; }
        return resp.statusCode() == 200 ? resp.body() : null;
    }

    private void apiPut(String path, String body) throws Exception {
        var b = HttpRequest.newBuilder()
                .uri(URI.create(API_BASE + path))
                .header("Authorization", "Bearer " + accessToken)
                .header("Content-Type", "application/json");
        // With an empty body, noBody() is used instead of an empty string publisher.
        b.PUT(body.isEmpty() ? HttpRequest.BodyPublishers.noBody()
                             : HttpRequest.BodyPublishers.ofString(body));
        // The response is discarded without a status check, so callers get no signal that the call
        // failed.
        http.send(b.build(), HttpResponse.BodyHandlers.discarding());
    }

    private void apiPost(String path) throws Exception {
        HttpRequest req = HttpRequest.newBuilder()
                .uri(URI.create(API_BASE + path))
                .header("Authorization", "Bearer " + accessToken)
                .header("Content-Length", "0")
                .POST(HttpRequest.BodyPublishers.noBody())
                .build();
        http.send(req, HttpResponse.BodyHandlers.discarding());
    }

    private void parseTokenResponse(String json) {
        // A response without access_token leaves the access token as "".
        accessToken = jsonString(json, "access_token");
        String newRT = jsonString(json, "refresh_token");
        // A refresh response without refresh_token keeps the current refresh token.
        if (!newRT.isEmpty()) refreshToken = newRT;
        int expiresIn = jsonInt(json, "expires_in", 3600);
        // With expires_in 3600, the default when the key is missing or not a number, expiry is now
        // plus 3,600,000 ms.
        tokenExpiry = System.currentTimeMillis() + expiresIn * 1000L;
        // Persist
        MusicSettings ms = MusicSettings.getInstance();
        ms.spotifyAccessToken  = accessToken;
        ms.spotifyRefreshToken = refreshToken;
        ms.spotifyTokenExpiry  = tokenExpiry;
        // Persisting here means both the code exchange and a refresh survive a restart through
        // loadPersistedTokens.
        ms.save();
    }

    private TrackInfo parsePlaybackState(String json) {
        // These two keys are searched in the whole body, before the search is anchored at "item".
        boolean playing    = jsonBool(json, "is_playing");
        long    progress   = jsonLong(json, "progress_ms");
        // Navigate to "item"
        int itemStart = json.indexOf("\"item\"");
        if (itemStart < 0) return TrackInfo.EMPTY;
        // From here on, each lookup takes the first matching key after "item", so the key order in
        // the response decides which "name" becomes the title.
        String item = json.substring(itemStart);

        String title    = jsonString(item, "name");
        long   duration = jsonLong(item, "duration_ms");

        // Artist: artists[0].name
        int artStart = item.indexOf("\"artists\"");
        String artist = "";
        if (artStart >= 0) {
            String artSection = item.substring(artStart);
            // The artist is the first "name" after "artists", which is the first artist in the
            // list.
            artist = jsonString(artSection, "name");
        }

        // Album art: first image URL in album.images array
        String artUrl = "";
        int albumStart = item.indexOf("\"album\"");
        if (albumStart >= 0) {
            String album = item.substring(albumStart);
            int imgStart = album.indexOf("\"images\"");
            if (imgStart >= 0) {
                String imgs = album.substring(imgStart);
                // The art URL is the first "url" after album's "images"; it stays "" when either
                // key is missing.
                artUrl = jsonString(imgs, "url");
            }
        }

        return new TrackInfo(title, artist, artUrl, playing, progress, duration);
    }

    /**
     * Counts braces from the "items" key onward. Every time the depth returns to 0, the closed
     * object is one playlist, and its first id, name, image url and total are read from it.
     */
    private void parsePlaylistsInto(String json, List<Playlist> out) {
        int cursor = json.indexOf("\"items\"");
        if (cursor < 0) return;
        // Walk top-level {} within "items" array
        String items = json.substring(cursor);
        int depth = 0; int objStart = -1;
        for (int i = 0; i < items.length(); i++) {
            char c = items.charAt(i);
            if (c == '{') { if (depth == 0) objStart = i; depth++; }
            else if (c == '}') {
                depth--;
                if (depth == 0 && objStart >= 0) {
                    String obj = items.substring(objStart, i + 1);
                    String id      = jsonString(obj, "id");
                    String name    = jsonString(obj, "name");
                    String img     = extractFirstImageUrl(obj);
                    int    tracks  = jsonInt(obj, "total", 0);
                    // An object with no id or no name is dropped. tracks falls back to 0 when
                    // "total" is missing.
                    if (!id.isEmpty() && !name.isEmpty())
                        out.add(new Playlist(id, name, img, tracks));
                    objStart = -1;
                }
            }
        }
    }

    /**
     * Returns "" when there is no "images" key; otherwise it returns the first "url" after that
     * key.
     */
    private static String extractFirstImageUrl(String obj) {
        int idx = obj.indexOf("\"images\"");
        if (idx < 0) return "";
        return jsonString(obj.substring(idx), "url");
    }

    // ── Minimal JSON helpers ──────────────────────────────────────────────────

    private static String jsonString(String json, String key) {
        // Returns the next quoted text after the key's colon, or "" when a part is missing. For
        // {"name": "Mix"}, the key is found, the colon follows it, and "Mix" lies between the next
        // two quotes.
        String needle = "\"" + key + "\"";
        int ki = json.indexOf(needle);
        if (ki < 0) return "";
        int col = json.indexOf(':', ki + needle.length());
        if (col < 0) return "";
        int qs = json.indexOf('"', col + 1);
        if (qs < 0) return "";
        int qe = json.indexOf('"', qs + 1);
        if (qe < 0) return "";
        return json.substring(qs + 1, qe);
    }

    private static boolean jsonBool(String json, String key) {
        // The comparison ignores case; a missing key gives "", which reads as false.
        return "true".equalsIgnoreCase(rawValue(json, key));
    }

    private static long jsonLong(String json, String key) {
        // A missing or non-numeric value gives 0.
        try { return Long.parseLong(rawValue(json, key).trim()); }
        catch (Exception e) { return 0L; }
    }

    private static int jsonInt(String json, String key, int def) {
        // A missing or non-numeric value gives def, for example 3600 for expires_in.
        try { return Integer.parseInt(rawValue(json, key).trim()); }
        catch (Exception e) { return def; }
    }

    /**
     * Reads an unquoted value. It skips spaces after the colon and stops at ',', '}' or ']'. For
     * "expires_in": 3600, the result is "3600"; for "is_playing":true}, it is "true". Quotes are
     * removed and the result is trimmed; a missing key gives "".
     */
    private static String rawValue(String json, String key) {
        String needle = "\"" + key + "\"";
        int ki = json.indexOf(needle);
        if (ki < 0) return "";
        int col = json.indexOf(':', ki + needle.length());
        if (col < 0) return "";
        int vs = col + 1;
        while (vs < json.length() && json.charAt(vs) == ' ') vs++;
        if (vs >= json.length()) return "";
        int ve = vs + 1;
        while (ve < json.length() && json.charAt(ve) != ',' && json.charAt(ve) != '}'
                && json.charAt(ve) != ']') ve++;
        return json.substring(vs, ve).replace("\"", "").trim();
    }

    private static String urlEnc(String s) {
        // Form encoding with UTF-8, where a space becomes '+' and ':' becomes %3A.
        try { return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8); }
        catch (Exception e) { return s; }
    }

    /** Extract human-readable error from a Spotify token error response. */
    private static String extractErrorDesc(String json) {
        // Prefers error_description, then error, then the first 80 characters of the raw body. A
        // null or blank body gives "empty response".
        if (json == null || json.isBlank()) return "empty response";
        String desc = jsonString(json, "error_description");
        if (!desc.isEmpty()) return desc;
        String err = jsonString(json, "error");
        return err.isEmpty() ? json.substring(0, Math.min(80, json.length())) : err;
    }
}
