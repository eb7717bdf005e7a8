/*
 * Draws a draggable, scalable now-playing bar on the HUD and turns screen-space mouse input into
 * music controller calls. The bar holds a playlist button, artwork, clipped title and artist text,
 * and previous, play/pause and next controls. Each frame, render() first drains artwork that a
 * background thread has downloaded. It then rescales the saved position if the screen size
 * changed, clamps it, and draws the bar under a translate-and-scale matrix, followed by the
 * optional playlist popup in plain screen space. The input handlers share the position, drag
 * offsets, showPlaylist and playlistScroll with render(), and drags and rescales are written back
 * to MusicSettings.
 */
package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;
import com.lorrotro.iqszclient.gui.render.TextShimmer;
import com.lorrotro.iqszclient.gui.settings.GuiSettings;
import com.lorrotro.iqszclient.gui.settings.Lang;
import com.lorrotro.iqszclient.music.MusicController;
import com.lorrotro.iqszclient.music.MusicSettings;
import com.lorrotro.iqszclient.music.Playlist;
import com.lorrotro.iqszclient.music.TrackInfo;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Floating music widget drawn on the HUD.
 *
 * Layout (widget-local coords, scale 1.0):
 *
 *  ┌─────────────────────────────────────────────────────────────┐
 *  │ [playlist] [art 14px] title / artist    [prev][⏸][next]   │
 *  │   20px                                    52px             │
 *  └─────────────────────────────────────────────────────────────┘
 *
 * Artwork texture is loaded asynchronously: a background thread downloads the
 * image from artUrl, then render() uploads it on the render thread to the
 * texture manager and stores the resulting identifier.
 */
@Environment(EnvType.CLIENT)
public final class MusicWidget {

    // ── Dimensions (widget-local) ─────────────────────────────────────────
    public static final float W = 195f;
    /**
     * W and H are the unscaled size; on screen the bar covers W*widgetScale by H*widgetScale,
     * which clamp() and hitTest() rely on, e.g. 292.5 by 33 pixels at scale 1.5.
     */
    public static final float H = 22f;

    private static final float CORNER_R   = 5f;
    private static final float PANEL_R    = 3f;

    private static final float LEFT_BTN_W = 20f;
    private static final float LEFT_BTN_H = 14f;

    private static final float ART_SIZE   = 14f;
    private static final float ART_GAP    = 3f;
    private static final float TEXT_GAP   = 7f;

    /**
     * Split into three equal columns of about 17.33 units for previous, play/pause and next; both
     * drawing and click handling derive column edges from it, so icons and hit areas move
     * together.
     */
    private static final float RIGHT_W    = 52f;
    private static final float RIGHT_BTN_H = 14f;
    private static final float ICON_SIZE  = 8f;

    // ── Drag state ────────────────────────────────────────────────────────
    private float posX, posY;
    /**
     * posX/posY are the screen-space top-left corner, not widget-local units.
     */
    private boolean dragging = false;
    /**
     * Cursor offset from the corner at press time, so the bar keeps its grip point instead of
     * jumping its corner to the cursor.
     */
    private float dragOffX, dragOffY;

    /** Last-known screen size — used to scale position proportionally on GUI scale changes. */
    private int lastSW = 0, lastSH = 0;

    // ── Playlist popup ────────────────────────────────────────────────────
    private boolean showPlaylist = false;
    /**
     * Index of the first popup row shown; onMouseScrolled keeps it between 0 and the playlist
     * count minus POPUP_MAX_ROWS.
     */
    private int playlistScroll = 0;
    private static final float POPUP_ROW_H  = 18f;
    /**
     * Caps the popup height at 10 * 18 + 8 = 188 units.
     */
    private static final int   POPUP_MAX_ROWS = 10;

    // ── Artwork texture ───────────────────────────────────────────────────
    private String cachedArtUrl = "";  // last URL we initiated a download for
    /**
     * Null while a download is pending or has failed, in which case only the red placeholder
     * square is drawn.
     */
    private class_2960 artTexture = null;
    // Last artwork id registered with the texture manager, released when replaced.
    private class_2960 registeredArt = null;
    /**
     * One client serves every artwork download; its 6 s connect timeout plus the 8 s per-request
     * timeout bound how long a download thread can block.
     */
    private final HttpClient artHttp = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(6))
            .build();
    // Completed downloads pending GPU upload (processed on render thread).
    private final ConcurrentLinkedQueue<TextureUpload> uploadQueue =
            new ConcurrentLinkedQueue<>();

    /**
     * Hands the URL and raw bytes from the download thread to the render thread, where the URL's
     * hash names the texture.
     */
    @Environment(EnvType.CLIENT)
    private record TextureUpload(String url, byte[] data) {}

    // ── Init / persist ────────────────────────────────────────────────────

    public void init(float x, float y, int screenW, int screenH) {
        // A negative stored coordinate means nothing was saved, so the bar starts at 10 pixels
        // from the top-left corner.
        MusicSettings ms = MusicSettings.getInstance();
        posX = ms.widgetX < 0 ? 10 : ms.widgetX;
        posY = ms.widgetY < 0 ? 10 : ms.widgetY;
        clamp(screenW, screenH, ms.widgetScale);
    }

    // ── Rendering ─────────────────────────────────────────────────────────

    public void render(class_332 ctx, int screenW, int screenH, float tickDelta) {
        // Process any completed artwork downloads (must be called on render thread).
        processUploadQueue();

        // The upload queue is drained before this check, so finished downloads still become
        // textures while the widget is disabled.
        MusicSettings ms = MusicSettings.getInstance();
        if (!ms.musicWidgetEnabled) return;

        TrackInfo track = MusicController.getInstance().getTrack();
        float scale = ms.widgetScale;

        // Proportional repositioning when screen size changes (GUI scale change, window resize).
        if (lastSW > 0 && lastSH > 0 && (screenW != lastSW || screenH != lastSH)) {
            // Keeps the same relative place on screen, e.g. posX 300 on a 600-wide screen becomes
            // 150 when the width drops to 300.
            posX = posX * screenW / lastSW;
            posY = posY * screenH / lastSH;
            persistPosition();
        }
        // Recorded after the comparison; on the first frame lastSW is 0, so no rescale happens.
        lastSW = screenW;
        lastSH = screenH;

        // Clamped every frame so a scale change made in settings cannot push the bar off screen.
        clamp(screenW, screenH, scale);
        float x = posX, y = posY;

        // Everything until popMatrix is drawn in widget-local units; the matrix must be popped
        // before the popup, which is positioned in screen coordinates.
        Matrix3x2fStack mst = ctx.method_51448();
        mst.pushMatrix();
        mst.translate(x, y);
        mst.scale(scale, scale);

        // Local origin of the bar; all layout below is offset from it.
        float rx = 0f, ry = 0f;

        // ── 1. Main background ────────────────────────────────────────────
        IqszRenderer.roundedRect(ctx, rx, ry, W, H, CORNER_R, ms.colorBackground);

        // ── 2. Playlist button (left, always shown — handles auth state inside popup) ──
        float leftX = rx + 3f, leftY = ry + 4f;
        // Drawn at local (3,4), the same rectangle onMousePressed tests for the playlist toggle.
        IqszRenderer.roundedRect(ctx, leftX, leftY, LEFT_BTN_W, LEFT_BTN_H, PANEL_R, ms.colorPanel);
        // Playlist icon: three stacked horizontal lines with a small right-angle triangle
        int iconColor = ms.colorIcons;
        // Three 6-wide bars spaced 3.5 apart around the button centre, with a triangle to their
        // left built from columns 6, 3 and 1 tall.
        float lcx = leftX + LEFT_BTN_W / 2f, lcy = leftY + LEFT_BTN_H / 2f;
        for (int i = 0; i < 3; i++) {
            IqszRenderer.fillRect(ctx, lcx - 2f, lcy - 3.5f + i * 3.5f, 6f, 1f, iconColor);
        }
        IqszRenderer.fillRect(ctx, lcx - 8f, lcy - 3f, 1f, 6f, iconColor);
        IqszRenderer.fillRect(ctx, lcx - 7f, lcy - 1.5f, 1f, 3f, iconColor);
        IqszRenderer.fillRect(ctx, lcx - 6f, lcy - 0.5f, 1f, 1f, iconColor);

        // ── 3. Artwork square ─────────────────────────────────────────────
        float artX = leftX + LEFT_BTN_W + ART_GAP;
        // Centres the art vertically: (22 - 14) / 2 = 4.
        float artY = ry + (H - ART_SIZE) / 2f;
        // Placeholder rectangle with rounded corners (behind texture)
        IqszRenderer.roundedRect(ctx, artX, artY, ART_SIZE, ART_SIZE, 2f, 0xFFCC2222);
        // The texture is drawn only after an upload finishes; a new URL nulls artTexture, so art
        // from the previous track is not shown in the meantime.
        if (artTexture != null && !cachedArtUrl.isEmpty()) {
            IqszRenderer.drawTexturedRect(ctx, artTexture, artX, artY, ART_SIZE, ART_SIZE, 0xFFFFFFFF);
        }

        // Kick off async artwork load when track changes.
        maybeLoadArtwork(track.artUrl);

        // ── 4. Text (title + author) ──────────────────────────────────────
        float textX = artX + ART_SIZE + TEXT_GAP;
        // With the constants, textX = 3 + 20 + 3 + 14 + 7 = 47 and textW = 195 - 47 - 52 - 6 = 90
        // units.
        float textW = W - textX - RIGHT_W - 6f; // 6 = gap before right panel

        // Clip to avoid text overflow.
        IqszRenderer.scissor(ctx, x + textX * scale, y + ry, textW * scale, H * scale);

        // An empty title is replaced by a localized placeholder picked with the resolved language
        // index.
        int wl = resolvedLang();
        String title  = track.title.isEmpty()
                ? Lang.tl(wl, "\u041d\u0435 \u0438\u0433\u0440\u0430\u0435\u0442", "Not playing", "\u518d\u751f\u306a\u3057", "Rien en cours", "No reproduciendo")
                : track.title;
        String author = track.artist.isEmpty() ? "" : track.artist;

        // The title at size 6 and the artist at size 5 are shortened with an ellipsis to fit the
        // 90-unit text column.
        title  = truncate(title,  textW, 6f);
        author = truncate(author, textW, 5f);

        FeatureSettings features = FeatureSettings.getInstance();
        // Shimmer is suppressed only around these two calls and resumed right after, so other text
        // keeps its effect.
        if (!features.musicWidgetShimmerEnabled) TextShimmer.suppress();
        IqszRenderer.text(ctx, title,  textX, ry + 7f,  6f, ms.colorTitle,  0, 1);
        IqszRenderer.text(ctx, author, textX, ry + 15f, 5f, ms.colorAuthor, 0, 1);
        if (!features.musicWidgetShimmerEnabled) TextShimmer.resume();

        // The clip must end here, or the right panel drawn next would be cut off.
        IqszRenderer.flushScissor(ctx);
        IqszRenderer.resetScissor(ctx);

        // ── 5. Right panel (prev / pause / next) ─────────────────────────
        float rightX = rx + W - RIGHT_W - 3f;
        // rightX = 195 - 52 - 3 = 140 and rightY = 4, matching the rectangle onMousePressed tests.
        float rightY = ry + (H - RIGHT_BTN_H) / 2f;
        IqszRenderer.roundedRect(ctx, rightX, rightY, RIGHT_W, RIGHT_BTN_H, PANEL_R, ms.colorPanel);

        // Three icon buttons centered in right panel.
        float colW = RIGHT_W / 3f;
        // Top of each icon: 4 + 7 - 4 = 7, which centres the 8-unit icons in the 14-unit panel.
        float btnCY = rightY + RIGHT_BTN_H / 2f - ICON_SIZE / 2f;

        // Alpha is stripped because drawIconSvg is given RGB only.
        int iRgb = iconColor & 0xFFFFFF;
        IqszRenderer.drawIconSvg(ctx, "music_prev",
                rightX + colW * 0.5f - ICON_SIZE / 2f, btnCY, ICON_SIZE, 1f, null, iRgb);
        // Shows the action the button will take: pause while playing, play otherwise.
        String playIcon = track.isPlaying ? "music_pause" : "music_play";
        IqszRenderer.drawIconSvg(ctx, playIcon,
                rightX + colW * 1.5f - ICON_SIZE / 2f, btnCY, ICON_SIZE, 1f, null, iRgb);
        IqszRenderer.drawIconSvg(ctx, "music_next",
                rightX + colW * 2.5f - ICON_SIZE / 2f, btnCY, ICON_SIZE, 1f, null, iRgb);

        // Popped before the popup, which computes its own screen-space position from x and y.
        mst.popMatrix();

        // ── 6. Playlist popup ─────────────────────────────────────────────
        if (showPlaylist) renderPlaylistPopup(ctx, x, y, ms);
    }

    // ── Input handling ────────────────────────────────────────────────────
    // All coordinates passed to these methods are SCREEN-SPACE.
    // localX/localY = (mx - posX) / scale  (widget-local, scale-independent).

    public boolean onMousePressed(double mx, double my, int btn) {
        float px = (float) mx, py = (float) my;

        // Playlist popup hit-test (takes priority when open)
        if (btn == 0 && showPlaylist) {
            // Row bounds are recomputed with the same formulas as renderPlaylistPopup, so clicks
            // land on the rows as drawn.
            if (hitTestPopup(px, py)) {
                List<Playlist> pls = MusicController.getInstance().getPlaylists();
                int visible = Math.min(POPUP_MAX_ROWS, pls.size());
                float popH  = visible * POPUP_ROW_H + 8f;
                float popY  = computePopY(posY, popH);
                for (int i = playlistScroll; i < pls.size() && i < playlistScroll + POPUP_MAX_ROWS; i++) {
                    // E.g. with scroll 2, playlist 3 occupies popY + 22 to popY + 40.
                    float rowY = popY + 4f + (i - playlistScroll) * POPUP_ROW_H;
                    if (py >= rowY && py <= rowY + POPUP_ROW_H) {
                        MusicController.getInstance().playPlaylist(pls.get(i).id);
                        showPlaylist = false;
                        return true;
                    }
                }
                // Any click inside the popup is consumed, even between rows.
                return true; // consumed (click inside popup but not on a row)
            }
            // A click outside both the popup and the bar closes the popup and returns false so the
            // click is handled elsewhere.
            if (!hitTest(px, py)) { showPlaylist = false; return false; }
        }

        if (!hitTest(px, py)) return false;

        if (btn == 0) {
            // Converts to widget-local units, e.g. posX 100, scale 2 and mouse x 108 give lx 4,
            // inside the playlist button (3 to 23).
            float scale = MusicSettings.getInstance().widgetScale;
            float lx = (px - posX) / scale;
            float ly = (py - posY) / scale;

            // Left playlist button (always visible — works in both auth states)
            {
                // Same origin as leftX/leftY in render() with rx and ry at zero.
                float bx = 3f;
                float by = 4f;
                if (lx >= bx && lx <= bx + LEFT_BTN_W && ly >= by && ly <= by + LEFT_BTN_H) {
                    showPlaylist = !showPlaylist;
                    return true;
                }
            }

            // Right panel buttons
            float rightX = W - RIGHT_W - 3f;
            float rightY = (H - RIGHT_BTN_H) / 2f;
            if (lx >= rightX && lx <= rightX + RIGHT_W && ly >= rightY && ly <= rightY + RIGHT_BTN_H) {
                // Column chosen by offset, e.g. rel 20 lies between 17.33 and 34.67, so it toggles
                // play/pause.
                float rel = lx - rightX;
                float colW = RIGHT_W / 3f;
                if (rel < colW) {
                    MusicController.getInstance().previous();
                } else if (rel < colW * 2f) {
                    // The toggle reads the current track state at click time rather than the state
                    // from the last frame.
                    TrackInfo t = MusicController.getInstance().getTrack();
                    if (t.isPlaying) MusicController.getInstance().pause();
                    else MusicController.getInstance().play();
                } else {
                    MusicController.getInstance().next();
                }
                return true;
            }

            // Start drag
            dragging = true;
            // A left press anywhere else on the bar starts a drag.
            dragOffX = px - posX;
            dragOffY = py - posY;
            return true;
        }
        return false;
    }

    public boolean onMouseDragged(double mx, double my) {
        if (!dragging) return false;
        // The new corner is the cursor minus the grip offset, then clamped to the current scaled
        // window size.
        posX = (float) mx - dragOffX;
        posY = (float) my - dragOffY;
        // Clamp accounting for current scale
        class_310 mc = class_310.method_1551();
        float scale = MusicSettings.getInstance().widgetScale;
        clamp(mc.method_22683().method_4486(), mc.method_22683().method_4502(), scale);
        // Settings are saved on every drag event, not only on release.
        persistPosition();
        return true;
    }

    public void onMouseReleased() {
        dragging = false;
    }

    /** @return true when the drag is in progress. */
    public boolean isDragging() { return dragging; }

    public boolean onMouseScrolled(double mx, double my, double amount) {
        // Scrolling is handled only while the popup is open and under the cursor.
        if (!showPlaylist) return false;
        if (!hitTestPopup((float) mx, (float) my)) return false;
        // Moves one row per event regardless of magnitude; a positive amount moves toward the top
        // of the list.
        playlistScroll -= (int) Math.signum(amount);
        // E.g. 14 playlists give a maximum scroll of 4, leaving the last ten rows visible.
        int maxScroll = Math.max(0,
                MusicController.getInstance().getPlaylists().size() - POPUP_MAX_ROWS);
        playlistScroll = Math.max(0, Math.min(maxScroll, playlistScroll));
        return true;
    }

    // ── Playlist popup ────────────────────────────────────────────────────

    private void renderPlaylistPopup(class_332 ctx, float wx, float wy, MusicSettings ms) {
        List<Playlist> pls = MusicController.getInstance().getPlaylists();
        FeatureSettings features = FeatureSettings.getInstance();
        if (!features.musicWidgetShimmerEnabled) TextShimmer.suppress();
        // An empty list gets a fixed 28-unit popup whose message depends on whether the controller
        // is authenticated.
        if (pls.isEmpty()) {
            float popH = 28f;
            float popY = computePopY(wy, popH);
            IqszRenderer.roundedRect(ctx, wx, popY, W, popH, CORNER_R, ms.colorBackground);
            int l = resolvedLang();
            IqszRenderer.text(ctx, MusicController.getInstance().isAuthenticated()
                    ? Lang.tl(l, "\u041f\u043b\u0435\u0439\u043b\u0438\u0441\u0442\u044b \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d\u044b", "No playlists found", "\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8\u306a\u3057", "Aucune playlist", "Sin playlists")
                    : Lang.tl(l, "\u041d\u0435 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u043e \u2014 \u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c", "Not connected \u2014 press Connect", "\u672a\u63a5\u7d9a", "Non connect\u00e9", "No conectado"),
                    wx + W / 2f, popY + popH / 2f, 6f, ms.colorTitle, 1, 1);
            // Resumed here because this branch returns early, before the resume at the end.
            if (!features.musicWidgetShimmerEnabled) TextShimmer.resume();
            return;
        }
        int visible = Math.min(POPUP_MAX_ROWS, pls.size());
        // E.g. three playlists give 3 * 18 + 8 = 62 units.
        float popH  = visible * POPUP_ROW_H + 8f;
        float popY  = computePopY(wy, popH);

        IqszRenderer.roundedRect(ctx, wx, popY, W, popH, CORNER_R, ms.colorBackground);
        // Clips row text to the popup bounds.
        IqszRenderer.scissor(ctx, wx, popY, W, popH);

        for (int i = playlistScroll; i < pls.size() && i < playlistScroll + POPUP_MAX_ROWS; i++) {
            float rowY = popY + 4f + (i - playlistScroll) * POPUP_ROW_H;
            // Names are shortened to W - 10 units at size 6.
            String name = truncate(pls.get(i).name, W - 10f, 6f);
            IqszRenderer.text(ctx, "\u25b6 " + name, wx + 8f, rowY + POPUP_ROW_H / 2f, 6f, ms.colorTitle, 0, 1);
        }

        IqszRenderer.flushScissor(ctx);
        IqszRenderer.resetScissor(ctx);
        if (!features.musicWidgetShimmerEnabled) TextShimmer.resume();
    }

    // ── Hit-test ──────────────────────────────────────────────────────────

    private boolean hitTest(float mx, float my) {
        // Uses the scaled size because posX/posY are in screen space.
        float scale = MusicSettings.getInstance().widgetScale;
        return mx >= posX && mx <= posX + W * scale
            && my >= posY && my <= posY + H * scale;
    }

    private boolean hitTestPopup(float mx, float my) {
        List<Playlist> pls = MusicController.getInstance().getPlaylists();
        // At least one row, so the empty-list popup still has a hit area.
        int visible = Math.max(1, Math.min(POPUP_MAX_ROWS, pls.size()));
        float popH = visible * POPUP_ROW_H + 8f;
        float popY = computePopY(posY, popH);
        return mx >= posX && mx <= posX + W && my >= popY && my <= popY + popH;
    }

    private static int resolvedLang() {
        // 0 means follow the GUI language; any other value minus one is the index passed to
        // Lang.tl.
        int l = FeatureSettings.getInstance().musicWidgetLang;
        return l == 0 ? GuiSettings.getInstance().getLanguage() : l - 1;
    }

    /** Returns the popup top-Y: above the widget if it fits, otherwise below it. */
    private float computePopY(float wy, float popH) {
        float scale = MusicSettings.getInstance().widgetScale;
        float above = wy - popH - 4f;
        // E.g. a bar at y 50 with a 62-unit popup gives above = -16, so the popup goes below at 50
        // + 22*scale + 4.
        return above >= 0 ? above : wy + H * scale + 4f;
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private void clamp(int sw, int sh, float scale) {
        // If the scaled bar is wider or taller than the screen, the outer max wins and pins it at
        // 0.
        posX = Math.max(0, Math.min(sw - W * scale, posX));
        posY = Math.max(0, Math.min(sh - H * scale, posY));
    }

    private void persistPosition() {
        MusicSettings ms = MusicSettings.getInstance();
        ms.widgetX = posX;
        ms.widgetY = posY;
        // Called after drags and screen-size rescales, so the position survives restarts.
        ms.save();
    }

    private String truncate(String s, float maxW, float fontSize) {
        // Text that already fits is returned unchanged, including an empty string.
        if (IqszRenderer.textWidth(s, fontSize) <= maxW) return s;
        // Drops one character at a time until the text plus ellipsis fits, stopping at one
        // character, so a very narrow maxW can still be exceeded.
        while (s.length() > 1 && IqszRenderer.textWidth(s + "…", fontSize) > maxW)
            s = s.substring(0, s.length() - 1);
        return s + "…";
    }

    // ── Artwork loading ────────────────────────────────────────────────────

    private void maybeLoadArtwork(String url) {
        // cachedArtUrl is set before the download finishes, so a failed URL is not retried until
        // the track's URL changes.
        if (url == null || url.isEmpty() || url.equals(cachedArtUrl)) return;
        cachedArtUrl = url;
        // Cleared so the previous track's art is hidden while loading.
        artTexture   = null; // clear while loading

        // Background download thread.
        Thread t = new Thread(() -> {
            try {
                HttpRequest req = HttpRequest.newBuilder()
                        .uri(URI.create(url))
                        .timeout(Duration.ofSeconds(8))
                        .GET()
                        .build();
                // Blocks only this thread; responses other than 200 are dropped, and the
                // placeholder stays.
                var resp = artHttp.send(req, HttpResponse.BodyHandlers.ofByteArray());
                if (resp.statusCode() == 200) {
                    uploadQueue.add(new TextureUpload(url, resp.body()));
                }
            } catch (Exception ignored) {
                // Artwork failure is silent — widget shows placeholder square.
            }
        }, "widget-art-load");
        // Daemon, so a pending download does not keep the JVM alive on exit.
        t.setDaemon(true);
        t.start();
    }

    /** Called from render() to upload downloaded image data on the render thread. */
    private void processUploadQueue() {
        TextureUpload up;
        // Drains every finished download in arrival order, and each one replaces artTexture.
        while ((up = uploadQueue.poll()) != null) {
            try {
                // Decode image bytes.
                ByteArrayInputStream in = new ByteArrayInputStream(up.data());
                // Undecodable bytes throw, and the entry is dropped by the catch below.
                class_1011 img = class_1011.method_4309(in);
                class_1043 tex = new class_1043(() -> "iqsz-music-art", img);
                // The id comes from the URL's hash, so the same URL always maps to the same id.
                class_2960 id = class_2960.method_60655("iqsz-client", "music_art_" + Math.abs(up.url().hashCode()));
                class_310.method_1551().method_1531().method_4616(id, tex);
                // The previous, different id is released only after the new one is registered; an
                // equal id is left alone.
                if (registeredArt != null && !registeredArt.equals(id)) {
                    class_310.method_1551().method_1531().method_4615(registeredArt);
                }
                registeredArt = id;
                artTexture = id;
            } catch (Exception ignored) {}
        }
    }
}
