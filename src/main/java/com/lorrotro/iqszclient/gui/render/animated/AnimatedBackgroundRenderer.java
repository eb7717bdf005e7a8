package com.lorrotro.iqszclient.gui.render.animated;

import com.lorrotro.iqszclient.gui.settings.AnimationSettings;
import com.lorrotro.iqszclient.gui.settings.PlayerIdentity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Facade that drives all animated background types.
 *
 * ── Type IDs (AnimationSettings.animatedBgType) ──
 *   0  = Smoke
 *   1  = Fog
 *   2  = Storm
 *   3  = Squares (floating)
 *   4  = Triangles (floating)
 *   5  = Hearts (floating)
 *   6  = Stars (floating)
 *   7  = Snowflakes (floating)
 *   8  = Banknotes (floating)
 *   9  = Sparks (floating)
 *  10  = Bottles (floating)
 *  11  = Clouds (scrolling)
 *  12  = Hate Words
 *  13  = Waves
 *  14  = Fireworks
 *  15  = Bows
 *  16  = 3D Ribbons
 *  17  = Energy Drink (restricted to a single user)
 *
 * Rendering only happens for premium users. The tint passed to each
 * background is read from AnimationSettings every frame.
 *
 * Call pattern (from main render loop):
 *   -> renderFrame(ctx, x, y, w, h, guiAlpha)   // update + draw
 *   -> call renderer.resetDeltaTime() on open
 */
@Environment(EnvType.CLIENT)
public final class AnimatedBackgroundRenderer {

    private static final AnimatedBackgroundRenderer INSTANCE = new AnimatedBackgroundRenderer();

    public static final int TYPE_SMOKE      = 0;
    public static final int TYPE_FOG        = 1;
    public static final int TYPE_STORM      = 2;
    public static final int TYPE_SQUARES    = 3;
    public static final int TYPE_TRIANGLES  = 4;
    public static final int TYPE_HEARTS     = 5;
    public static final int TYPE_STARS      = 6;
    public static final int TYPE_SNOWFLAKES = 7;
    public static final int TYPE_BANKNOTES  = 8;
    public static final int TYPE_SPARKS     = 9;
    public static final int TYPE_BOTTLES    = 10;
    public static final int TYPE_CLOUDS     = 11;
    public static final int TYPE_HATE_WORDS = 12;
    public static final int TYPE_WAVES      = 13;
    public static final int TYPE_FIREWORKS  = 14;
    public static final int TYPE_BOWS       = 15;
    public static final int TYPE_RIBBONS_3D = 16;
    public static final int TYPE_ENERGY_DRINK = 17;

    public static AnimatedBackgroundRenderer getInstance() {
        return INSTANCE;
    }

    private final SmokeBackground            smoke      = new SmokeBackground();
    private final FogBackground              fog        = new FogBackground();
    private final StormBackground            storm      = new StormBackground();
    private final FloatingObjectsBackground  floatObjs  = new FloatingObjectsBackground();
    private final CloudsBackground           clouds     = new CloudsBackground();
    private final HateWordsBackground        hateWords  = new HateWordsBackground();
    private final WavesBackground              waves       = new WavesBackground();
    private final FireworksBackground          fireworks   = new FireworksBackground();
    private final BowsBackground               bows        = new BowsBackground();
    private final Ribbons3DBackground          ribbons3d   = new Ribbons3DBackground();
    private final EnergyDrinkBackground        energyDrink = new EnergyDrinkBackground();

    private int  lastType    = -1;
    private int  lastSubType = -1; // tracks floating-object sub-shape switches
    private long lastFrameNs  = -1;
    private String cachedUsername = null; // resolved once per open, not per frame
    /**
     * True only while the main menu is visible on screen; renderFrame()
     * does nothing otherwise.
     */
    private volatile boolean guiActive = false;

    private AnimatedBackgroundRenderer() {}

    /** Call this when the settings menu opens so deltaTime is accurate. */
    public void resetDeltaTime() { lastFrameNs = -1; cachedUsername = null; }

    /** Signal that the IQSZ main menu is now visible (true) or closed (false). */
    public void setGuiActive(boolean active) { this.guiActive = active; }

    /**
     * Per-frame entry point.  Updates and draws the selected background.
     *
     * @param ctx    The draw context.
     * @param x, y   Top-left of the body area.
     * @param w, h   Width/height of the body area.
     * @param guiAlpha Global fade alpha [0–1].
     */
    public void renderFrame(class_332 ctx, float x, float y, float w, float h, float guiAlpha) {
        // Hard stop: if the IQSZ main menu is not currently visible on screen,
        // do absolutely nothing.
        if (!guiActive) return;

        // Keep this early-out — no need to run any update() when invisible.
        if (guiAlpha < 0.01f) return;

        AnimationSettings as = AnimationSettings.getInstance();
        if (!as.animatedBgEnabled) return;

        // The username is looked up once after each resetDeltaTime(), and that one value is used
        // for both the premium check and the type-17 check in resolve.
        if (cachedUsername == null) cachedUsername = PlayerIdentity.currentUsername();
        if (!PlayerIdentity.isPremium(cachedUsername)) return;

        // Delta time in seconds
        long now = System.nanoTime();
        // The first frame after a reset uses a nominal 0.016 s step; later steps are capped at 0.1
        // s, so a stall of 2 s still advances the scene by only 0.1 s.
        float dt = (lastFrameNs < 0) ? 0.016f : Math.min((now - lastFrameNs) / 1e9f, 0.1f);
        lastFrameNs = now;

        // Skip the frame entirely if almost no time has passed.
        if (dt < 0.001f) return;

        int type = as.animatedBgType;
        // resolve() calls setSubType on every frame for the floating types, not only when the type
        // changes.
        AnimatedBackground bg = resolve(type);
        if (bg == null) return;

        // A new type id resets its background once. lastSubType is cleared so that the
        // floating-object check below also fires on the first frame of a new type.
        if (type != lastType) {
            bg.reset();
            lastType = type;
            lastSubType = -1;
        }

        // For floating objects, switch shape when the sub-category changes
        if (bg == floatObjs) {
            // This relies on types 3 to 10 being contiguous and in the same order as the sub-types
            // passed to setSubType in resolve.
            int sub = type - TYPE_SQUARES; // 0=Squares,1=Triangles,2=Hearts,3=Stars,4=Snowflakes,5=Banknotes,6=Sparks,7=Bottles
            if (sub != lastSubType) { floatObjs.reset(); lastSubType = sub; }
        }

        bg.update(dt);
        // The tint is read from the settings on every frame, so a colour change shows up without a
        // reset.
        bg.render(ctx, x, y, w, h, guiAlpha, as.animatedBgColor);
    }

    /** Reset all background states. */
    public void resetAll() {
        smoke.reset();
        fog.reset();
        storm.reset();
        floatObjs.reset();
        clouds.reset();
        hateWords.reset();
        waves.reset();
        fireworks.reset();
        bows.reset();
        ribbons3d.reset();
        energyDrink.reset();
        // lastSubType is left as it is here, but clearing lastType forces it back to -1 on the
        // next frame anyway.
        lastFrameNs = -1;
        lastType    = -1;
    }

    /**
     * Returns null for unknown ids and for type 17 when the name does not match; renderFrame then
     * draws nothing for that frame.
     */
    private AnimatedBackground resolve(int type) {
        switch (type) {
            case TYPE_SMOKE:          return smoke;
            case TYPE_FOG:            return fog;
            case TYPE_STORM:          return storm;
            case TYPE_SQUARES:
                floatObjs.setSubType(0);
                return floatObjs;
            case TYPE_TRIANGLES:
                floatObjs.setSubType(1);
                return floatObjs;
            case TYPE_HEARTS:
                floatObjs.setSubType(2);
                return floatObjs;
            case TYPE_STARS:
                floatObjs.setSubType(3);
                return floatObjs;
            case TYPE_SNOWFLAKES:
                floatObjs.setSubType(4);
                return floatObjs;
            case TYPE_BANKNOTES:
                floatObjs.setSubType(5);
                return floatObjs;
            case TYPE_SPARKS:
                floatObjs.setSubType(6);
                return floatObjs;
            case TYPE_BOTTLES:
                floatObjs.setSubType(7);
                return floatObjs;
            case TYPE_CLOUDS:         return clouds;
            case TYPE_WAVES:          return waves;
            case TYPE_FIREWORKS:      return fireworks;
            case TYPE_BOWS:           return bows;
            case TYPE_RIBBONS_3D:     return ribbons3d;
            case TYPE_HATE_WORDS:
                return hateWords;
            case TYPE_ENERGY_DRINK:
                // Energy drink is exclusive to a single user
                if (!"sample_player".equalsIgnoreCase(cachedUsername)) return null;
                return energyDrink;
            default: return null;
        }
    }

}
