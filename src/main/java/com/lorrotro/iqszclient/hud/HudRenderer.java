package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.combat.WinChanceCalculator;
import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;
import com.lorrotro.iqszclient.gui.settings.GuiSettings;
import com.lorrotro.iqszclient.gui.settings.Lang;
import com.lorrotro.iqszclient.gui.settings.PlayerIdentity;
import com.lorrotro.iqszclient.music.MusicSettings;
import com.lorrotro.iqszclient.notification.NotificationEntry;
import com.lorrotro.iqszclient.notification.NotificationManager;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1068;
import net.minecraft.class_10799;
import net.minecraft.class_12079;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_239;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3966;
import net.minecraft.class_408;
import net.minecraft.class_5498;
import net.minecraft.class_742;
import net.minecraft.class_9779;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

/**
 * Entry point for all custom HUD overlays.
 * Owns HudPositions, dispatches to feature renderers, manages animation state.
 */
@Environment(EnvType.CLIENT)
public final class HudRenderer {

    /**
     * One shared instance owns every HUD position and all animation state, so all input and render
     * calls must go through getInstance().
     */
    private static final HudRenderer INSTANCE = new HudRenderer();
    public static HudRenderer getInstance() { return INSTANCE; }
    private HudRenderer() {}

    // ---- HUD positions in RU-space ----
    private HudPosition statsP1, statsP2, statsP3;  // three stats pages, dragged together via statsP1
    private HudPosition armorPos;
    private HudPosition playerInfoPos;
    private HudPosition notifyPos;
    private HudPosition keybindsPos;
    private HudPosition effectsPos;
    private HudPosition chatPos;
    private HudPosition pvpResPos;
    private HudPosition handItemPos, offhandItemPos;
    private HudPosition hudBindsPos;
    private HudPosition hotbarPos;
    private HudPosition serverHudPos;
    private HudPosition coordBarPos;
    private boolean positionsInit = false;
    private int lastSW = 0, lastSH = 0;

    // ---- Crosshair dynamic expand ----
    private float crosshairExpand     = 0f;   // current displayed expand (0..maxExpand)
    private float crosshairRawExpand  = 0f;   // raw value decreasing to 0 (before easing)
    private long  crosshairLastUpdateNs = 0;

    // ---- ArmorHud total height (updated each render, used by onMousePressed drag check) ----
    private float lastArmorTotalH = 0f;

    // ---- Stats name animation state ----
    /** System.currentTimeMillis() when the current animation cycle started. */
    private long statsAnimCycleStartMs = -1L;

    // ---- Music widget — persistent UI state lives in the widget itself ----
    private final MusicWidget musicWidget = new MusicWidget();
    private boolean musicWidgetInit = false;
    public MusicWidget getMusicWidget() { return musicWidget; }

    // =========================================================================
    // Input
    // =========================================================================

    /** {@code button}: GLFW mouse button index, forwarded to the music widget. */
    public void onMousePressed(float mx, float my, int button) {
        // Positions are created lazily on the first render, so until then every HudPosition field
        // is null and hit-testing must not run.
        if (!positionsInit) return;
        // If InventoryHud is being dragged, skip all other hit-tests to avoid interference.
        if (InventoryHudRenderer.getInstance().isDragging()) return;
        FeatureSettings fs = FeatureSettings.getInstance();
        // Stats block: 300px wide, 62px tall (3 rows of 18px + gaps)
        if (fs.statsEnabled && statsP1.tryStartDrag(mx, my, 300f * fs.statsScale, 62f * fs.statsScale)) return;
        // A zero lastArmorTotalH means no armor was drawn last frame, so there is no rectangle to
        // grab.
        if (fs.armorEnabled && lastArmorTotalH > 0f && armorPos.tryStartDrag(mx, my, ARMOR_W * fs.armorScale, lastArmorTotalH * fs.armorScale)) return;
        if (fs.playerInfoEnabled && playerInfoPos.tryStartDrag(mx, my, PI_W * fs.playerInfoScale, PI_H * fs.playerInfoScale)) return;
        // Notify: dynamic height
        int notifyCount = NotificationManager.getInstance().getActive().size();
        // The height matches renderNotifications: 0 entries give 26 (the empty placeholder), 3
        // entries give 3 * 26 + 2 * 3 = 84.
        float notifyH = Math.max(1, notifyCount) * 26f + Math.max(0, notifyCount - 1) * 3f;
        if (fs.notifyEnabled && notifyPos.tryStartDrag(mx, my, 220f * fs.notifyScale, notifyH * fs.notifyScale)) return;
        // Keybinds: 3 cols of ks wide (ks = 18f * keybindsScale, gap = 2f * keybindsScale), height from the renderer
        {
            float ks  = 18f * fs.keybindsScale, kgap = 2f * fs.keybindsScale;
            // Three key columns of 18 with two gaps of 2 give 58 RU before scaling; the scale is
            // already inside ks and kgap, so it is not applied a second time.
            if (fs.keybindsEnabled && keybindsPos.tryStartDrag(mx, my, ks * 3 + kgap * 2, KeybindsHudRenderer.computeHeight(fs) * fs.keybindsScale)) return;
        }
        // Effects: 68 wide, height from the renderer
        if (fs.effectsHudEnabled && effectsPos.tryStartDrag(mx, my, 68f * fs.effectsHudScale, EffectsHudRenderer.computeHeight(class_310.method_1551()) * fs.effectsHudScale)) return;
        // Chat: 240 wide, height from the renderer
        if (fs.chatHudEnabled && chatPos != null && chatPos.tryStartDrag(mx, my, ChatHudRenderer.HUD_W * fs.chatHudScale, ChatHudRenderer.computeHeight() * fs.chatHudScale)) return;
        // PVP Resources
        if (fs.pvpResourcesEnabled && pvpResPos != null && pvpResPos.tryStartDrag(mx, my, PvpResourcesHudRenderer.computeWidth(fs) * fs.pvpResourcesScale, PvpResourcesHudRenderer.BOX_H * fs.pvpResourcesScale)) return;
        // Hand item HUD
        if (fs.handItemHudEnabled && handItemPos != null && handItemPos.tryStartDrag(mx, my, HandItemHudRenderer.BOX_W * fs.handItemHudScale, HandItemHudRenderer.BOX_H * fs.handItemHudScale)) return;
        // Offhand item HUD
        if (fs.offhandItemHudEnabled && offhandItemPos != null && offhandItemPos.tryStartDrag(mx, my, OffhandItemHudRenderer.BOX_W * fs.offhandItemHudScale, OffhandItemHudRenderer.BOX_H * fs.offhandItemHudScale)) return;
        // Hud binds
        if (fs.hudBindsEnabled && hudBindsPos != null && hudBindsPos.tryStartDrag(mx, my, HudBindsRenderer.computeWidth(fs) * fs.hudBindsScale, HudBindsRenderer.computeHeight(fs) * fs.hudBindsScale)) return;
        // Hotbar HUD
        if (fs.hotbarHudEnabled && hotbarPos != null && hotbarPos.tryStartDrag(mx, my, HotbarHudRenderer.computeWidth() * fs.hotbarHudScale, HotbarHudRenderer.computeHeight() * fs.hotbarHudScale)) return;
        // Server HUD
        if (fs.serverHudEnabled && serverHudPos != null && serverHudPos.tryStartDrag(mx, my, 120f * fs.serverHudScale, 80f * fs.serverHudScale)) return;
        // Coord bar HUD
        if (fs.coordBarEnabled && coordBarPos != null && coordBarPos.tryStartDrag(mx, my, CoordBarHudRenderer.BAR_W * fs.coordBarScale, CoordBarHudRenderer.BAR_H * fs.coordBarScale)) return;
        // Music widget
        musicWidget.onMousePressed(mx, my, button);
    }

    public void onMouseDragged(float mx, float my) {
        if (!positionsInit) return;
        // Every position receives the move; HudPosition itself decides whether it follows, so only
        // a panel whose drag was started should change.
        statsP1.drag(mx, my); statsP2.drag(mx, my); statsP3.drag(mx, my);
        armorPos.drag(mx, my); playerInfoPos.drag(mx, my);
        notifyPos.drag(mx, my); keybindsPos.drag(mx, my); effectsPos.drag(mx, my);
        if (chatPos     != null) chatPos.drag(mx, my);
        if (pvpResPos   != null) pvpResPos.drag(mx, my);
        if (handItemPos    != null) handItemPos.drag(mx, my);
        if (offhandItemPos != null) offhandItemPos.drag(mx, my);
        if (hudBindsPos != null) hudBindsPos.drag(mx, my);
        if (hotbarPos   != null) hotbarPos.drag(mx, my);
        if (serverHudPos  != null) serverHudPos.drag(mx, my);
        if (coordBarPos   != null) coordBarPos.drag(mx, my);
        musicWidget.onMouseDragged(mx, my);
    }

    public void onMouseReleased() {
        if (!positionsInit) return;
        statsP1.stopDrag(); statsP2.stopDrag(); statsP3.stopDrag();
        armorPos.stopDrag(); playerInfoPos.stopDrag();
        notifyPos.stopDrag(); keybindsPos.stopDrag(); effectsPos.stopDrag();
        if (chatPos     != null) chatPos.stopDrag();
        if (pvpResPos   != null) pvpResPos.stopDrag();
        if (handItemPos    != null) handItemPos.stopDrag();
        if (offhandItemPos != null) offhandItemPos.stopDrag();
        if (hudBindsPos != null) hudBindsPos.stopDrag();
        if (hotbarPos   != null) hotbarPos.stopDrag();
        if (serverHudPos  != null) serverHudPos.stopDrag();
        if (coordBarPos   != null) coordBarPos.stopDrag();
        musicWidget.onMouseReleased();
        // Each release writes all positions to FeatureSettings and saves to disk, even when
        // nothing was dragged.
        persistPositions();
    }

    // =========================================================================
    // Position state
    // =========================================================================

    /** Called when positions should be re-derived from latest resolution on next render frame. */
    public void invalidatePositions() { positionsInit = false; }

    /**
     * Immediately write current HudPosition values to FeatureSettings and save to disk.
     * Call this whenever a setting changes via the GUI so positions are not lost.
     */
    public void forceFlushPositions() {
        // Before initialisation the position fields are null, so there would be nothing to copy.
        if (positionsInit) persistPositions();
    }

    /** Called when music widget position needs to be reloaded from MusicSettings on next render. */
    public void invalidateMusicWidget() { musicWidgetInit = false; }

    /** Returns true if any HUD is currently being dragged. */
    public boolean isAnyDragging() {
        // The positionsInit check short-circuits before any field is read; the music widget is
        // checked outside that guard because it lives in its own object.
        return positionsInit && (
            statsP1.isDragging() || statsP2.isDragging() || statsP3.isDragging() ||
            armorPos.isDragging() || playerInfoPos.isDragging()
            || notifyPos.isDragging() || keybindsPos.isDragging() || effectsPos.isDragging()
            || (chatPos     != null && chatPos.isDragging())
            || (pvpResPos   != null && pvpResPos.isDragging())
            || (handItemPos    != null && handItemPos.isDragging())
            || (offhandItemPos != null && offhandItemPos.isDragging())
            || (hudBindsPos != null && hudBindsPos.isDragging())
            || (hotbarPos   != null && hotbarPos.isDragging())
            || (serverHudPos  != null && serverHudPos.isDragging())
            || (coordBarPos   != null && coordBarPos.isDragging()))
            || musicWidget.isDragging();
    }

    public void onHandSwing() {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (fs.crosshairEnabled && fs.crosshairDynamic) {
            // 6 is the largest expand; updateCrosshairExpand decays it back to 0 with easing.
            crosshairRawExpand = 6f; // expand instantly to max, ease into it
        }
    }

    // =========================================================================
    // Main render — called from HUD layer callback each frame
    // =========================================================================

    public void onHudRender(class_332 ctx, class_9779 rtc) {
        class_310 mc = class_310.method_1551();
        // With no player or world there is nothing to show, and several renderers read the player.
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        FeatureSettings fs = FeatureSettings.getInstance();
        ensurePositions(fs, mc);

        // An open chat screen is this HUD's edit mode: panels show placeholders and drag handles
        // and can be dragged.
        boolean chatOpen = mc.field_1755 instanceof class_408;

        // Pump mouse position so HUD drag works in chat screen
        double scale = mc.method_22683().method_4495();
        // Raw cursor coordinates are divided by the GUI scale so they match the scaled space the
        // panels are positioned in.
        float pmx = (float)(mc.field_1729.method_1603() / scale);
        float pmy = (float)(mc.field_1729.method_1604() / scale);
        // Polling the button state each frame lets a drag end even when no release event reaches
        // this class.
        boolean mouseDown = mc.field_1729.method_1608() ||
            GLFW.glfwGetMouseButton(mc.method_22683().method_4490(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        // While chat is open the drag is driven from the render loop with the polled cursor
        // position.
        if (chatOpen) {
            if (isAnyDragging()) onMouseDragged(pmx, pmy);
            if (InventoryHudRenderer.getInstance().isDragging())
                InventoryHudRenderer.getInstance().onMouseDragged(pmx, pmy);
        }
        // Feed the mouse to the music widget every frame while dragging and end the drag once released.
        if (musicWidget.isDragging()) {
            musicWidget.onMouseDragged(pmx, pmy);
            // Polling `mouseDown` here ends the widget's drag once the button is up.
            if (!mouseDown) musicWidget.onMouseReleased();
        }

        int sw = ctx.method_51421();
        int sh = ctx.method_51443();

        // Invalidate positions on resolution change when HUD sync is on (except on first frame)
        if (positionsInit && (sw != lastSW || sh != lastSH) && lastSW > 0 && lastSH > 0
                && fs.hudSyncEnabled) {
            positionsInit = false;
        }
        // These are updated every frame so the next frame compares against this one.
        lastSW = sw; lastSH = sh;

        if (fs.statsEnabled)      renderStatsHudGroup(ctx, fs, mc, chatOpen, sw, sh);
        if (fs.armorEnabled)      renderArmorHud(ctx, fs, mc, armorPos, chatOpen, sw, sh);
        if (fs.playerInfoEnabled) renderPlayerInfoHud(ctx, fs, mc, playerInfoPos, chatOpen, sw, sh);
        if (fs.notifyEnabled)     renderNotifications(ctx, fs, mc, notifyPos, chatOpen, sw, sh);
        // The crosshair is drawn only when no screen is open, and in third person only when that
        // is enabled.
        if (fs.crosshairEnabled && mc.field_1755 == null) {
            class_5498 persp = mc.field_1690.method_31044();
            boolean thirdPerson = persp == class_5498.field_26665
                               || persp == class_5498.field_26666;
            if (!thirdPerson || fs.crosshairInThirdPerson) {
                updateCrosshairExpand(fs);
                renderCrosshair(ctx, fs, sw, sh);
            }
        }
        if (chatOpen && fs.geometryEnabled) ScreenGeometryRenderer.render(ctx, sw, sh);
        // The effects panel is also drawn whenever chat is open, even when disabled, so it can
        // still be placed.
        if (fs.effectsHudEnabled || chatOpen) EffectsHudRenderer.render(ctx, effectsPos, chatOpen, sw, sh);
        if (fs.chatHudEnabled && chatPos != null) ChatHudRenderer.render(ctx, chatPos, chatOpen, sw, sh);
        if (fs.keybindsEnabled)       KeybindsHudRenderer.render(ctx, keybindsPos, chatOpen, sw, sh);
        if (fs.inventoryHudEnabled)  InventoryHudRenderer.getInstance().render(ctx, fs, mc, chatOpen, sw, sh);
        if (fs.pvpResourcesEnabled)  PvpResourcesHudRenderer.render(ctx, pvpResPos, chatOpen, sw, sh);
        if (fs.handItemHudEnabled)   HandItemHudRenderer.render(ctx, handItemPos, chatOpen, sw, sh);
        if (fs.offhandItemHudEnabled) OffhandItemHudRenderer.render(ctx, offhandItemPos, chatOpen, sw, sh);
        if (fs.hudBindsEnabled)      HudBindsRenderer.render(ctx, hudBindsPos, chatOpen, sw, sh);
        if (fs.hotbarHudEnabled && hotbarPos != null) HotbarHudRenderer.render(ctx, hotbarPos, chatOpen, sw, sh);
        if (fs.serverHudEnabled && serverHudPos != null) ServerHudRenderer.render(ctx, serverHudPos, chatOpen, sw, sh);
        if (fs.coordBarEnabled && coordBarPos != null)   CoordBarHudRenderer.render(ctx, coordBarPos, chatOpen, sw, sh);
        if (fs.aspectRatioEnabled)   renderAspectRatioBars(ctx, fs, sw, sh);

        // Music player widget — rendered every frame.
        ensureMusicWidgetInit(mc);
        musicWidget.render(ctx, sw, sh, rtc.method_60637(true));
    }

    private void ensureMusicWidgetInit(class_310 mc) {
        if (musicWidgetInit) return;
        int sw = mc.method_22683().method_4486();
        int sh = mc.method_22683().method_4502();
        musicWidget.init(MusicSettings.getInstance().widgetX,
                         MusicSettings.getInstance().widgetY, sw, sh);
        musicWidgetInit = true;
    }

    // =========================================================================
    // Position initialisation (lazy — needs sw/sh first render)
    // =========================================================================

    private void ensurePositions(FeatureSettings fs, class_310 mc) {
        if (positionsInit) return;
        int sw = mc.method_22683().method_4486();
        int sh = mc.method_22683().method_4502();
        // HUD sync: remap saved positions to current resolution if sync is enabled and res changed
        float sx = (fs.hudSyncEnabled && fs.savedScreenW > 0 && fs.savedScreenW != sw) ? sw / fs.savedScreenW : 1f;
        float sy = (fs.hudSyncEnabled && fs.savedScreenH > 0 && fs.savedScreenH != sh) ? sh / fs.savedScreenH : 1f;
        // Positions are RU-space; render applies scale via matrix translate+scale. Negative values mean "use default".
        statsP1        = new HudPosition(fs.statsP1X            * sx, fs.statsP1Y            * sy);
        statsP2        = new HudPosition(fs.statsP2X            * sx, fs.statsP2Y            * sy);
        statsP3        = new HudPosition(fs.statsP3X            * sx, fs.statsP3Y            * sy);
        // For every other panel a negative stored coordinate picks the layout default (here 5,
        // 175) and is not scaled; only real positions are multiplied by sx/sy.
        armorPos       = new HudPosition(fs.armorX      < 0 ? 5          : fs.armorX      * sx, fs.armorY      < 0 ? 175  : fs.armorY      * sy);
        playerInfoPos  = new HudPosition(fs.playerInfoX < 0 ? sw/2f-90  : fs.playerInfoX * sx, fs.playerInfoY < 0 ? sh/2f+40 : fs.playerInfoY * sy);
        notifyPos      = new HudPosition(fs.notifyX     < 0 ? sw-220    : fs.notifyX     * sx, fs.notifyY     < 0 ? sh-110 : fs.notifyY     * sy);
        {
            float ks = 18f, kgap = 2f;
            float kGridW = ks * 3 + kgap * 2;
            float kGridH = ks * 4 + kgap * 3;
            float kbX = fs.keybindsX < 0 ? 5   : fs.keybindsX * sx;
            float kbY = fs.keybindsY < 0 ? 75  : fs.keybindsY * sy;
            keybindsPos = new HudPosition(kbX, kbY);
        }
        effectsPos = new HudPosition(fs.effectsHudX < 0 ? sw-124-4 : fs.effectsHudX * sx, fs.effectsHudY < 0 ? 5 : fs.effectsHudY * sy);
        chatPos        = new HudPosition(fs.chatHudX < 0 ? 4   : fs.chatHudX * sx, fs.chatHudY < 0 ? sh - 160 : fs.chatHudY * sy);
        pvpResPos      = new HudPosition(fs.pvpResourcesX < 0 ? sw-140 : fs.pvpResourcesX * sx, fs.pvpResourcesY < 0 ? sh/2f-30 : fs.pvpResourcesY * sy);
        handItemPos    = new HudPosition(fs.handItemHudX    < 0 ? sw/2f-84 : fs.handItemHudX    * sx, fs.handItemHudY    < 0 ? sh - 60 : fs.handItemHudY    * sy);
        offhandItemPos = new HudPosition(fs.offhandItemHudX < 0 ? sw/2f+58 : fs.offhandItemHudX * sx, fs.offhandItemHudY < 0 ? sh - 60 : fs.offhandItemHudY * sy);
        hudBindsPos    = new HudPosition(fs.hudBindsX < 0 ? sw-120 : fs.hudBindsX * sx, fs.hudBindsY < 0 ? sh/2f : fs.hudBindsY * sy);
        // The default centres the hotbar horizontally and places it 22 RU above the bottom edge.
        hotbarPos      = new HudPosition(fs.hotbarHudX < 0 ? sw / 2f - HotbarHudRenderer.computeWidth() / 2f : fs.hotbarHudX * sx, fs.hotbarHudY < 0 ? sh - HotbarHudRenderer.computeHeight() - 22f : fs.hotbarHudY * sy);
        serverHudPos   = new HudPosition(fs.serverHudX < 0 ? sw - 140 : fs.serverHudX * sx, fs.serverHudY < 0 ? sh/2f - 50 : fs.serverHudY * sy);
        // The default centres the 200-wide bar: for sw = 640 it gives x = 220.
        coordBarPos    = new HudPosition(fs.coordBarX < 0 ? (sw - CoordBarHudRenderer.BAR_W) / 2f : fs.coordBarX * sx, fs.coordBarY < 0 ? 4 : fs.coordBarY * sy);
        // The flag is set only after every field is assigned, so the null checks elsewhere see
        // either all positions or none.
        positionsInit = true;
    }

    /** Returns coord scaled by factor; negative values are preserved as the "use layout default" sentinel. */
    private static float scaleCoord(float coord, float scale) { return coord < 0 ? coord : coord * scale; }

    /** Scales the existing positions by the given factors and saves them. */
    private void remapPositions(FeatureSettings fs, float scaleX, float scaleY) {
        if (statsP1       != null) statsP1.set(statsP1.getX() * scaleX,       statsP1.getY() * scaleY);
        if (statsP2       != null) statsP2.set(statsP2.getX() * scaleX,       statsP2.getY() * scaleY);
        if (statsP3       != null) statsP3.set(statsP3.getX() * scaleX,       statsP3.getY() * scaleY);
        if (armorPos      != null) armorPos.set(armorPos.getX() * scaleX,     armorPos.getY() * scaleY);
        if (playerInfoPos != null) playerInfoPos.set(playerInfoPos.getX() * scaleX, playerInfoPos.getY() * scaleY);
        if (notifyPos     != null) notifyPos.set(notifyPos.getX() * scaleX,   notifyPos.getY() * scaleY);
        if (keybindsPos   != null) keybindsPos.set(keybindsPos.getX() * scaleX, keybindsPos.getY() * scaleY);
        if (effectsPos    != null) effectsPos.set(effectsPos.getX() * scaleX, effectsPos.getY() * scaleY);
        if (chatPos       != null) chatPos.set(chatPos.getX() * scaleX,         chatPos.getY() * scaleY);
        if (pvpResPos     != null) pvpResPos.set(pvpResPos.getX() * scaleX,     pvpResPos.getY() * scaleY);
        if (handItemPos   != null) handItemPos.set(handItemPos.getX() * scaleX, handItemPos.getY() * scaleY);
        if (offhandItemPos != null) offhandItemPos.set(offhandItemPos.getX() * scaleX, offhandItemPos.getY() * scaleY);
        if (hudBindsPos   != null) hudBindsPos.set(hudBindsPos.getX() * scaleX, hudBindsPos.getY() * scaleY);
        if (hotbarPos     != null) hotbarPos.set(hotbarPos.getX() * scaleX,     hotbarPos.getY() * scaleY);
        if (serverHudPos  != null) serverHudPos.set(serverHudPos.getX() * scaleX, serverHudPos.getY() * scaleY);
        // Remapped positions are saved straight away, together with the current resolution.
        persistPositions();
    }

    private void persistPositions() {
        class_310 mc = class_310.method_1551();
        FeatureSettings fs = FeatureSettings.getInstance();
        // Save current resolution so future sessions can scale positions if resolution changes
        if (mc != null) { fs.savedScreenW = mc.method_22683().method_4486(); fs.savedScreenH = mc.method_22683().method_4502(); }
        // Positions are stored directly in RU-space; no scale division needed.
        if (statsP1       != null) { fs.statsP1X = statsP1.getX();          fs.statsP1Y = statsP1.getY(); }
        if (statsP2       != null) { fs.statsP2X = statsP2.getX();          fs.statsP2Y = statsP2.getY(); }
        if (statsP3       != null) { fs.statsP3X = statsP3.getX();          fs.statsP3Y = statsP3.getY(); }
        if (armorPos      != null) { fs.armorX   = armorPos.getX();    fs.armorY   = armorPos.getY(); }
        if (playerInfoPos != null) { fs.playerInfoX = playerInfoPos.getX(); fs.playerInfoY = playerInfoPos.getY(); }
        if (notifyPos     != null) { fs.notifyX  = notifyPos.getX();   fs.notifyY  = notifyPos.getY(); }
        if (keybindsPos   != null) { fs.keybindsX = keybindsPos.getX(); fs.keybindsY = keybindsPos.getY(); }
        if (effectsPos    != null) { fs.effectsHudX = effectsPos.getX(); fs.effectsHudY = effectsPos.getY(); }
        if (chatPos       != null) { fs.chatHudX = chatPos.getX();         fs.chatHudY = chatPos.getY(); }
        if (pvpResPos     != null) { fs.pvpResourcesX = pvpResPos.getX();  fs.pvpResourcesY = pvpResPos.getY(); }
        if (handItemPos    != null) { fs.handItemHudX    = handItemPos.getX();    fs.handItemHudY    = handItemPos.getY(); }
        if (offhandItemPos != null) { fs.offhandItemHudX = offhandItemPos.getX(); fs.offhandItemHudY = offhandItemPos.getY(); }
        if (hudBindsPos   != null) { fs.hudBindsX = hudBindsPos.getX();         fs.hudBindsY = hudBindsPos.getY(); }
        if (hotbarPos     != null) { fs.hotbarHudX = hotbarPos.getX();         fs.hotbarHudY = hotbarPos.getY(); }
        if (serverHudPos  != null) { fs.serverHudX = serverHudPos.getX();  fs.serverHudY = serverHudPos.getY(); }
        if (coordBarPos   != null) { fs.coordBarX = coordBarPos.getX();      fs.coordBarY = coordBarPos.getY(); }
        fs.save();
    }

    // =========================================================================
    // Stats HUD — three pages stacked in one block.
    //
    // Page assignment (each line belongs to exactly one page):
    //   statsShowLogo, statsShowClientName, statsShowName, statsShowFps
    //       → identity + perf   (player + local machine)
    //   statsShowServerIp, statsShowPing, statsShowCpu/Gpu/Ram
    //       → server + machine  (server side + PC system stats)
    //   statsShowTime, statsShowCoords, statsShowTps
    //       → world state       (clock, position, server tick rate)
    //
    // Each page is one row at y = row*(STATS_H+STATS_GAP). An "item" inside a
    // line may carry an icon AND a text label at once (e.g. CPU with its label);
    // see {@link StatItem}.
    // =========================================================================

    /** A single drawable entry: optional icon id + colour + label + animation alpha. */
    @Environment(EnvType.CLIENT)
    private record StatItem(String iconId, int iconColor, String label, float animAlpha) {}

    private static final float STATS_H   = 18f;
    private static final float STATS_GAP = 4f;  // RU gap between stat rows

    private void renderStatsHudGroup(class_332 ctx, FeatureSettings fs, class_310 mc,
                                     boolean chatOpen, int sw, int sh) {
        List<StatItem> p1 = buildStatItems(fs, mc, 0);
        List<StatItem> p2 = buildStatItems(fs, mc, 1);
        List<StatItem> p3 = buildStatItems(fs, mc, 2);

        IqszRenderer.setHudFont(fs.statsHudFont);
        float scale = fs.statsScale;
        // Each page has its OWN width budget (width grows to fit only that page's text).
        float pw1 = p1.isEmpty() ? 0f : statsPillWidth(mc, fs, p1);
        float pw2 = p2.isEmpty() ? 0f : statsPillWidth(mc, fs, p2);
        float pw3 = p3.isEmpty() ? 0f : statsPillWidth(mc, fs, p3);
        float maxPW = Math.max(pw1, Math.max(pw2, pw3));
        // When all three pages are empty nothing is drawn, not even the drag handle.
        if (maxPW <= 0f) return;
        // The block always reserves three rows: 3 * 22 - 4 = 62 RU, even when some pages are
        // empty.
        float totalH = 3f * (STATS_H + STATS_GAP) - STATS_GAP;
        // Only statsP1 is clamped and translated; the other pages are drawn as y offsets inside
        // it, so the whole block moves as one.
        statsP1.clamp(sw, sh, maxPW * scale, totalH * scale);

        PlayerIdentity.isPremium(PlayerIdentity.currentUsername());

        Matrix3x2fStack ms = ctx.method_51448();
        ms.pushMatrix();
        ms.translate(statsP1.getX(), statsP1.getY());
        ms.scale(scale, scale);
        if (!p1.isEmpty()) drawStatPill(ctx, mc, fs, p1, pw1, 0f);
        if (!p2.isEmpty()) drawStatPill(ctx, mc, fs, p2, pw2, STATS_H + STATS_GAP);
        if (!p3.isEmpty()) drawStatPill(ctx, mc, fs, p3, pw3, 2f * (STATS_H + STATS_GAP));
        if (chatOpen) drawDragHandle(ctx, maxPW, totalH);
        // Restore the default font so subsequent HUD renderers don't inherit it.
        IqszRenderer.clearHudFont();
        ms.popMatrix();
    }

    /**
     * Pulsing alpha for the animated client name: 0.6 + 0.4 * sin(2π * speed * seconds),
     * so it moves within [0.2, 1.0], starting at 0.6.
     */
    private float computeClientNameAlpha(FeatureSettings fs) {
        long now = System.currentTimeMillis();
        if (statsAnimCycleStartMs < 0) statsAnimCycleStartMs = now;
        // Speed is floored at 0.1 Hz, so a zero or negative setting still animates slowly, with
        // one cycle every 10 s. At 1 Hz, 0.25 s gives sin(π/2) = 1, so the alpha is 1.0.
        double t = (now - statsAnimCycleStartMs) / 1000.0 * Math.max(0.1f, fs.statsNameAnimSpeed) * 2.0 * Math.PI;
        return 0.6f + 0.4f * (float) Math.sin(t);
    }

    /** GPU and RAM icons are drawn 1.5 RU larger than the base icon size. */
    private static float effectiveIconSize(String iconId, float base) {
        // The larger size feeds both the width calculation and drawing, so the two stay in step.
        if ("stat_gpu".equals(iconId) || "stat_ram".equals(iconId)) return base + 1.5f;
        return base;
    }

    private float statsPillWidth(class_310 mc, FeatureSettings fs, List<StatItem> items) {
        // Icons for styles 0, 1 and 4; text prefix for style 3
        boolean showIcons = fs.statsStyle == 0 || fs.statsStyle == 1 || fs.statsStyle == 4;
        float iconSize = fs.statsIconSize;  // RU dimension
        boolean showPrefix = fs.statsStyle == 3;
        String prefix = "▷ ";

        // The sum is 8 padding + for each item (icon + 4, when shown) + label + 12 between items +
        // 8 padding. Two text-only items of 30 each give 8 + 30 + 12 + 30 + 8 = 88.
        float w = 8f; // left padding (RU)
        for (int i = 0; i < items.size(); i++) {
            if (showIcons && items.get(i).iconId() != null) w += effectiveIconSize(items.get(i).iconId(), iconSize) + 4f;
            if (showPrefix) w += IqszRenderer.hudTextWidth(mc.field_1772, prefix);
            w += IqszRenderer.hudTextWidth(mc.field_1772, items.get(i).label());
            if (i < items.size() - 1) w += 12f; // separator gap (RU)
        }
        w += 8f; // right padding (RU)
        return w;
    }

    /**
     * Draws one stats pill of width {@code pw} at panel-local y-offset {@code oy}.
     * Height is fixed at STATS_H.
     *
     * Styles:
     *   0 : background fill
     *   1 : background fill + outline
     *   2 : translucent fill + faint white border
     *   3 : outline only, text prefix instead of icons
     *   4 : dark fill + glow borders
     */
    private void drawStatPill(class_332 ctx, class_310 mc, FeatureSettings fs,
                              List<StatItem> items, float pw, float oy) {
        // --- 1. Draw group background (per style) ---
        switch (fs.statsStyle) {
            case 0 -> fillRoundRect(ctx, 0f, oy, pw, STATS_H, 3f, fs.statsBgColor);
            case 1 -> {
                fillRoundRect(ctx, 0f, oy, pw, STATS_H, 3f, fs.statsBgColor);
                drawRoundBorder(ctx, 0f, oy, pw, STATS_H, 3f, fs.statsOutlineColor);
            }
            case 2 -> {
                fillRoundRect(ctx, 0f, oy, pw, STATS_H, 3f, adjustAlpha(fs.statsBgColor, 0.40f));
                drawRoundBorder(ctx, 0f, oy, pw, STATS_H, 3f, adjustAlpha(0xFFFFFFFF, 0.25f));
            }
            case 3 -> {
                drawRoundBorder(ctx, 0f, oy, pw, STATS_H, 3f, fs.statsOutlineColor);
            }
            case 4 -> {
                fillRoundRect(ctx, 0f, oy, pw, STATS_H, 3f, 0xF0050508);
                // outer border is the lightened accent, inner one a fainter copy
                drawRoundBorder(ctx, 0, oy, pw, STATS_H, 3, glowColor(fs.statsOutlineColor));
                drawRoundBorder(ctx, 1, oy + 1, pw - 2, STATS_H - 2, 2, adjustAlpha(glowColor(fs.statsOutlineColor), 0.50f));
            }
        }

        // --- 2. Draw icons + labels ---
        // Text colour: per-item colour for styles 2 and 5, otherwise fs.statsTextColor.
        boolean showIcons = fs.statsStyle == 0 || fs.statsStyle == 1 || fs.statsStyle == 4;
        float iconSize = fs.statsIconSize;  // RU dimension
        boolean showPrefix = fs.statsStyle == 3;
        String prefix = "▷ ";
        // Style 5 draws no background in the switch above; it only changes the text colour here.
        boolean perItemColour = fs.statsStyle == 2 || fs.statsStyle == 5;


        // A separator colour of 0 means no separator line is drawn, but the 12 RU gap stays.
        int sep = switch (fs.statsStyle) {
            case 0 -> adjustAlpha(0xFFFFFFFF, 0.20f);
            case 1 -> adjustAlpha(fs.statsOutlineColor, 0.60f);
            case 4 -> adjustAlpha(glowColor(fs.statsOutlineColor), 0.60f);
            default -> 0;
        };

        float cx = 8f; // start x (RU)
        float iconY = oy + (STATS_H - iconSize) / 2f;
        // 8 is the assumed font height, so text sits at 5 RU inside the 18 RU pill.
        float textY = oy + (STATS_H - 8f) / 2f;   // 5 RU

        for (int i = 0; i < items.size(); i++) {
            StatItem it = items.get(i);
            if (showIcons && it.iconId() != null) {
                // Pick icon color: fs.statsIconColor for style 0, the glow accent for style 4, else per-item color
                int iconArgb = switch (fs.statsStyle) {
                    case 0 -> fs.statsIconColor;                    // configurable mono
                    case 4 -> glowColor(fs.statsOutlineColor);      // lighter accent
                    default -> it.iconColor();                      // item colour
                };
                int iconRgb = iconArgb & 0xFFFFFF;
                // The alpha byte is passed separately because the icon calls take RGB and alpha as
                // separate arguments.
                float iconAlpha = ((iconArgb >> 24) & 0xFF) / 255f;
                String iid = it.iconId();
                float eff = effectiveIconSize(iid, iconSize);
                // Icons larger than base are shifted up by half the extra size so they stay
                // centred: base 10, GPU 11.5, shift -0.75.
                float offY = iconY + (iconSize - eff) / 2f;
                // A "png:" prefix selects a bitmap icon and is stripped before the lookup; any
                // other id is drawn as an SVG icon.
                if (iid.startsWith("png:")) {
                    IqszRenderer.drawIcon(ctx, iid.substring(4), cx, offY, eff, iconAlpha, "", iconRgb);
                } else {
                    IqszRenderer.drawIconSvg(ctx, iid, cx, offY, eff,
                            iconAlpha, null, iconRgb);
                }
                cx += eff + 4f;
            }
            int textCol;
            if (perItemColour) {
                // styles 2 and 5: per-item color (from buildStatItems)
                textCol = it.iconColor();
            } else {
                // Default: use configured text color
                textCol = fs.statsTextColor;
            }
            // Apply animation alpha (per-item)
            if (it.animAlpha() < 1f) {
                // The item's alpha multiplies the colour's own alpha: 0xFF with 0.6 gives 153.
                int alpha = Math.max(0, (int)(((textCol >> 24) & 0xFF) * it.animAlpha()));
                textCol = (alpha << 24) | (textCol & 0x00FFFFFF);
            }
            String label = showPrefix ? prefix + it.label() : it.label();
            ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(label), (int) cx, (int) textY, textCol);
            cx += IqszRenderer.hudTextWidth(mc.field_1772, label);
            if (i < items.size() - 1) {
                // The 1 RU separator sits 4 RU into the 12 RU gap and is inset 3 RU from the top
                // and bottom of the pill.
                if (sep != 0) fillRect(ctx, cx + 4f, oy + 3f, cx + 5f, oy + STATS_H - 3f, sep);
                cx += 12f;
            }
        }
    }

    /** Build the items list for one of the three stat pages based on the fs flags. */
    private List<StatItem> buildStatItems(FeatureSettings fs, class_310 mc, int panel) {
        StatsHud stats = StatsHud.getInstance();
        List<StatItem> items = new ArrayList<>();

        // Premium players get a pulsing client name when the animation is enabled.
        boolean isPremium = PlayerIdentity.isPremium(PlayerIdentity.currentUsername());
        // Only premium players with the setting on get the pulsing name; everyone else gets a
        // fixed alpha of 1.0.
        boolean pulseAnim = isPremium && fs.statsNameAnimEnabled;

        switch (panel) {
            case 0 -> {   // player + perf: logo, client name, username, fps
                // Logo: PNG icon
                if (fs.statsShowLogo) items.add(new StatItem("png:logo", 0xFFFFFFFF, "", 1.0f));
                if (fs.statsShowClientName) {
                    float alpha = pulseAnim ? computeClientNameAlpha(fs) : 1.0f;
                    items.add(new StatItem(null, 0xFF44AAFF, "Krave Client", alpha));
                }
                if (fs.statsShowName)    items.add(new StatItem("stat_name", 0xFF44EE88, stats.getPlayerName(), 1.0f));
                if (fs.statsShowFps)     items.add(new StatItem("stat_fps", 0xFFFFAA44, stats.getFps() + " fps", 1.0f));
            }
            case 1 -> {   // server + PC system stats: ip, ping, cpu/gpu/ram
                if (fs.statsShowServerIp) items.add(new StatItem("stat_server", 0xFF888899, stats.getServerIp(), 1.0f));
                if (fs.statsShowPing)     items.add(new StatItem("stat_ping", pingColor(stats.getPing()), StatsHud.fmtPing(stats.getPing()), 1.0f));
                if (fs.statsShowCpu)      items.add(new StatItem("stat_cpu", 0xFF44AAFF, "CPU " + StatsHud.fmtPercent(stats.getCpuPercent()), 1.0f));
                if (fs.statsShowGpu)      items.add(new StatItem("stat_gpu", 0xFFFF8844, "GPU " + StatsHud.fmtPercent(stats.getGpuPercent()), 1.0f));
                if (fs.statsShowRam)      items.add(new StatItem("stat_ram", 0xFFAA44FF, "RAM " + StatsHud.fmtPercent(stats.getRamPercent()), 1.0f));
            }
            case 2 -> {   // world state: time, coords, tps (server pace)
                if (fs.statsShowTime)   items.add(new StatItem("stat_time", 0xFFFFDD44, stats.getRealTime(), 1.0f));
                if (fs.statsShowCoords) items.add(new StatItem("stat_coords", 0xFF44EE88, stats.getCoords(), 1.0f));
                if (fs.statsShowTps)    items.add(new StatItem("stat_tps", 0xFF44AAFF, String.format("%.1f tps", stats.getEstimatedTps()), 1.0f));
            }
        }
        return items;
    }

    /**
     * Ping thresholds: below 0 is unknown (grey), below 80 green, below 150 yellow, and anything
     * else red.
     */
    private static int pingColor(int ping) {
        if (ping < 0)    return 0xFF888899; // unknown
        if (ping < 80)   return 0xFF44EE44; // good
        if (ping < 150)  return 0xFFFFDD44; // warn
        return 0xFFFF4444;                  // bad
    }

    // =========================================================================
    // ArmorHud — vertical column of armor pieces with durability text
    // =========================================================================

    private static final class_1304[] ARMOR_SLOTS = {
        class_1304.field_6169,
        class_1304.field_6174,
        class_1304.field_6172,
        class_1304.field_6166,
    };
    private static final float ARMOR_W    = 46f;  // RU width
    private static final float ARMOR_ROW_H = 19f;  // RU height per piece (icon 16 + padding 3)
    private static final float ARMOR_ROW_GAP = 0f; // RU gap between pieces

    private void renderArmorHud(class_332 ctx, FeatureSettings fs, class_310 mc,
                                HudPosition pos, boolean chatOpen, int sw, int sh) {
        // Gather non-empty armor slots
        List<class_1304> equipped = new ArrayList<>();
        for (class_1304 slot : ARMOR_SLOTS) {
            // Empty slots are skipped, so the column shrinks and the drag height follows
            // equipped.size().
            if (!mc.field_1724.method_6118(slot).method_7960()) equipped.add(slot);
        }
        // Resetting the height stops onMousePressed from hit-testing a panel that is not drawn.
        if (equipped.isEmpty()) { lastArmorTotalH = 0f; return; }

        IqszRenderer.setHudFont(fs.armorHudFont);
        float scale = fs.armorScale;
        // ARMOR_ROW_GAP is 0, so four pieces give 4 * 19 = 76 RU.
        float totalH = equipped.size() * ARMOR_ROW_H - ARMOR_ROW_GAP;
        lastArmorTotalH = totalH;
        pos.clamp(sw, sh, ARMOR_W * scale, totalH * scale);

        Matrix3x2fStack ms = ctx.method_51448();
        ms.pushMatrix();
        ms.translate(pos.getX(), pos.getY());
        ms.scale(scale, scale);

        switch (fs.armorStyle) {
            case 0 -> fillRoundRect(ctx, 0f, 0f, ARMOR_W, totalH, 5f, fs.armorBgColor);
            case 2 -> {
                fillRoundRect(ctx, 0f, 0f, ARMOR_W, totalH, 5f, fs.armorBgColor);
                drawRoundBorder(ctx, 0f, 0f, ARMOR_W, totalH, 5f, fs.armorOutlineColor);
            }
            case 3 -> {
                fillRoundRect(ctx, 0f, 0f, ARMOR_W, totalH, 5f, adjustAlpha(fs.armorBgColor, 0.45f));
                drawRoundBorder(ctx, 0f, 0f, ARMOR_W, totalH, 5f, adjustAlpha(0xFFFFFFFF, 0.20f));
            }
            case 4 -> {
                fillRoundRect(ctx, 0f, 0f, ARMOR_W, totalH, 5f, 0xF0050508);
                drawRoundBorder(ctx, 0, 0, ARMOR_W, totalH, 5, glowColor(fs.armorOutlineColor));
                drawRoundBorder(ctx, 1, 1, ARMOR_W - 2, totalH - 2, 4, adjustAlpha(glowColor(fs.armorOutlineColor), 0.50f));
            }
            case 5 -> {
                // ISLAND: solid rectangle + 1px solid white border
                fillRect(ctx, 0f, 0f, ARMOR_W, totalH, fs.armorBgColor);
                drawRoundBorder(ctx, 0, 0, ARMOR_W, totalH, 0, 0xFFFFFFFF);
            }
        }

        float iy = 0f;
        for (class_1304 slot : equipped) {
            class_1799 stack = mc.field_1724.method_6118(slot);
            // Icon at 3px from left, vertically centred in row (16px icon in 19px row → offset 1.5)
            ctx.method_51427(stack, 3, (int)(iy + 1.5f));

            // Durability text — right-aligned
            String dur = stack.method_7963() ? String.valueOf(stack.method_7936() - stack.method_7919()) : "-";
            int durCol;
            // Styles 1 and 3 colour the number by how worn the item is; the other styles use the
            // configured text colour.
            if (fs.armorStyle == 1 || fs.armorStyle == 3) {
                durCol = armorDurColor(stack);
            } else {
                durCol = fs.armorTextColor;
            }
            int tx = (int)(ARMOR_W - IqszRenderer.hudTextWidth(mc.field_1772, dur) - 4f);
            ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(dur), tx, (int)(iy + 5.5f), durCol);

            iy += ARMOR_ROW_H;
        }

        if (chatOpen) drawDragHandle(ctx, ARMOR_W, totalH);
        IqszRenderer.clearHudFont();
        ms.popMatrix();
    }

    private static int armorDurColor(class_1799 stack) {
        // The zero-max check prevents a division by zero below.
        if (!stack.method_7963() || stack.method_7936() == 0) return 0xFFCCCCCC;
        // This is the fraction left. Max 100 with damage 60 gives 0.4, which is yellow; above 0.5
        // is green, and 0.25 or below is red.
        float pct = 1f - (float) stack.method_7919() / stack.method_7936();
        if (pct > 0.5f)  return 0xFF44EE44;
        if (pct > 0.25f) return 0xFFFFDD44;
        return 0xFFFF4444;
    }
    // =========================================================================
    // PlayerInfoHud — RU-space panel for the player under the crosshair
    // =========================================================================

    private static final float PI_W  = 133f; // RU
    private static final float PI_H  = 36f;  // RU
    private static final float PI_FACE = 26f; // RU face image size

    private void renderPlayerInfoHud(class_332 ctx, FeatureSettings fs, class_310 mc,
                                     HudPosition pos, boolean chatOpen, int sw, int sh) {
        // Determine target: the other player the crosshair is on
        class_742 target = null;
        class_239 hitResult = mc.field_1765;
        if (hitResult instanceof class_3966 ehr &&
                ehr.method_17782() instanceof class_742 p && p != mc.field_1724) {
            target = p;
        }
        // With no target the panel is still drawn while chat is open, as a placeholder that can be
        // placed.
        if (target == null && !chatOpen) return;

        IqszRenderer.setHudFont(fs.playerInfoHudFont);
        float scale = fs.playerInfoScale;
        pos.clamp(sw, sh, PI_W * scale, PI_H * scale);

        Matrix3x2fStack ms = ctx.method_51448();
        ms.pushMatrix();
        ms.translate(pos.getX(), pos.getY());
        ms.scale(scale, scale);

        // Style 5 uses square corners, and r feeds every branch below.
        float r = (fs.playerInfoStyle == 5) ? 0f : 5f;
        switch (fs.playerInfoStyle) {
            case 0 -> fillRoundRect(ctx, 0f, 0f, PI_W, PI_H, r, fs.playerInfoBgColor);
            case 1 -> {
                fillRoundRect(ctx, 0f, 0f, PI_W, PI_H, r, fs.playerInfoBgColor);
                drawRoundBorder(ctx, 0f, 0f, PI_W, PI_H, r, fs.playerInfoOutlineColor);
            }
            case 2 -> {
                fillRoundRect(ctx, 0f, 0f, PI_W, PI_H, r, adjustAlpha(fs.playerInfoBgColor, 0.45f));
                drawRoundBorder(ctx, 0f, 0f, PI_W, PI_H, r, adjustAlpha(0xFFFFFFFF, 0.20f));
            }
            case 3 -> {
                drawRoundBorder(ctx, 0f, 0f, PI_W, PI_H, r, fs.playerInfoOutlineColor);
                drawRoundBorder(ctx, 1f, 1f, PI_W - 2f, PI_H - 2f, r, adjustAlpha(fs.playerInfoOutlineColor, 0.40f));
            }
            case 4 -> {
                fillRoundRect(ctx, 0f, 0f, PI_W, PI_H, r, 0xF0050508);
                drawRoundBorder(ctx, 0, 0, PI_W, PI_H, r, glowColor(fs.playerInfoOutlineColor));
                drawRoundBorder(ctx, 1, 1, PI_W - 2, PI_H - 2, r, adjustAlpha(glowColor(fs.playerInfoOutlineColor), 0.40f));
            }
            case 5 -> {
                // ISLAND: solid rectangle background + 1px solid white border
                fillRect(ctx, 0f, 0f, PI_W, PI_H, fs.playerInfoBgColor);
                drawRoundBorder(ctx, 0, 0, PI_W, PI_H, 0, 0xFFFFFFFF);
            }
        }

        if (target != null) {
            float faceX = 3f;
            float faceY = 5f;
            {
                fillRoundRect(ctx, faceX - 1f, faceY - 1f, PI_FACE + 2f, PI_FACE + 2f, 3f, fs.playerInfoHeadBgColor);
                // Any failure while reading the skin draws a plain grey square instead of the
                // face, so a bad skin never stops the HUD.
                try {
                    class_12079.class_12081 body =
                        target.method_52814().comp_1626();
                    // Fall back to the default skin texture when there is no body texture.
                    class_2960 skinTex = (body != null)
                        ? body.comp_3627() : class_1068.method_4649();
                    if (skinTex != null) {
                        // Both regions are drawn to the same screen square; the second one, at u =
                        // 40, is layered over the first. Each 8x8 region is scaled to 26 RU, a
                        // factor of 3.25.
                        drawSkinRegion(ctx, skinTex, faceX, faceY, PI_FACE, PI_FACE,
                            8f, 8f, 8f, 8f);
                        drawSkinRegion(ctx, skinTex, faceX, faceY, PI_FACE, PI_FACE,
                            40f, 8f, 8f, 8f);
                    }
                } catch (Throwable ignored) {
                    fillRect(ctx, faceX, faceY, faceX + PI_FACE, faceY + PI_FACE, 0xFF807F80);
                }
            }

            float textX = faceX + PI_FACE + 4f;
            float hp = target.method_6032();
            float maxHp = target.method_6063();
            int hpCol = fs.playerInfoHpBarColor;
            float barX = textX;
            float barW = PI_W - barX - 5f;
            float barY = PI_H - 7f;

            String name = target.method_5477().getString();
            String hpStr = String.format("%.0f", hp);
            ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(name), (int) textX, 6, fs.playerInfoTextColor);
            int hpNumX = (int)(PI_W - IqszRenderer.hudTextWidth(mc.field_1772, hpStr) - 4f);
            ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(hpStr), hpNumX, 6, hpCol);

            float dist = target.method_5739(mc.field_1724);
            String distStr = String.format("%.1fm", dist);
            ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(distStr), (int) textX, 17, 0xFF888888);

            if (fs.winChanceEnabled) {
                IqszRenderer.setHudFont(fs.winChanceFont);
                float wc = WinChanceCalculator.getInstance().get(target.method_5667());
                String wcLabel = winChanceLabel(fs.winChanceLang) + " ";
                // A negative win chance means no value, shown as "--" in grey.
                String wcPct = wc >= 0 ? Math.round(wc) + "%" : "--";
                int pctCol = wc >= 0 ? fs.winChancePercentColor : 0xFF666666;
                float pctW = IqszRenderer.hudTextWidth(mc.field_1772, wcPct);
                float lblW = IqszRenderer.hudTextWidth(mc.field_1772, wcLabel);
                // Right-align: anchor the percent string right edge, then place the label.
                int pctX = (int)(PI_W - pctW - 4f);
                // The label is placed to the left of the percent, so the pair stays right-aligned
                // whatever the percent width.
                int lblX = (int)(pctX - lblW);
                ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(wcLabel), lblX, 17, fs.winChanceLabelColor);
                ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(wcPct), pctX, 17, pctCol);
                // The win-chance font would otherwise remain for the rest of this panel.
                IqszRenderer.setHudFont(fs.playerInfoHudFont); // ← must restore the panel font
            }

            fillRect(ctx, barX, barY, barX + barW, barY + 2f, 0xFF2A292A);
            // The fill is capped at 1 so absorption or overhealing cannot overdraw the bar; maxHp
            // <= 0 shows an empty bar.
            float fill = maxHp > 0 ? Math.min(1f, hp / maxHp) : 0f;
            fillRect(ctx, barX, barY, barX + barW * fill, barY + 2f, hpCol);
        } else if (chatOpen) {
            ctx.method_27534(mc.field_1772, IqszRenderer.styledHud("Player Info"), 66, 14, 0xFFAAAAAA);
        }

        if (chatOpen) drawDragHandle(ctx, PI_W, PI_H);
        IqszRenderer.clearHudFont();
        ms.popMatrix();
    }

    /** Localized label for the player-info HUD win-chance row. 0=auto,1=ru,2=en,3=ja,4=fr,5=es. */
    private static String winChanceLabel(int lang) {
        if (lang == 0) return Lang.t(
            "Победа:", "Win:", "勝率:", "Victoire:", "Victoria:");
        return switch (lang) {
            case 1 -> "Победа:";
            case 2 -> "Win:";
            case 3 -> "勝率:";
            case 4 -> "Victoire:";
            case 5 -> "Victoria:";
            default -> "Win:";
        };
    }

    // =========================================================================
    // NotificationHud — animated stacked notifications (heights in RU)
    // =========================================================================

    private float notifyEntryWidth(class_310 mc, FeatureSettings fs, NotificationEntry e) {
        boolean isPickup = e.getType() == NotificationEntry.Type.PICKUP;
        String name  = e.getItemName();
        int nl = resolvedHudLang(fs.notifyLang);
        String action = " " + (isPickup
            ? Lang.tl(nl, "подобрано", "picked up", "入手", "ramassé", "recogido")
            : Lang.tl(nl, "выброшено", "dropped", "捨てた", "déposé", "dejado"));
        String count = " ×" + e.getCount();

        float textW;
        switch (fs.notifyStyle) {
            case 1 -> textW = IqszRenderer.hudTextWidth(mc.field_1772, name + count);
            case 2 -> textW = IqszRenderer.hudTextWidth(mc.field_1772, name + action + count);
            case 3 -> textW = IqszRenderer.hudTextWidth(mc.field_1772, "! " + name + action + count);
            case 4 -> textW = IqszRenderer.hudTextWidth(mc.field_1772,
                (isPickup ? "[+] " : "[-] ") + name + count);
            case 5 -> textW = IqszRenderer.hudTextWidth(mc.field_1772, name + action);
            default -> textW = IqszRenderer.hudTextWidth(mc.field_1772, name + action + count);
        }
        float spaceW = IqszRenderer.hudTextWidth(mc.field_1772, "  ");
        // The width is icon area 24 + text + two spaces, at least 70. This must match the text
        // each style draws in renderNotifications.
        return Math.max(70f, 24f + textW + spaceW);
    }

    /**
     * 0=auto→uses global, 1=RU, 2=EN, 3=JA, 4=FR, 5=ES.
     * If hudLang == 0, fall back to lang from GuiSettings.
     */
    private static int resolvedHudLang(int hudLang) {
        // Values 1..5 become language indices 0..4; 0 defers to the GUI language.
        return hudLang == 0 ? GuiSettings.getInstance().getLanguage() : hudLang - 1;
    }

    private void renderNotifications(class_332 ctx, FeatureSettings fs, class_310 mc,
                                     HudPosition pos, boolean chatOpen, int sw, int sh) {
        IqszRenderer.setHudFont(fs.notifyHudFont);
        List<NotificationEntry> entries = NotificationManager.getInstance().getActive();
        float scale = fs.notifyScale;
        float entryH = 26f; // RU
        float gap    = 3f;  // RU
        float maxW   = 80f;
        for (NotificationEntry e : entries) maxW = Math.max(maxW, notifyEntryWidth(mc, fs, e));
        // With no entries the panel still reserves a 160 x 26 area so it can be seen and dragged.
        if (entries.isEmpty()) maxW = 160f;
        float totalH = entries.isEmpty() ? entryH : entries.size() * (entryH + gap) - gap;
        pos.clamp(sw, sh, maxW * scale, totalH * scale);

        Matrix3x2fStack ms0 = ctx.method_51448();
        ms0.pushMatrix();
        ms0.translate(pos.getX(), pos.getY());
        ms0.scale(scale, scale);

        float iy = 0f;
        long durationMs = fs.notifyDurationMs;
        for (NotificationEntry entry : entries) {
            // Each frame adds 0.15 to the slide, so an entry is fully in after 7 frames. This
            // depends on the frame rate, not on time.
            entry.slideProgress = Math.min(1f, entry.slideProgress + 0.15f);
            long age = entry.ageMs();
            float ageFr = durationMs > 0 ? (float) age / durationMs : 1f;
            // Entries fade out over the last 20% of their lifetime: at 90% age the alpha is 0.5. A
            // duration of 0 or less makes ageFr = 1, so the alpha is 0.
            entry.alpha = ageFr > 0.80f ? Math.max(0f, 1f - (ageFr - 0.80f) / 0.20f) : 1f;

            float ew = notifyEntryWidth(mc, fs, entry);
            float slideX = (1f - entry.slideProgress) * 50f;

            int bg  = adjustAlpha(fs.notifyBgColor, entry.alpha);
            int brd = adjustAlpha(fs.notifyOutlineColor, entry.alpha);

            Matrix3x2fStack ms = ctx.method_51448();
            ms.pushMatrix();
            // Each entry gets its own push so the slide offset and row offset do not build up
            // across entries.
            ms.translate(slideX, iy);
            float nr = (fs.notifyStyle == 4) ? 0f : 5f;

            switch (fs.notifyStyle) {
                case 0 -> fillRoundRect(ctx, 0f, 0f, ew, entryH, nr, bg);
                case 1 -> {
                    fillRoundRect(ctx, 0f, 0f, ew, entryH, nr, adjustAlpha(fs.notifyBgColor, entry.alpha * 0.40f));
                    drawRoundBorder(ctx, 0f, 0f, ew, entryH, nr, adjustAlpha(0xFFFFFFFF, entry.alpha * 0.25f));
                }
                case 2 -> drawRoundBorder(ctx, 0f, 0f, ew, entryH, nr, brd);
                case 3 -> {
                    fillRoundRect(ctx, 0f, 0f, ew, entryH, nr, adjustAlpha(0xFF050508, entry.alpha));
                    drawRoundBorder(ctx, 0f, 0f, ew, entryH, nr, adjustAlpha(glowColor(fs.notifyOutlineColor), entry.alpha));
                    drawRoundBorder(ctx, 1f, 1f, ew - 2f, entryH - 2f, nr, adjustAlpha(glowColor(fs.notifyOutlineColor), entry.alpha * 0.40f));
                }
                case 4 -> {
                    fillRect(ctx, 0f, 0f, ew, entryH, bg);
                    drawRoundBorder(ctx, 0f, 0f, ew, entryH, 0f, adjustAlpha(0xFFFFFFFF, entry.alpha));
                }

            }

            // Item icon at 4px RU
            ctx.method_51427(entry.getStack(), 4, (int)((entryH - 16f) / 2f));

            // Text: "ItemName action ×N" — per-style layout (RU coords)
            boolean isPickup = entry.getType() == NotificationEntry.Type.PICKUP;
            String name  = entry.getItemName();
            int nl = resolvedHudLang(fs.notifyLang);
            String action = " " + (isPickup
                ? Lang.tl(nl, "подобрано", "picked up", "入手", "ramassé", "recogido")
                : Lang.tl(nl, "выброшено", "dropped", "捨てた", "déposé", "dejado"));
            String count = " ×" + entry.getCount();
            String prefix = isPickup ? "[+] " : "[-] ";

            int nameCol  = adjustAlpha(fs.notifyItemTextColor, entry.alpha);
            int actCol   = adjustAlpha(isPickup ? fs.notifyPickupTextColor : fs.notifyDropTextColor, entry.alpha);
            int grayCol  = adjustAlpha(0xFF888888, entry.alpha);

            // Text starts past the 16 px icon drawn at x = 4; ty = 9 centres 8 px text in the 26
            // RU row.
            float tx = 24f, ty = (entryH - 8f) / 2f;

            switch (fs.notifyStyle) {
                case 1 -> {
                    ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(name), (int)tx, (int)ty, nameCol);
                    tx += IqszRenderer.hudTextWidth(mc.field_1772, name);
                    ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(count), (int)tx, (int)ty, nameCol);
                }
                case 2 -> {
                    ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(name), (int)tx, (int)ty, nameCol); tx += IqszRenderer.hudTextWidth(mc.field_1772, name);
                    ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(action), (int)tx, (int)ty, actCol);  tx += IqszRenderer.hudTextWidth(mc.field_1772, action);
                    ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(count), (int)tx, (int)ty, grayCol);
                }
                case 3 -> {
                    int exclCol = adjustAlpha(glowColor(fs.notifyOutlineColor), entry.alpha);
                    ctx.method_27535(mc.field_1772, IqszRenderer.styledHud("! "), (int)tx, (int)ty, exclCol);
                    tx += IqszRenderer.hudTextWidth(mc.field_1772, "! ");
                    ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(name),   (int)tx, (int)ty, nameCol); tx += IqszRenderer.hudTextWidth(mc.field_1772, name);
                    ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(action), (int)tx, (int)ty, actCol); tx += IqszRenderer.hudTextWidth(mc.field_1772, action);
                    ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(count),  (int)tx, (int)ty, nameCol);
                }
                case 4 -> {
                    int pfxCol = adjustAlpha(isPickup ? fs.notifyPickupTextColor : fs.notifyDropTextColor, entry.alpha);
                    ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(prefix), (int)tx, (int)ty, pfxCol); tx += IqszRenderer.hudTextWidth(mc.field_1772, prefix);
                    ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(name),   (int)tx, (int)ty, nameCol); tx += IqszRenderer.hudTextWidth(mc.field_1772, name);
                    ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(count),  (int)tx, (int)ty, nameCol);
                }
                case 5 -> {
                    ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(name),   (int)tx, (int)ty, nameCol); tx += IqszRenderer.hudTextWidth(mc.field_1772, name);
                    ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(action), (int)tx, (int)ty, actCol);
                }
                default -> {
                    ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(name), (int)tx, (int)ty, nameCol); tx += IqszRenderer.hudTextWidth(mc.field_1772, name);
                    ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(action), (int)tx, (int)ty, actCol); tx += IqszRenderer.hudTextWidth(mc.field_1772, action);
                    ctx.method_27535(mc.field_1772, IqszRenderer.styledHud(count), (int)tx, (int)ty, nameCol);
                }
            }

            ms.popMatrix();
            iy += entryH + gap;
        }

        if (chatOpen) {
            Matrix3x2fStack msH = ctx.method_51448();
            msH.pushMatrix();
            // At least one entry height is used so the handle is never thinner than a row.
            drawDragHandle(ctx, maxW, Math.max(entryH, totalH));
            msH.popMatrix();
        }
        IqszRenderer.clearHudFont();
        ms0.popMatrix();
    }

    // =========================================================================
    // CrosshairOverlay — user-drawn pixel grid or preset shapes, dynamic expand
    // =========================================================================

    private void updateCrosshairExpand(FeatureSettings fs) {
        // With dynamic mode off the state is reset, so turning it back on starts from rest.
        if (!fs.crosshairDynamic) { crosshairRawExpand = 0f; crosshairExpand = 0f; return; }
        long nowNs = System.nanoTime();
        // The first update has no previous timestamp, so decay starts on the next frame.
        if (crosshairRawExpand > 0f && crosshairLastUpdateNs != 0) {
            long dtNs = nowNs - crosshairLastUpdateNs;
            float durMs = fs.crosshairCooldownEnabled ? fs.crosshairCooldownMs : 200f;
            // maxExpandRU=6 RU units over durMs; in ns per RU-unit:
            float decayPns = 6f / (durMs * 1_000_000f);
            crosshairRawExpand = Math.max(0f, crosshairRawExpand - decayPns * dtNs);
        }
        crosshairLastUpdateNs = nowNs;
        // Apply smoothstep easing to rawExpand
        if (crosshairRawExpand <= 0f) { crosshairExpand = 0f; return; }
        // Normalize to 0..1, apply smoothstep(x) = x*x*(3-2x), then scale back to maxExpandRU=6
        float t = 1f - crosshairRawExpand / 6f;          // 0 = fresh press, 1 = fully decayed
        float eased = t * t * (3f - 2f * t);             // smoothstep: ease-in-out
        crosshairExpand = 6f * (1f - eased);             // invert so 6→0 over time
        // Tiny residues are snapped to 0 so the fractional-edge pixels disappear cleanly.
        if (crosshairExpand < 0.01f) crosshairExpand = 0f;
    }

    private void renderCrosshair(class_332 ctx, FeatureSettings fs, int sw, int sh) {
        final float scale = fs.crosshairScale;
        // expand is in RU units; draw functions work in RU coords inside the translate+scale block
        final float expand = crosshairExpand;

        int cx = sw / 2;
        int cy = sh / 2;
        int color = fs.crosshairColor;

        Matrix3x2fStack ms = ctx.method_51448();
        ms.pushMatrix();
        // The origin is the screen centre, and every crosshair shape is drawn in scaled RU around
        // it.
        ms.translate(cx, cy);
        ms.scale(scale, scale);

        switch (fs.crosshairStyle) {
            case 0 -> renderPixelCrosshair(ctx, fs, expand, color);
            case 1 -> renderPresetPlus(ctx, expand, color);
            case 2 -> renderPresetCross(ctx, expand, color);
            case 3 -> renderPresetDot(ctx, color);
            case 4 -> renderPresetCircle(ctx, expand, color);
            case 5 -> renderPresetBrackets(ctx, expand, color);
        }

        ms.popMatrix();
    }

    /**
     * Pixel crosshair rendered in RU integer coordinates.
     * grid[row*gs + col]: row=y top-to-bottom, col=x left-to-right.
     * gridSize=17 when the grid has 289 cells, otherwise 16.
     */
    private void renderPixelCrosshair(class_332 ctx, FeatureSettings fs, float expand, int color) {
        boolean[] px = fs.crosshairPixels;
        // 289 = 17 x 17; any other length is treated as 16 x 16, so the array must hold at least
        // 256 cells.
        int gs     = (px.length == 289) ? 17 : 16;
        // The centre cell is index 8 in both grid sizes.
        int center = gs / 2;

        for (int row = 0; row < gs; row++) {
            for (int col = 0; col < gs; col++) {
                if (!px[row * gs + col]) continue;

                // offset from center in RU units (0,0 = top-left of center pixel)
                int dx = col - center;
                int dy = row - center;

                // Every cell except the centre moves away from the centre along the sign of its
                // offset, by at most 6 * 0.4 = 2.4 RU.
                float ox = (expand > 0f && (dx != 0 || dy != 0)) ? Math.signum(dx) * expand * 0.4f : 0f;
                float oy = (expand > 0f && (dx != 0 || dy != 0)) ? Math.signum(dy) * expand * 0.4f : 0f;

                // Each pixel is 1×1 RU-unit; position = (dx+ox, dy+oy) relative to center
                float cellX = dx + ox;
                float cellY = dy + oy;

                fillRect(ctx, cellX, cellY, cellX + 1, cellY + 1, color);
            }
        }
    }

    // ----- Preset renderers — all operate in RU coordinates (origin = screen center) -----
    // These are scaled by fs.crosshairScale via the pushMatrix/translate/scale block in renderCrosshair.

    /**
     * Plus (+): arm half-length = 5 RU, grown by `expand` RU units.
     * The fractional part of expand is drawn as a faded edge pixel.
     */
    private void renderPresetPlus(class_332 ctx, float expand, int color) {
        final float halfW = 5f; // length of each arm from center
        // The whole part lengthens the arms; the leftover fraction is drawn as a one-unit edge
        // with that much alpha. Expand 2.3 gives 2 full units plus an edge at 30% alpha.
        int iE = (int) expand;
        float frac = expand - iE;

        // Full part
        fillRect(ctx, -(halfW + iE), -1, halfW + iE, 1, color);
        fillRect(ctx, -1, -(halfW + iE), 1, halfW + iE, color);

        // Fractional edge, alpha scaled by the fractional part
        if (frac > 0.004f) {
            int edge = adjustAlpha(color, frac);
            fillRect(ctx, -(halfW + 1 + iE), -1, -(halfW + iE), 1, edge);
            fillRect(ctx,  (halfW + iE),     -1,  (halfW + 1 + iE), 1, edge);
            fillRect(ctx, -1, -(halfW + 1 + iE), 1, -(halfW + iE), edge);
            fillRect(ctx, -1,  (halfW + iE),      1,  (halfW + 1 + iE), edge);
        }
    }

    /**
     * Cross (×): two diagonals through the center.
     * Each arm tip moves outward by `expand` RU units on both axes.
     */
    private void renderPresetCross(class_332 ctx, float expand, int color) {
        final float armLen = 5f; // RU length of each arm
        int iE = (int) expand;
        float frac = expand - iE;

        float s = armLen + iE; // scaled tip distance (full)
        // Full part: draw pixel squares along both diagonals in 1-RU steps
        for (float i = -s; i <= s; i += 1f) {
            fillRect(ctx, i,  i,  i+1,  i+1,  color);  // main diagonal
            fillRect(ctx, i, -i,  i+1, -i+1, color);  // anti-diagonal
        }
        // Fractional edge at tip + 1
        if (frac > 0.004f) {
            int edge = adjustAlpha(color, frac);
            float ns = s + 1f;
            fillRect(ctx, ns,  ns,  ns+1,  ns+1,  edge);
            fillRect(ctx, ns, -ns,  ns+1, -ns+1, edge);
            fillRect(ctx,-ns, -ns, -ns+1, -ns+1, edge);
            fillRect(ctx,-ns,  ns, -ns+1,  ns+1, edge);
        }
    }

    /**
     * Dot (·): 4×4 RU filled square at center. No animation.
     */
    private void renderPresetDot(class_332 ctx, int color) {
        // 4×4 RU square centred at (0,0)
        fillRect(ctx, -2f, -2f, 2f, 2f, color);
    }

    /**
     * Circle (○): outline ring of radius 5 RU, sampled every 0.15 rad.
     * Expands outward by `expand` RU units.
     */
    private void renderPresetCircle(class_332 ctx, float expand, int color) {
        int iE = (int) expand;
        float frac = expand - iE;
        float r = 5f + iE; // full-radius ring

        // Full ring: draw 1x1 RU cells around the circumference
        for (double a = 0; a < 2 * Math.PI; a += 0.15) {
            float px = (float)(r * Math.cos(a));
            float py = (float)(r * Math.sin(a));
            fillRect(ctx, px - 0.5f, py - 0.5f, px + 0.5f, py + 0.5f, color);
        }

        // Fractional outer ring
        if (frac > 0.004f) {
            int edge = adjustAlpha(color, frac);
            float ro = r + 1f;
            for (double a = 0; a < 2 * Math.PI; a += 0.15) {
                float px = (float)(ro * Math.cos(a));
                float py = (float)(ro * Math.sin(a));
                fillRect(ctx, px - 0.5f, py - 0.5f, px + 0.5f, py + 0.5f, edge);
            }
        }
    }

    /**
     * Brackets: four corner brackets with 3-RU strokes at distance 5 RU from the
     * center, pushed outward by `expand` RU units.
     */
    private void renderPresetBrackets(class_332 ctx, float expand, int color) {
        final float legLen = 5f;   // distance of each corner from the center
        final float legW   = 3f;   // length of each stroke
        int iE = (int) expand;
        float frac = expand - iE;

        float s = legLen + iE;    // scaled reach
        float w = legW;           // stroke length

        // Top horizontal strokes
        fillRect(ctx, -s,      -s,  -s+w, -s+1, color);  // top-left
        fillRect(ctx,  s-w,    -s,   s,   -s+1, color);  // top-right
        // Bottom horizontal strokes
        fillRect(ctx, -s,       s,  -s+w,  s+1, color);  // bottom-left
        fillRect(ctx,  s-w,     s,   s,    s+1, color);  // bottom-right
        // Vertical strokes
        fillRect(ctx, -s,   -s,  -s+1,  -s+w, color);    // left-top arm
        fillRect(ctx,  s,   -s,   s+1,  -s+w, color);    // right-top arm
        fillRect(ctx, -s,    s-w, -s+1,  s,    color);    // left-bottom arm
        fillRect(ctx,  s,    s-w,  s+1,  s,    color);    // right-bottom arm

        // Fractional outer edge
        if (frac > 0.004f) {
            int edge = adjustAlpha(color, frac);
            float ns = s + 1f;
            // The edge strokes repeat the eight strokes above, one unit further out.
            fillRect(ctx, -ns,  -ns,  -ns+w,  -ns+1, edge);
            fillRect(ctx,  ns-w, -ns,  ns,    -ns+1, edge);
            fillRect(ctx, -ns,   ns,  -ns+w,   ns+1, edge);
            fillRect(ctx,  ns-w, ns,   ns,     ns+1, edge);
            fillRect(ctx, -ns,  -ns,  -ns+1,  -ns+w, edge);
            fillRect(ctx,  ns,  -ns,   ns+1,  -ns+w, edge);
            fillRect(ctx, -ns,   ns-w,-ns+1,   ns,   edge);
            fillRect(ctx,  ns,   ns-w, ns+1,   ns,   edge);
        }
    }

    // =========================================================================
    // Aspect ratio bars
    // =========================================================================

    private void renderAspectRatioBars(class_332 ctx, FeatureSettings fs, int sw, int sh) {
        // Currently draws nothing.
    }

    // =========================================================================
    // Drag handle
    // =========================================================================

    /**
     * Draws a drag-indicator box for a HUD panel: translucent fill plus a thin
     * teal frame.  Call from inside the widget's scale/translate matrix so the
     * box scales with the widget.
     */
    public void drawDragHandle(class_332 ctx, float panW, float panH) {
        // The fill and frame share one colour; only the alpha differs (0x55 against 0xFF).
        fillRoundRect(ctx, 0f, 0f, panW, panH, 4f, 0x5500DDCC);
        drawRoundBorder(ctx, 0f, 0f, panW, panH, 4f, 0xFF00DDCC);
    }

    // =========================================================================
    // Shared drawing helpers
    // =========================================================================

    /**
     * Draws a region of the skin texture {@code tex} into the screen rect
     * starting at ({@code dx, dy}) with size {@code dw × dh} pixels.
     *
     * The skin piece is described by its top-left UV ({@code u, v}) in the
     * 64×64 skin sheet and its dimensions {@code regionW × regionH} in UV space.
     *
     * The scaling is done via a matrix push/translate/scale.
     */
    private static void drawSkinRegion(class_332 ctx, class_2960 tex,
                                       float dx, float dy, float dw, float dh,
                                       float u, float v, float regionW, float regionH) {
        Matrix3x2fStack ms = ctx.method_51448();
        ms.pushMatrix();
        ms.translate(dx, dy);
        // The destination size divided by the region size gives the scale: a 26-unit face from an
        // 8 px region is 3.25.
        ms.scale(dw / regionW, dh / regionH);
        ctx.method_25291(class_10799.field_56883,
                tex, 0, 0, u, v, (int) regionW, (int) regionH, 64, 64,
                0xFFFFFFFF);
        ms.popMatrix();
    }

    /** Fill a solid rectangle; rectangles thinner than half a unit are skipped. */
    private static void fillRect(class_332 ctx, float x1, float y1, float x2, float y2, int color) {
        float lx = Math.min(x1, x2), rx = Math.max(x1, x2);
        float ty = Math.min(y1, y2), by = Math.max(y1, y2);
        // The corners are sorted first, so the arguments may come in any order. Slivers under 0.5
        // are skipped because they would round to nothing or to a stray line.
        if (rx - lx < 0.5f || by - ty < 0.5f) return;
        ctx.method_25294(Math.round(lx), Math.round(ty), Math.round(rx), Math.round(by), color);
    }

    private static void fillRoundRect(class_332 ctx, float x, float y, float w, float h, float r, int color) {
        IqszRenderer.roundedRect(ctx, x, y, w, h, r, color);
    }

    private static void drawRoundBorder(class_332 ctx, float x, float y, float w, float h, float r, int color) {
        // Coordinates are truncated to ints, so fractional panel positions snap toward zero.
        int ix = (int)x, iy = (int)y, iw = (int)w, ih = (int)h, ir = (int)r;
        if (r <= 0) {
            ctx.method_25294(ix, iy, ix + iw, iy + 1, color);
            ctx.method_25294(ix, iy + ih - 1, ix + iw, iy + ih, color);
            ctx.method_25294(ix, iy, ix + 1, iy + ih, color);
            ctx.method_25294(ix + iw - 1, iy, ix + iw, iy + ih, color);
            return;
        }
        // With a radius, the edges stop r short of each corner and leave the corners open, so a
        // rounded fill shows through.
        ctx.method_25294(ix + ir, iy, ix + iw - ir, iy + 1, color);
        ctx.method_25294(ix + ir, iy + ih - 1, ix + iw - ir, iy + ih, color);
        ctx.method_25294(ix, iy + ir, ix + 1, iy + ih - ir, color);
        ctx.method_25294(ix + iw - 1, iy + ir, ix + iw, iy + ih - ir, color);
    }

    /**
     * Scale alpha of a color by a 0..1 factor.
     */
    private static int adjustAlpha(int color, float alpha) {
        // Only alpha is scaled. Factors outside 0..1 are not clamped, so a factor above 1 can
        // overflow the byte.
        int a = (int)(((color >> 24) & 0xFF) * alpha);
        return (color & 0x00FFFFFF) | (a << 24);
    }

    /** Adds +60 brightness to each channel — for "glow" colors. */
    private static int glowColor(int color) {
        // Each channel is capped at 255: 0xC8 + 60 gives 255, not 0x104.
        int r = Math.min(255, ((color >> 16) & 0xFF) + 60);
        int g = Math.min(255, ((color >>  8) & 0xFF) + 60);
        int b = Math.min(255, ((color      ) & 0xFF) + 60);
        return (color & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /** Per-channel linear interpolation of two ARGB colors. t=0→a, 1→b. */
    @SuppressWarnings("unused")
    private static int lerpColor(int a, int b, float t) {
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF, aa = (a >> 24) & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF, ba = (b >> 24) & 0xFF;
        // Each channel is truncated to an int, so t = 0.5 between 0 and 255 gives 127.
        int r = ar + (int)((br - ar) * t);
        int g = ag + (int)((bg - ag) * t);
        int blue = ab + (int)((bb - ab) * t);
        int al = aa + (int)((ba - aa) * t);
        return (al << 24) | (r << 16) | (g << 8) | blue;
    }

    // =========================================================================
    // Accessors
    // =========================================================================

    public HudPosition getStatsP1()        { return statsP1; }
    public HudPosition getStatsP2()        { return statsP2; }
    public HudPosition getStatsP3()        { return statsP3; }
    public HudPosition getArmorPos()       { return armorPos; }
    public HudPosition getPlayerInfoPos()  { return playerInfoPos; }
    public HudPosition getNotifyPos()      { return notifyPos; }
}
