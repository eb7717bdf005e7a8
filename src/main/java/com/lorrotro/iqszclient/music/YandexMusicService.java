/*
 * Connects the client's music-service interface to a remote music HTTP API using a stored OAuth
 * token and user id. Every remote operation first checks isAuthenticated, then goes through the
 * user's queues: the first "id" in the queue list picks the queue, and that queue's currentIndex
 * and tracks array locate the current track. Track navigation works by posting a new position to
 * updatePosition; play, pause and volume do nothing. Responses are read by small string-scanning
 * helpers rather than a JSON library, and any failure ends as TrackInfo.EMPTY, an empty list or a
 * silent return.
 */
package com.lorrotro.iqszclient.music;

import java.awt.Desktop;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Yandex Music controller using the OAuth API.
 *
 * Auth: user obtains a token from the Yandex OAuth flow.
 * Playback control: queue position updates via the HTTP API.
 */
@Environment(EnvType.CLIENT)
public class YandexMusicService implements MusicService {

    private static final String API_BASE = "https://api.music.yandex.net";

    /**
     * One client is shared by every request, with an 8-second connect timeout, and it follows
     * redirects.
     */
    private final HttpClient http = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(8))
        .followRedirects(HttpClient.Redirect.NORMAL)
        .build();

    /**
     * An empty string means unset; isAuthenticated requires both this and userId to be non-empty.
     */
    private String oauthToken = "";
    private String userId = "";

    /**
     * Only authorize writes this, so it holds the latest browser-launch failure and is never
     * cleared here.
     */
    private String lastError = "";

    /**
     * Null becomes "" and whitespace is trimmed; the values are kept only in memory and not
     * written to MusicSettings.
     */
    public void setCredentials(String token, String uid) {
        this.oauthToken = token == null ? "" : token.trim();
        this.userId = uid == null ? "" : uid.trim();
    }

    public void loadFromSettings() {
        MusicSettings ms = MusicSettings.getInstance();
        this.oauthToken = ms.yandexOauthToken;
        this.userId = ms.yandexUserId;
    }

    @Override
    public boolean isAuthenticated() {
        return !oauthToken.isEmpty() && !userId.isEmpty();
    }

    @Override
    public void authorize() {
        // Open browser to the implicit OAuth flow.
        try {
            // The token from this flow is not captured by this method; it has to be supplied later
            // through setCredentials or the settings.
            String url = "https://oauth.yandex.ru/authorize?response_type=token&client_id=YOUR_CLIENT_ID";
            Desktop.getDesktop().browse(URI.create(url));
        } catch (Exception e) {
            this.lastError = "Не удалось открыть браузер: " + e.getMessage();
        }
    }

    @Override
    public void revokeAuth() {
        // Both the in-memory fields and the persisted settings are cleared, and then the settings
        // are saved.
        this.oauthToken = "";
        this.userId = "";
        MusicSettings ms = MusicSettings.getInstance();
        ms.yandexOauthToken = "";
        ms.yandexUserId = "";
        ms.save();
    }

    @Override
    public TrackInfo getCurrentTrack() {
        if (!isAuthenticated()) return TrackInfo.EMPTY;
        try {
            String queuesJson = apiGet("/users/" + userId + "/queues");
            if (queuesJson == null) return TrackInfo.EMPTY;
            // jsonString returns the first "id" anywhere in the response, so the first queue
            // listed is the one used.
            String queueId = jsonString(queuesJson, "id");
            if (queueId.isEmpty()) return TrackInfo.EMPTY;

            String queueJson = apiGet("/users/" + userId + "/queues/" + queueId);
            if (queueJson == null) return TrackInfo.EMPTY;
            // A missing currentIndex falls back to 0, which means the first track.
            int curIdx = jsonInt(queueJson, "currentIndex", 0);
            String tracksSection = jsonArraySection(queueJson, "tracks");
            if (tracksSection == null) return TrackInfo.EMPTY;
            // For example, currentIndex 2 selects the third top-level object in the tracks array,
            // and null comes back if the array has fewer entries.
            String trackEntry = getArrayElement(tracksSection, curIdx);
            if (trackEntry == null) return TrackInfo.EMPTY;
            String trackId = jsonString(trackEntry, "id");
            if (trackId.isEmpty()) return TrackInfo.EMPTY;

            return fetchTrackInfo(trackId);
        } catch (Exception e) {
            return TrackInfo.EMPTY;
        }
    }

    private TrackInfo fetchTrackInfo(String trackId) {
        try {
            String json = apiGet("/tracks/" + trackId);
            if (json == null) return TrackInfo.EMPTY;
            String title = jsonString(json, "title");
            // This is the first "name" key anywhere in the track response, whichever object it
            // sits in.
            String artist = jsonString(json, "name");
            // A missing or unparsable duration becomes 0.
            long duration = jsonLong(json, "durationMs");
            String artUrl = extractCoverUrl(json);
            // Playing is always false and position always 0; only the duration comes from the
            // response.
            return new TrackInfo(title, artist, artUrl, false, 0L, duration);
        } catch (Exception e) {
            return TrackInfo.EMPTY;
        }
    }

    private String extractCoverUrl(String json) {
        String uri = jsonString(json, "coverUri");
        if (uri.isEmpty()) return "";
        uri = uri.replace("%%", "400x400");
        if (!uri.startsWith("http")) uri = "https://" + uri;
        return uri;
    }

    @Override public String getName() { return "Yandex Music"; }

    @Override
    public List<Playlist> getPlaylists() {
        List<Playlist> list = new ArrayList<>();
        if (!isAuthenticated()) return list;
        try {
            String json = apiGet("/users/" + userId + "/playlists/list");
            if (json == null) return list;
            parsePlaylistsInto(json, list);
        } catch (Exception ignored) {}
        return list;
    }

    private void parsePlaylistsInto(String json, List<Playlist> list) {
        int pos = 0;
        while (pos < json.length()) {
            int kindIdx = json.indexOf("\"kind\"", pos);
            if (kindIdx < 0) break;
            // Slicing from one character before the match makes jsonInt's first hit this "kind"
            // key, so the value read is the one at this position.
            int kind = jsonInt(json.substring(kindIdx - 1), "kind", -1);
            // 6 is the length of the quoted token "kind", so scanning resumes just past it.
            if (kind < 0) { pos = kindIdx + 6; continue; }
            int titleIdx = json.indexOf("\"title\"", kindIdx);
            // The title comes from the next "title" after this kind and falls back to "Playlist"
            // when none follows.
            String title = titleIdx >= 0 ? jsonString(json.substring(titleIdx - 1), "title") : "Playlist";
            list.add(new Playlist(String.valueOf(kind), title, "", 0));
            pos = kindIdx + 6;
        }
    }

    @Override
    public void playPlaylist(String playlistKind) {
        if (!isAuthenticated()) return;
        try {
            // A bare kind such as "1003" becomes "<userId>:1003", while a value that already
            // contains a colon is used unchanged.
            String contextItem = playlistKind.contains(":") ? playlistKind : userId + ":" + playlistKind;
            String body = "{\"from\":\"client.web.search-playlist-page\",\"context\":\"playlist\",\"contextItem\":\"" + contextItem + "\"}";
            // A new queue is created for the playlist, and its id is read from the 2xx response
            // body.
            String response = apiPostReturning("/users/" + userId + "/queues", body);
            if (response != null) {
                String queueId = jsonString(response, "id");
                if (!queueId.isEmpty()) {
                    // Set playback to first track
                    apiPostEmpty("/users/" + userId + "/queues/" + queueId + "/updatePosition?currentIndex=0&isInteractive=true");
                }
            }
        } catch (Exception ignored) {}
    }

    @Override public void play()  {}
    @Override public void pause() {}

    @Override
    public void next() {
        if (!isAuthenticated()) return;
        try {
            String queuesJson = apiGet("/users/" + userId + "/queues");
            if (queuesJson == null) return;
            String queueId = jsonString(queuesJson, "id");
            if (queueId.isEmpty()) return;
            String queueJson = apiGet("/users/" + userId + "/queues/" + queueId);
            if (queueJson == null) return;
            int curIdx = jsonInt(queueJson, "currentIndex", 0);
            String tracks = jsonArraySection(queueJson, "tracks");
            // countArrayElements counts top-level objects, so a missing tracks array gives size 0
            // and no move.
            int size = tracks == null ? 0 : countArrayElements(tracks);
            // Example: with 5 tracks, currentIndex 3 moves to 4, and currentIndex 4 stays put
            // because 5 is not less than 5.
            if (size > 0 && curIdx + 1 < size) {
                apiPostEmpty("/users/" + userId + "/queues/" + queueId + "/updatePosition?currentIndex=" + (curIdx + 1));
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void previous() {
        if (!isAuthenticated()) return;
        try {
            String queuesJson = apiGet("/users/" + userId + "/queues");
            if (queuesJson == null) return;
            String queueId = jsonString(queuesJson, "id");
            if (queueId.isEmpty()) return;
            String queueJson = apiGet("/users/" + userId + "/queues/" + queueId);
            if (queueJson == null) return;
            int curIdx = jsonInt(queueJson, "currentIndex", 0);
            // At index 0 nothing is posted, so the position never goes below the first track.
            if (curIdx > 0) {
                apiPostEmpty("/users/" + userId + "/queues/" + queueId + "/updatePosition?currentIndex=" + (curIdx - 1));
            }
        } catch (Exception ignored) {}
    }

    @Override public void setVolume(int percent) {
        // Not supported; no-op.
    }

    public String getLastError() { return lastError; }

    /**
     * Only status 200 yields a body and any other status gives null; network and interrupt errors
     * propagate to the callers, which catch them.
     */
    private String apiGet(String path) throws Exception {
        HttpRequest req = HttpRequest.newBuilder()
            .uri(URI.create(API_BASE + path))
            .header("Authorization", "OAuth " + oauthToken)
            .header("X-Yandex-Music-Client", "WindowsPhone/3.17")
            .GET().build();
        HttpResponse<String> resp = http.send(req, HttpResponse.BodyHandlers.ofString());
        return resp.statusCode() == 200 ? resp.body() : null;
    }

    private void apiPostEmpty(String path) throws Exception {
        HttpRequest req = HttpRequest.newBuilder()
            .uri(URI.create(API_BASE + path))
            .header("Authorization", "OAuth " + oauthToken)
            .header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.noBody())
            .build();
        // The response is discarded and its status is not checked, so a rejected update fails
        // silently.
        http.send(req, HttpResponse.BodyHandlers.discarding());
    }

    /**
     * Each '{' that raises the depth to 1 starts a top-level object, so "[{a{b}},{c}]" counts 2.
     */
    private static int countArrayElements(String arr) {
        int count = 0, depth = 0;
        for (int i = 0; i < arr.length(); i++) {
            char c = arr.charAt(i);
            if (c == '{') { depth++; if (depth == 1) count++; }
            else if (c == '}') depth--;
        }
        return count;
    }

    @SuppressWarnings("unused")
    private void apiPost(String path, String body) throws Exception {
        HttpRequest req = HttpRequest.newBuilder()
            .uri(URI.create(API_BASE + path))
            .header("Authorization", "OAuth " + oauthToken)
            .header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        http.send(req, HttpResponse.BodyHandlers.discarding());
    }

    private String apiPostReturning(String path, String body) throws Exception {
        HttpRequest req = HttpRequest.newBuilder()
            .uri(URI.create(API_BASE + path))
            .header("Authorization", "OAuth " + oauthToken)
            .header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        HttpResponse<String> resp = http.send(req, HttpResponse.BodyHandlers.ofString());
        // Any 2xx status counts as success here, unlike apiGet, which accepts only 200.
        return resp.statusCode() >= 200 && resp.statusCode() < 300 ? resp.body() : null;
    }

    // Minimal JSON parsing helpers
    private static String jsonString(String json, String key) {
        // The search matches the first occurrence of the quoted key at any nesting depth.
        String search = "\"" + key + "\"";
        int idx = json.indexOf(search);
        if (idx < 0) return "";
        int colon = json.indexOf(':', idx + search.length());
        if (colon < 0) return "";
        // The value is the text between the next two quotes after the colon, so "id": "q7" gives
        // q7, and a missing key or quote gives "".
        int q1 = json.indexOf('"', colon + 1);
        if (q1 < 0) return "";
        int q2 = json.indexOf('"', q1 + 1);
        if (q2 < 0) return "";
        return json.substring(q1 + 1, q2);
    }
    /**
     * After the colon, whitespace is skipped and digits and '-' are collected, so "durationMs":
     * 215000 gives 215000, and a quoted or absent value gives 0.
     */
    private static long jsonLong(String json, String key) {
        String search = "\"" + key + "\"";
        int idx = json.indexOf(search);
        if (idx < 0) return 0L;
        int colon = json.indexOf(':', idx + search.length());
        if (colon < 0) return 0L;
        int start = colon + 1;
        while (start < json.length() && Character.isWhitespace(json.charAt(start))) start++;
        int end = start;
        while (end < json.length() && (Character.isDigit(json.charAt(end)) || json.charAt(end) == '-')) end++;
        try { return Long.parseLong(json.substring(start, end)); } catch (Exception e) { return 0L; }
    }
    private static int jsonInt(String json, String key, int def) {
        long v = jsonLong(json, key);
        // A parsed zero is indistinguishable from failure here, so both return def.
        return v == 0L ? def : (int) v;
    }
    private static String jsonArraySection(String json, String key) {
        int idx = json.indexOf("\"" + key + "\"");
        // The section starts at the first '[' after the key, and null is returned when the key or
        // bracket is absent.
        if (idx < 0) return null; int bracket = json.indexOf('[', idx); if (bracket < 0) return null;
        int depth = 0; int end = bracket;
        for (int i = bracket; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '[') depth++;
            else if (c == ']') { depth--; if (depth == 0) { end = i; break; } }
        }
        // Brackets are matched by depth, so nested arrays stay inside; if no match is found, end
        // stays at the opening bracket and only "[" is returned.
        return json.substring(bracket, end + 1);
    }
    /**
     * idx is 0-based over top-level objects, so idx 1 on "[{a},{b}]" returns "{b}", and an index
     * past the end returns null.
     */
    private static String getArrayElement(String arr, int idx) {
        int depth = 0, count = -1, start = -1;
        for (int i = 0; i < arr.length(); i++) {
            char c = arr.charAt(i);
            if (c == '{') { depth++; if (depth == 1) { count++; if (count == idx) start = i; } }
            else if (c == '}') { if (depth == 1 && count == idx && start >= 0) return arr.substring(start, i + 1); depth--; }
        }
        return null;
    }
}
