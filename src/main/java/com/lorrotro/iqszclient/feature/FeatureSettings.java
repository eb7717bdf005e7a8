package com.lorrotro.iqszclient.feature;

import com.lorrotro.iqszclient.gui.settings.GuiFont;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * Client-only settings of every feature module: toggles, sliders, colours, fonts, key binds and
 * HUD positions. Created lazily as a singleton and filled by load() on first access.
 *
 * <p>Fields are public and written directly by the category builders, renderers and mixins,
 * which call save() themselves afterwards. The field initializers are the hard defaults.
 *
 * <p>Colours are packed ARGB unless noted. Key binds are GLFW key codes, mouse buttons are stored
 * as -(100 + button) and -1 means unbound. HUD positions are RU-space pixels, and a negative
 * value picks the renderer's layout default. Language indices are 0 = Global, 1 ru, 2 en, 3 ja,
 * 4 fr, 5 es, except toggleSprintLang, which indexes its own list.
 */
@Environment(EnvType.CLIENT)
public final class FeatureSettings {

    /**
     * Lazily created on first getInstance(). Everything after that shares this one instance.
     */
    private static FeatureSettings INSTANCE;

    /**
     * Not synchronized, like the other settings singletons: the first call both creates and
     * loads.
     */
    public static FeatureSettings getInstance() {
        // INSTANCE is assigned before load(), so a later call never loads twice. load() builds its
        // default instance with the private constructor rather than getInstance(), so it does not
        // recurse.
        if (INSTANCE == null) {
            INSTANCE = new FeatureSettings();
            INSTANCE.load();
        }
        return INSTANCE;
    }

    /**
     * Gives defaults only and has no side effects. load(), resetAllPositions() and
     * resetAllColors() build throwaway instances to read defaults from, so it must stay that way.
     */
    private FeatureSettings() {}

    /**
     * Every HUD font field starts from this id. Only notepadTextFont starts blank.
     */
    private static final String DEF_FONT = GuiFont.DEFAULT_ID;

    // ── HUD settings ──
    public boolean hudSyncEnabled = false;
    public boolean geometryEnabled = false;
    public boolean geometrySnapEnabled = false;
    // Screen size the positions were saved at; 0 = unknown. Float so sw / savedScreenW divides exactly.
    public float savedScreenH = 0f;
    public float savedScreenW = 0f;

    // ── Statistics HUD ──
    public int statsBgColor = 0xCC121212;
    public boolean statsEnabled = false;
    public String statsHudFont = DEF_FONT;
    public int statsIconColor = 0xFFFFFFFF;
    public float statsIconSize = 10f;
    public boolean statsNameAnimEnabled = false;
    public float statsNameAnimSpeed = 1.0f;
    public int statsOutlineColor = 0xFF6C63FF;
    // The three pages have no "use default" sentinel: they start stacked at the top left.
    public float statsP1X = 5f, statsP1Y = 5f;
    /**
     * The three pages start 22 px apart: 5, 27, 49.
     */
    public float statsP2X = 5f, statsP2Y = 27f;
    public float statsP3X = 5f, statsP3Y = 49f;
    public float statsScale = 1.0f;
    public boolean statsShowClientName = false;
    public boolean statsShowCoords = false;
    public boolean statsShowCpu = false;
    public boolean statsShowFps = false;
    public boolean statsShowGpu = false;
    public boolean statsShowLogo = false;
    public boolean statsShowName = false;
    public boolean statsShowPing = false;
    public boolean statsShowRam = false;
    public boolean statsShowServerIp = false;
    public boolean statsShowTime = false;
    public boolean statsShowTps = false;
    public int statsStyle = 0;
    public int statsTextColor = 0xDCF2F2F2;

    // ── Armor HUD ──
    public int armorBgColor = 0xCC121212;
    public boolean armorEnabled = false;
    public String armorHudFont = DEF_FONT;
    public int armorOutlineColor = 0xFF6C63FF;
    public float armorScale = 1.0f;
    public int armorStyle = 0;
    public int armorTextColor = 0xDCF2F2F2;
    /**
     * -1 picks the renderer's layout default. resetAllPositions() writes the same value back.
     */
    public float armorX = -1f, armorY = -1f;

    // ── Player info HUD ──
    public int playerInfoBgColor = 0xCC121212;
    public boolean playerInfoEnabled = false;
    public int playerInfoHeadBgColor = 0x40000000;
    public int playerInfoHpBarColor = 0xFFFF5555;
    public String playerInfoHudFont = DEF_FONT;
    public int playerInfoOutlineColor = 0xFF6C63FF;
    public float playerInfoScale = 1.0f;
    public int playerInfoStyle = 0;
    public int playerInfoTextColor = 0xDCF2F2F2;
    public float playerInfoX = -1f, playerInfoY = -1f;

    // ── Win chance ──
    public boolean winChanceEnabled = false;
    public String winChanceFont = DEF_FONT;
    public int winChanceLabelColor = 0xFFCCCCCC;
    /**
     * Language index as in the class comment: 0 = Global, 1 ru, 2 en, 3 ja, 4 fr, 5 es.
     */
    public int winChanceLang = 0;
    public int winChancePercentColor = 0xFF55FF55;

    // ── Inventory HUD ──
    public int inventoryHudBgColor = 0xBF000000;
    public int inventoryHudDurabilityColor = 0xFFFFFFFF;
    public boolean inventoryHudEnabled = false;
    public String inventoryHudFont = DEF_FONT;
    public float inventoryHudScale = 1.0f;
    public int inventoryHudSlotColor = 0xFFFFFFFF;
    public int inventoryHudTextColor = 0xFFFFFFFF;
    public float inventoryHudX = -1f, inventoryHudY = -1f;
    public boolean invHudShimmerEnabled = false;

    // ── Chat HUD ──
    public int chatHudBgColor = 0xCC121212;
    public boolean chatHudEnabled = false;
    public String chatHudFont = DEF_FONT;
    public int chatHudLang = 0;
    public int chatHudNickColor = 0xFF88CCFF;
    public int chatHudOtherNickColor = 0xFFFFAA44;
    public float chatHudScale = 1.0f;
    public boolean chatHudShimmerEnabled = false;
    public int chatHudTextColor = 0xDCF2F2F2;
    public int chatHudTimestampColor = 0xFF888888;
    public boolean chatHudTimestampEnabled = true;
    public float chatHudX = -1f, chatHudY = -1f;

    // ── Effects HUD ──
    public int effectsHudBgColor = 0xCC121212;
    public boolean effectsHudEnabled = false;
    public String effectsHudFont = DEF_FONT;
    public int effectsHudIconColor = 0xFF888888;
    public int effectsHudLang = 0;
    public float effectsHudScale = 1.0f;
    public boolean effectsHudShimmerEnabled = false;
    public int effectsHudStyle = 0;
    public int effectsHudTextColor = 0xFFFFFFFF;
    public float effectsHudX = -1f, effectsHudY = -1f;

    // ── Keybinds HUD ──
    public int keybindsBgColor = 0xCC121212;
    public int keybindsCpsColor = 0xFFDDDD44;
    public boolean keybindsCpsEnabled = true;
    public boolean keybindsEnabled = false;
    public String keybindsHudFont = DEF_FONT;
    public int keybindsPressedColor = 0xFF6C63FF;
    public float keybindsScale = 1.0f;
    public boolean keybindsShimmerEnabled = false;
    public int keybindsSpeedColor = 0xFF44DDDD;
    public boolean keybindsSpeedEnabled = true;
    public int keybindsStyle = 0;
    public int keybindsTextColor = 0xDCF2F2F2;
    public float keybindsX = -1f, keybindsY = -1f;

    // ── GUI notifications ──
    public int guiNotifBgColor = 0xBF000000;
    public boolean guiNotifEnabled = false;
    public String guiNotifHudFont = DEF_FONT;
    public int guiNotifLang = 0;
    public int guiNotifPosition = 0;
    public boolean guiNotifShimmerEnabled = false;
    public int guiNotifTextColor = 0xFFFFFFFF;

    // ── Item notifications ──
    public int notifyBgColor = 0xCC121212;
    public int notifyDropTextColor = 0xFFFF6B6B;
    /**
     * The only long field. save() and load() carry it as a long.
     */
    public long notifyDurationMs = 3000L;
    public boolean notifyEnabled = false;
    public String notifyHudFont = DEF_FONT;
    public int notifyItemTextColor = 0xDCF2F2F2;
    public int notifyLang = 0;
    public int notifyOutlineColor = 0xFF6C63FF;
    public int notifyPickupTextColor = 0xFF69D997;
    public float notifyScale = 1.0f;
    public int notifyStyle = 0;
    public float notifyX = -1f, notifyY = -1f;

    // ── PvP resources HUD ──
    public boolean pvpResShimmerEnabled = false;
    public boolean pvpResShowBlocks = false;
    public boolean pvpResShowChorusFruit = false;
    public boolean pvpResShowCrystals = false;
    public boolean pvpResShowEgap = false;
    public boolean pvpResShowFireworks = false;
    public boolean pvpResShowGap = false;
    public boolean pvpResShowGoldenCarrot = false;
    public boolean pvpResShowPearls = false;
    public boolean pvpResShowTotems = false;
    public boolean pvpResShowWind = false;
    public int pvpResourcesBgColor = 0xCC121212;
    public boolean pvpResourcesEnabled = false;
    public String pvpResourcesFont = DEF_FONT;
    public int pvpResourcesOutlineColor = 0xFF6C63FF;
    public float pvpResourcesScale = 1.0f;
    public int pvpResourcesTextColor = 0xDCF2F2F2;
    public float pvpResourcesX = -1f, pvpResourcesY = -1f;

    // ── Hand item HUDs ──
    public int handItemHudBgColor = 0xCC121212;
    public boolean handItemHudEnabled = false;
    public String handItemHudFont = DEF_FONT;
    public int handItemHudOutlineColor = 0xFF6C63FF;
    public float handItemHudScale = 1.0f;
    public int handItemHudTextColor = 0xDCF2F2F2;
    public float handItemHudX = -1f, handItemHudY = -1f;
    public boolean handItemShimmerEnabled = false;
    public int offhandItemHudBgColor = 0xCC121212;
    public boolean offhandItemHudEnabled = false;
    public String offhandItemHudFont = DEF_FONT;
    public int offhandItemHudOutlineColor = 0xFF6C63FF;
    public float offhandItemHudScale = 1.0f;
    public int offhandItemHudTextColor = 0xDCF2F2F2;
    public float offhandItemHudX = -1f, offhandItemHudY = -1f;
    public boolean offhandItemShimmerEnabled = false;

    // ── HUD binds (key -1 = unbound) ──
    public int hudBindsBgColor = 0xCC121212;
    public boolean hudBindsEnabled = false;
    public String hudBindsFont = DEF_FONT;
    public int hudBindsLang = 0;
    public int hudBindsOutlineColor = 0xFF6C63FF;
    public float hudBindsScale = 1.0f;
    public boolean hudBindsShimmerEnabled = false;
    public int hudBindsTextColor = 0xDCF2F2F2;
    public float hudBindsX = -1f, hudBindsY = -1f;
    /**
     * The HUD binds are polled by the client entrypoint once per press. -1 leaves a HUD without a
     * key, and two binds on one key toggle both HUDs together.
     */
    public int bindArmor = -1;
    public int bindChat = -1;
    public int bindEffects = -1;
    public int bindHandItem = -1;
    public int bindInventory = -1;
    public int bindKeybinds = -1;
    public int bindNotify = -1;
    public int bindPvpResources = -1;
    public int bindStats = -1;

    // ── Server HUD ──
    public int serverHudBgColor = 0xCC121212;
    public boolean serverHudEnabled = false;
    public String serverHudFont = DEF_FONT;
    public float serverHudScale = 1.0f;
    public int serverHudTextColor = 0xDCF2F2F2;
    public float serverHudX = -1f, serverHudY = -1f;

    // ── Hotbar HUD (positions: -1 = layout default) ──
    public int hotbarHudAccentColor = 0xFF6C63FF;
    public int hotbarHudBgColor = 0xCC121212;
    public boolean hotbarHudEnabled = false;
    public int hotbarHudLang = 0;
    public float hotbarHudScale = 1.0f;
    // No GUI; false hides the tab list (unless Tab is held) and the locator bar.
    public boolean hotbarHudShowPlayerList = true;
    public float hotbarHudX = -1f, hotbarHudY = -1f;
    public boolean hotbarBarsEnabled = false;
    public int hotbarFoodBarColor = 0xFFFFAA44;
    public int hotbarFoodTextColor = 0xFFFFFFFF;
    public int hotbarHighlightPos = 0;
    public int hotbarHighlightStyle = 0;
    public int hotbarHpBarColor = 0xFFFF5555;
    public int hotbarHpTextColor = 0xFFFFFFFF;
    public boolean hotbarShimmerEnabled = false;
    public int hotbarXpTextColor = 0xFF80FF20;
    public int itemNameToastColor = 0xFFFFFFFF;
    public boolean itemNameToastEnabled = false;
    public String itemNameToastFont = DEF_FONT;
    public int itemNameToastLang = 0;

    // ── Coordinate bar ──
    public int coordBarBgColor = 0xCC121212;
    public boolean coordBarEnabled = false;
    public String coordBarFont = DEF_FONT;
    public int coordBarNumberColor = 0xDCF2F2F2;
    public int coordBarPointerColor = 0xFF6C63FF;
    public float coordBarScale = 1.0f;
    public boolean coordBarShimmerEnabled = false;
    public int coordBarTickColor = 0xFFFFFFFF;
    public float coordBarX = -1f, coordBarY = -1f;

    // ── Music widget (the rest lives in MusicSettings) ──
    public int musicWidgetLang = 0;
    public boolean musicWidgetShimmerEnabled = false;

    // ── Combat: hitbox / hit colour / hit sound ──
    public boolean hitboxEnabled = false;
    public int hitboxFillColor = 0x00000000; // alpha 0 = outline only
    public boolean hitboxFriendExcludeEnabled = false;
    public int hitboxOutlineColor = 0xFFFFFFFF;
    public boolean hitColorEnabled = false;
    public int hitColorOutline = 0xFFB060FF;
    public int hitColorTint = 0x608B00FF;
    public boolean hitSoundEnabled = false;
    public String hitSoundFile = ""; // blank = default sound
    public float hitSoundVolume = 1.0f;

    // ── Combat: misc ──
    public boolean fireImmunityEnabled = false;
    public boolean customFovEnabled = false;
    public float customFovValue = 70f;
    public boolean quickDisconnectEnabled = false;
    /**
     * -1 = unbound, as for every key field here.
     */
    public int quickDisconnectKey = -1;
    public int screenVignetteColor = 0x00CC0000; // RGB, alpha unused
    public boolean screenVignetteEnabled = false;
    public float screenVignetteIntensity = 0.8f;
    public float screenVignettePulseSpeed = 1.0f;

    // ── Combat: billboards ──
    public int armorBillboardBgColor = 0x88000000;
    public float armorBillboardDistance = 32f;
    public boolean armorBillboardEnabled = false;
    public String armorBillboardFont = DEF_FONT;
    public boolean armorBillboardFriendsOnly = false;
    public float armorBillboardIconSize = 8f;
    public float armorBillboardOffsetY = 0f;
    public float armorBillboardOpacity = 1.0f;
    public float armorBillboardScale = 1.0f;
    public boolean armorBillboardShowDurability = false;
    public boolean armorBillboardShowIcons = false;
    public int armorBillboardTextColor = 0xFFFFFFFF;
    public boolean armorBillboardThroughBlocks = false;
    public int hpBillboardAbsColor = 0xFFFFFF55;
    public int hpBillboardBgColor = 0x88000000;
    public float hpBillboardDistance = 32f;
    public boolean hpBillboardEnabled = false;
    public String hpBillboardFont = DEF_FONT;
    public int hpBillboardHeartColor = 0xFFFF5555;
    public int hpBillboardHeartStyle = 0;
    public boolean hpBillboardMobs = false;
    public float hpBillboardOffsetY = 0f;
    public float hpBillboardOpacity = 1.0f;
    public float hpBillboardScale = 1.0f;
    public int hpBillboardStyle = 0;
    public int hpBillboardTextColor = 0xFFFFFFFF;
    public boolean hpBillboardThroughBlocks = false;
    /**
     * Starts at 1, unlike the other style and animation indices, which start at 0.
     */
    public int damageBillboardAnimation = 1;
    public int damageBillboardBgColor = 0x88000000;
    public float damageBillboardDuration = 1500f;
    public boolean damageBillboardEnabled = false;
    public String damageBillboardFont = DEF_FONT;
    public float damageBillboardScale = 1.0f;
    public int damageBillboardTextColor = 0xFFFF5555;
    public int pingBillboardBgColor = 0x88000000;
    public float pingBillboardDistance = 32f;
    public boolean pingBillboardEnabled = false;
    public String pingBillboardFont = DEF_FONT;
    public int pingBillboardIconColor = 0xFF55FF55;
    public float pingBillboardOffsetY = 0f;
    public float pingBillboardOpacity = 1.0f;
    public float pingBillboardScale = 1.0f;
    public int pingBillboardStyle = 0;
    public int pingBillboardTextColor = 0xFFFFFFFF;
    public boolean pingBillboardThroughBlocks = false;

    // ── Durability alerts ──
    public int durabilityAlertBgColor = 0xCC121212;
    public boolean durabilityAlertEnabled = false;
    public int durabilityAlertLang = 0;
    public float durabilityAlertScale = 1.0f;
    public int durabilityAlertTextColor = 0xFFFFFFFF;
    /**
     * Six threshold bits, all on: 0x3F is 63.
     */
    public int durabilityAlertThresholdMask = 0x3F;
    public int armorDurabilityAlertBgColor = 0xCC121212;
    public boolean armorDurabilityAlertEnabled = false;
    public int armorDurabilityAlertLang = 0;
    public float armorDurabilityAlertScale = 1.0f;
    public int armorDurabilityAlertTextColor = 0xFFFFFFFF;
    /**
     * Same default as durabilityAlertThresholdMask (0b111111 is 0x3F, 63), written in binary.
     */
    public int armorDurabilityAlertThresholdMask = 0b111111;

    // ── Crosshair (pixels: 17x17 grid, row-major; 256 = legacy 16x16) ──
    public int crosshairColor = 0xFFFFFFFF;
    public boolean crosshairCooldownEnabled = false;
    public float crosshairCooldownMs = 200f; // the renderer uses 200 when the cooldown is off
    public boolean crosshairDynamic = false;
    public boolean crosshairEnabled = false;
    public boolean crosshairInThirdPerson = false;
    /**
     * 289 = 17 * 17 cells, all off by default. After load() the array may hold 256 cells (16 * 16)
     * instead, so readers must go by its length.
     */
    public boolean[] crosshairPixels = new boolean[289];
    public float crosshairScale = 1.0f;
    public int crosshairStyle = 0;

    // ── Block highlight / aspect ratio ──
    public boolean blockHighlightEnabled = false;
    public int blockHighlightFillColor = 0x339B76FC;
    public int blockHighlightOutlineColor = 0xFF9B76FC;
    public boolean aspectRatioEnabled = false;
    public int aspectRatioType = 0;

    // ── Hand view ──
    public boolean handViewEnabled = false;
    public boolean handViewMainEnabled = true;
    public boolean handViewOffEnabled = true;
    public float handViewRotX = 0f, handViewRotY = 0f, handViewRotZ = 0f;
    public float handViewX = 0f, handViewY = 0f, handViewZ = 0f;
    public float handOffViewRotX = 0f, handOffViewRotY = 0f, handOffViewRotZ = 0f;
    public float handOffViewX = 0f, handOffViewY = 0f, handOffViewZ = 0f;

    // ── GPS ──
    public int gpsCoordsColor = 0xFFFFFFFF;
    public int gpsDistColor = 0xFFDDDD44;
    public boolean gpsEnabled = false;
    public String gpsFont = DEF_FONT;
    public boolean gpsHasTarget = false;
    public int gpsLabelColor = 0xFFFFFFFF;
    /**
     * Set by the ".gps x y z" chat command. Only meaningful while gpsHasTarget is true. Stored as
     * strings so no precision is lost.
     */
    public double gpsTargetX = 0.0, gpsTargetY = 0.0, gpsTargetZ = 0.0;

    // ── Item beam ──
    public int itemBeamColor = 0xFF6C63FF;
    public boolean itemBeamEnabled = false;
    public float itemBeamHeight = 1.5f;
    public float itemBeamOpacity = 0.7f;
    public int itemBeamShape = 0;
    public float itemBeamSpeed = 1.5f;
    public int itemBeamStyle = 0;
    public float itemBeamWidth = 0.06f;

    // ── Swing ──
    public boolean swingAnimEnabled = false;
    public float swingAnimIntensity = 1.0f;
    public float swingAnimOffsetX = 0f, swingAnimOffsetY = 0f, swingAnimOffsetZ = 0f;
    public float swingAnimRotX = 0f, swingAnimRotY = 0f, swingAnimRotZ = 0f;
    public float swingAnimSmooth = 0.5f;
    public float swingAnimSpeed = 1.0f;
    public int swingAnimStyle = 0;
    public boolean swingOnEmptySwing = false;
    public int swingParticleColor = 0xFFFF4444;
    public boolean swingParticleColorEnabled = false;
    public int swingSlownessAxes = 0;
    public float swingSlownessSpeed = 0.5f;
    public int swingWeaponMask = 0x3F; // 6 item-class bits, all on

    // ── Road to death (X/Y/Z = position of the last death) ──
    public boolean deathRoadEnabled = false;
    public boolean deathRoadHasDeath = false;
    public int deathRoadLineColor = 0xCCFFCC00;
    public int deathRoadParticleColor = 0xFFFFCC00;
    public boolean deathRoadParticles = false;
    public float deathRoadRadius = 64f;
    public float deathRoadSpacing = 2f;
    /**
     * Only meaningful while deathRoadHasDeath is true. Stored as strings like the GPS target.
     */
    public double deathRoadX = 0.0, deathRoadY = 0.0, deathRoadZ = 0.0;

    // ── Item highlight 2 ──
    public int itemHighlight2Color = 0xFF6C63FF;
    public boolean itemHighlight2Enabled = false;
    public String itemHighlight2Items = "";
    public int itemHighlight2Style = 0;
    public float itemHighlight2Thickness = 1.0f;

    // ── Elytra ──
    public int elytraTrailColor = 0xFFE0E8FF;
    public float elytraTrailDensity = 1.0f;
    public boolean elytraTrailEnabled = false;
    public float elytraTrailFadeS = 3.0f;
    public boolean elytraTrailLandingEnabled = true;
    public float elytraTrailOpacity = 0.8f;
    public boolean elytraTrailSelfOnly = false;
    public float elytraTrailSize = 1.0f;
    public int elytraTrailStyle = 0;
    public boolean elytraTransparencySyncEnabled = false;

    // ── Armor / cape transparency (1 = opaque) ──
    public float armorTransparencyBoots = 1.0f;
    public float armorTransparencyChestplate = 1.0f;
    public boolean armorTransparencyEnabled = false;
    public float armorTransparencyHelmet = 1.0f;
    public float armorTransparencyLeggings = 1.0f;
    public boolean armorTransparencySelfOnly = false;
    public int armorTransparencySlotsMask = 0xF; // 1 head, 2 chest, 4 legs, 8 feet
    public float capeTransparencyOthers = 1.0f;
    public float capeTransparencySelf = 1.0f;

    // ── Proximity tint ──
    public float proximityTintBlockOnlyIntensity = 0f;
    public int proximityTintColor = 0xFFFFFFFF;
    public boolean proximityTintEnabled = false;
    public float proximityTintIntensity = 0.3f;
    public int proximityTintMode = 0;
    public float proximityTintRadius = 15f;

    // ── Strafe tilt / motion blur ──
    public float strafeTiltAngle = 3f;
    public boolean strafeTiltEnabled = false;
    public float strafeTiltSpeed = 8f;
    public float motionBlurAngle = 0f;
    public float motionBlurCoverage = 1.2f;
    public boolean motionBlurEnabled = false;
    public float motionBlurIntensity = 0.5f;
    public int motionBlurMode = 0;

    // ── Players / hotbar lock / loot timer ──
    public boolean hidePlayersEnabled = false;
    public boolean hotbarLockDisplayClosure = false;
    public boolean hotbarLockEnabled = false;
    public String hotbarLockFont = DEF_FONT;
    public int hotbarLockLang = 0;
    public int hotbarLockTextColor = 0xFFFFFFFF;
    public int hotbarLockedSlotsMask = 0;
    public int lootTimerBgColor = 0x80000000;
    public float lootTimerDistance = 20.0f;
    public boolean lootTimerEnabled = false;
    public String lootTimerFont = DEF_FONT;
    public float lootTimerScale = 1.0f;
    public int lootTimerTextColor = 0xFFFFFFFF;
    public boolean lootTimerThroughBlocks = false;
    public float lootTimerYOffset = 0.0f;

    // ── Notepad ──
    public int notepadBgColor = 0xFF0A0A0F;
    public boolean notepadEnabled = false;
    public int notepadGridColor = 0xFF1A1A28;
    public int notepadKey = -1;
    public String notepadTextFont = ""; // blank = Minecraft default font
    public String notepadWindowFont = DEF_FONT;

    // ── Streamer mode ──
    public String streamerIpReplacement = "NoneIP";
    public boolean streamerModeEnabled = false;
    public String streamerNickReplacement = "Protected";

    // ── Container search / ore highlight (CSV of ids) ──
    public boolean containerSearchEnabled = false;
    /**
     * Handed to ContainerSearchManager.deserialize() once at client start. oreHighlightSelected is
     * handed to OreHighlightManager the same way.
     */
    public String containerSearchItems = "";
    public int oreHighlightColor = 0xFFFFAA00;
    public boolean oreHighlightEnabled = false;
    public String oreHighlightSelected = "";

    // ── Movement ──
    public boolean smartMiddleClickEnabled = false;
    public boolean toggleSprintEnabled = false;
    public String toggleSprintFont = DEF_FONT;
    public int toggleSprintLang = 0;
    public float toggleSprintX = -1f, toggleSprintY = -1f;
    public boolean toggleSneakEnabled = false;
    public boolean safeWalkEnabled = false;
    public float safeWalkThreshold = 0f;

    // ── World ──
    public boolean timeEnabled = false;
    public float timeHour = 6f; // 0..24, see hourToTicks
    public boolean weatherEnabled = false;
    public int weatherType = 0;
    public boolean fogClearSkyEnabled = false;
    public int fogColor = 0xFFCCCCCC;
    public boolean fogEnabled = false;
    public float fogEnd = 0.9f;
    public boolean fogNightEnabled = false;
    public int fogSkyColor = 0xFF87CEEB;
    public boolean fogSkyEnabled = false;
    public float fogStart = 0.1f;
    public boolean fogUseColor = false;
    public int cloudsColor = 0xFFFFFFFF;
    public boolean cloudsEnabled = false;
    public int cloudsShadowColor = 0xFF8A8A8A;
    public int cloudsType = 2;
    public float chunkFadeAnimSpeed = 1.0f;
    public boolean chunkFadeEnabled = false;
    public int chunkFadeMode = 0;
    public float chunkFadeSpeed = 1.0f;

    // ── Additional ──
    public boolean altCameraEnabled = false;
    public int altCameraKey = -1;
    public float altCameraSensitivity = 1.0f;
    public boolean fullbrightEnabled = false;
    public int fullbrightKey = -1;
    public boolean zoomEnabled = false;
    public float zoomFovMult = 0.25f;
    public int zoomKey = -1;
    public boolean zoomSmooth = false;
    public float zoomSmoothSpeed = 10f;
    public boolean kissEnabled = false;
    public int kissKey = -1;
    public boolean kissOnBlocks = false;
    public boolean kissOnMobs = false;

    // ── Settings ──
    public int sessionTimerColonColor = 0xFF9B76FC;
    public boolean sessionTimerEnabled = false;
    public int sessionTimerHoursColor = 0xFF9B76FC;
    public int sessionTimerMinutesColor = 0xFF9B76FC;
    public boolean crashProtectionEnabled = false;

    // ── Skin (history entries: "absPath|epochSeconds", newest first) ──
    public boolean skinEnabled = false;
    public String skinFilePath = "";
    /**
     * load() clears and refills this same list instead of replacing it, so anyone holding the list
     * sees the reloaded entries.
     */
    public List<String> skinHistoryEntries = new ArrayList<>();

    // ── Colour snapshot ──
    /** Colours as they were after the last load(); "Revert Color Changes" goes back to them. */
    private FeatureSettings colorSnapshot;

    // ── Time ──

    /**
     * Hour of the day (0..24) to world time in ticks (0..23999). Minecraft's day starts at
     * 6:00, so 6f gives 0, 12f gives 6000 and 0f gives 18000.
     */
    public static long hourToTicks(float hour) {
        // The inner % keeps the sign of the dividend, so the + 24000 and second % bring negatives
        // into 0..23999. For 0f: -6000 % 24000 = -6000, + 24000 = 18000. 24f also gives 18000, and
        // 6.5f gives 500. One hour is 1000 ticks, so a minute is about 16.7 ticks.
        return ((Math.round((hour - 6f) * 1000f) % 24000) + 24000) % 24000;
    }

    // ── HUD helpers ──

    /**
     * False while the HUD is hidden with F1. The key names the calling HUD; no HUD has its own
     * override yet, so all of them follow the game option.
     */
    public boolean isHudVisibleInF1(String key) {
        // With no client or no options yet, every HUD counts as visible. The key argument is not
        // read.
        class_310 mc = class_310.method_1551();
        return mc == null || mc.field_1690 == null || !mc.field_1690.field_1842;
    }

    /**
     * Moves every HUD back to its layout default. The statistics pages have no "use default"
     * sentinel, so they get their default coordinates. Memory only; callers save and invalidate
     * the renderers' cached positions.
     */
    public void resetAllPositions() {
        // A fresh instance supplies the statistics defaults, so they follow the field
        // initializers. savedScreenW and savedScreenH are left unchanged.
        FeatureSettings d = new FeatureSettings();
        statsP1X = d.statsP1X; statsP1Y = d.statsP1Y;
        statsP2X = d.statsP2X; statsP2Y = d.statsP2Y;
        statsP3X = d.statsP3X; statsP3Y = d.statsP3Y;
        // -1 is the "use layout default" sentinel of every other HUD position.
        armorX = armorY = -1f; playerInfoX = playerInfoY = -1f; inventoryHudX = inventoryHudY = -1f;
        chatHudX = chatHudY = -1f; effectsHudX = effectsHudY = -1f; keybindsX = keybindsY = -1f;
        notifyX = notifyY = -1f; pvpResourcesX = pvpResourcesY = -1f; handItemHudX = handItemHudY = -1f;
        offhandItemHudX = offhandItemHudY = -1f; hudBindsX = hudBindsY = -1f; serverHudX = serverHudY = -1f;
        hotbarHudX = hotbarHudY = -1f; coordBarX = coordBarY = -1f; toggleSprintX = toggleSprintY = -1f;
    }

    /** Background colour of every screen HUD. */
    public void applyGlobalBg(int argb) {
        // Memory only; the caller saves. Billboard, loot timer, notepad and the other world
        // backgrounds are not screen HUDs and keep their own colours.
        statsBgColor = armorBgColor = playerInfoBgColor = argb;
        inventoryHudBgColor = chatHudBgColor = effectsHudBgColor = argb;
        keybindsBgColor = guiNotifBgColor = notifyBgColor = argb;
        pvpResourcesBgColor = handItemHudBgColor = offhandItemHudBgColor = argb;
        serverHudBgColor = hudBindsBgColor = hotbarHudBgColor = argb;
        coordBarBgColor = durabilityAlertBgColor = armorDurabilityAlertBgColor = argb;
    }

    /** Outline colour of every screen HUD that has one. */
    public void applyGlobalOutline(int argb) {
        // Only these eight HUDs have an outline colour. Memory only.
        armorOutlineColor = handItemHudOutlineColor = hudBindsOutlineColor = argb;
        notifyOutlineColor = offhandItemHudOutlineColor = playerInfoOutlineColor = argb;
        pvpResourcesOutlineColor = statsOutlineColor = argb;
    }

    /**
     * Main text colour of every screen HUD. Accent texts (nicknames, timestamps, pickup/drop
     * lines, CPS, hotbar numbers) keep their own colours.
     */
    public void applyGlobalText(int argb) {
        // The coordinate bar's numbers count as its main text. statsIconColor and the accent
        // colours are left alone. Memory only.
        statsTextColor = armorTextColor = playerInfoTextColor = argb;
        inventoryHudTextColor = chatHudTextColor = effectsHudTextColor = argb;
        keybindsTextColor = guiNotifTextColor = notifyItemTextColor = argb;
        pvpResourcesTextColor = handItemHudTextColor = offhandItemHudTextColor = argb;
        serverHudTextColor = hudBindsTextColor = coordBarNumberColor = argb;
        durabilityAlertTextColor = armorDurabilityAlertTextColor = argb;
    }

    /** Restores all colours to the snapshot taken by the last load(). */
    public void applyColorSnapshot() {
        // The snapshot is null until load() has run. On an instance that was never loaded this
        // does nothing.
        if (colorSnapshot != null) copyColors(colorSnapshot, this);
    }

    /** Sets every colour back to its default. */
    public void resetAllColors() {
        // Defaults come from a fresh instance, so they always match the field initializers. Memory
        // only; the caller saves.
        copyColors(new FeatureSettings(), this);
    }

    /**
     * Copies colour fields only. A new colour field must be added here too, or Revert and Reset
     * will leave it unchanged. hitboxFillColor is included, so a reset brings back the
     * outline-only look (alpha 0).
     */
    private static void copyColors(FeatureSettings from, FeatureSettings to) {
        to.statsBgColor = from.statsBgColor;
        to.statsIconColor = from.statsIconColor;
        to.statsOutlineColor = from.statsOutlineColor;
        to.statsTextColor = from.statsTextColor;
        to.armorBgColor = from.armorBgColor;
        to.armorOutlineColor = from.armorOutlineColor;
        to.armorTextColor = from.armorTextColor;
        to.playerInfoBgColor = from.playerInfoBgColor;
        to.playerInfoHeadBgColor = from.playerInfoHeadBgColor;
        to.playerInfoHpBarColor = from.playerInfoHpBarColor;
        to.playerInfoOutlineColor = from.playerInfoOutlineColor;
        to.playerInfoTextColor = from.playerInfoTextColor;
        to.winChanceLabelColor = from.winChanceLabelColor;
        to.winChancePercentColor = from.winChancePercentColor;
        to.inventoryHudBgColor = from.inventoryHudBgColor;
        to.inventoryHudDurabilityColor = from.inventoryHudDurabilityColor;
        to.inventoryHudSlotColor = from.inventoryHudSlotColor;
        to.inventoryHudTextColor = from.inventoryHudTextColor;
        to.chatHudBgColor = from.chatHudBgColor;
        to.chatHudNickColor = from.chatHudNickColor;
        to.chatHudOtherNickColor = from.chatHudOtherNickColor;
        to.chatHudTextColor = from.chatHudTextColor;
        to.chatHudTimestampColor = from.chatHudTimestampColor;
        to.effectsHudBgColor = from.effectsHudBgColor;
        to.effectsHudIconColor = from.effectsHudIconColor;
        to.effectsHudTextColor = from.effectsHudTextColor;
        to.keybindsBgColor = from.keybindsBgColor;
        to.keybindsCpsColor = from.keybindsCpsColor;
        to.keybindsPressedColor = from.keybindsPressedColor;
        to.keybindsSpeedColor = from.keybindsSpeedColor;
        to.keybindsTextColor = from.keybindsTextColor;
        to.guiNotifBgColor = from.guiNotifBgColor;
        to.guiNotifTextColor = from.guiNotifTextColor;
        to.notifyBgColor = from.notifyBgColor;
        to.notifyDropTextColor = from.notifyDropTextColor;
        to.notifyItemTextColor = from.notifyItemTextColor;
        to.notifyOutlineColor = from.notifyOutlineColor;
        to.notifyPickupTextColor = from.notifyPickupTextColor;
        to.pvpResourcesBgColor = from.pvpResourcesBgColor;
        to.pvpResourcesOutlineColor = from.pvpResourcesOutlineColor;
        to.pvpResourcesTextColor = from.pvpResourcesTextColor;
        to.handItemHudBgColor = from.handItemHudBgColor;
        to.handItemHudOutlineColor = from.handItemHudOutlineColor;
        to.handItemHudTextColor = from.handItemHudTextColor;
        to.offhandItemHudBgColor = from.offhandItemHudBgColor;
        to.offhandItemHudOutlineColor = from.offhandItemHudOutlineColor;
        to.offhandItemHudTextColor = from.offhandItemHudTextColor;
        to.hudBindsBgColor = from.hudBindsBgColor;
        to.hudBindsOutlineColor = from.hudBindsOutlineColor;
        to.hudBindsTextColor = from.hudBindsTextColor;
        to.serverHudBgColor = from.serverHudBgColor;
        to.serverHudTextColor = from.serverHudTextColor;
        to.hotbarHudAccentColor = from.hotbarHudAccentColor;
        to.hotbarHudBgColor = from.hotbarHudBgColor;
        to.hotbarFoodBarColor = from.hotbarFoodBarColor;
        to.hotbarFoodTextColor = from.hotbarFoodTextColor;
        to.hotbarHpBarColor = from.hotbarHpBarColor;
        to.hotbarHpTextColor = from.hotbarHpTextColor;
        to.hotbarXpTextColor = from.hotbarXpTextColor;
        to.itemNameToastColor = from.itemNameToastColor;
        to.coordBarBgColor = from.coordBarBgColor;
        to.coordBarNumberColor = from.coordBarNumberColor;
        to.coordBarPointerColor = from.coordBarPointerColor;
        to.coordBarTickColor = from.coordBarTickColor;
        to.hitboxFillColor = from.hitboxFillColor;
        to.hitboxOutlineColor = from.hitboxOutlineColor;
        to.hitColorOutline = from.hitColorOutline;
        to.hitColorTint = from.hitColorTint;
        to.screenVignetteColor = from.screenVignetteColor;
        to.armorBillboardBgColor = from.armorBillboardBgColor;
        to.armorBillboardTextColor = from.armorBillboardTextColor;
        to.hpBillboardAbsColor = from.hpBillboardAbsColor;
        to.hpBillboardBgColor = from.hpBillboardBgColor;
        to.hpBillboardHeartColor = from.hpBillboardHeartColor;
        to.hpBillboardTextColor = from.hpBillboardTextColor;
        to.damageBillboardBgColor = from.damageBillboardBgColor;
        to.damageBillboardTextColor = from.damageBillboardTextColor;
        to.pingBillboardBgColor = from.pingBillboardBgColor;
        to.pingBillboardIconColor = from.pingBillboardIconColor;
        to.pingBillboardTextColor = from.pingBillboardTextColor;
        to.durabilityAlertBgColor = from.durabilityAlertBgColor;
        to.durabilityAlertTextColor = from.durabilityAlertTextColor;
        to.armorDurabilityAlertBgColor = from.armorDurabilityAlertBgColor;
        to.armorDurabilityAlertTextColor = from.armorDurabilityAlertTextColor;
        to.crosshairColor = from.crosshairColor;
        to.blockHighlightFillColor = from.blockHighlightFillColor;
        to.blockHighlightOutlineColor = from.blockHighlightOutlineColor;
        to.gpsCoordsColor = from.gpsCoordsColor;
        to.gpsDistColor = from.gpsDistColor;
        to.gpsLabelColor = from.gpsLabelColor;
        to.itemBeamColor = from.itemBeamColor;
        to.swingParticleColor = from.swingParticleColor;
        to.deathRoadLineColor = from.deathRoadLineColor;
        to.deathRoadParticleColor = from.deathRoadParticleColor;
        to.itemHighlight2Color = from.itemHighlight2Color;
        to.elytraTrailColor = from.elytraTrailColor;
        to.proximityTintColor = from.proximityTintColor;
        to.hotbarLockTextColor = from.hotbarLockTextColor;
        to.lootTimerBgColor = from.lootTimerBgColor;
        to.lootTimerTextColor = from.lootTimerTextColor;
        to.notepadBgColor = from.notepadBgColor;
        to.notepadGridColor = from.notepadGridColor;
        to.oreHighlightColor = from.oreHighlightColor;
        to.fogColor = from.fogColor;
        to.fogSkyColor = from.fogSkyColor;
        to.cloudsColor = from.cloudsColor;
        to.cloudsShadowColor = from.cloudsShadowColor;
        to.sessionTimerColonColor = from.sessionTimerColonColor;
        to.sessionTimerHoursColor = from.sessionTimerHoursColor;
        to.sessionTimerMinutesColor = from.sessionTimerMinutesColor;
    }

    // ── Persistence ──

    /**
     * Writes every field into the "features" section under its own name, then flushes the
     * ConfigManager to disk. The skin history is stored as skinHistoryCount plus skinHistory<i>
     * keys; entries beyond a shrunk count stay in the file but are not read back.
     */
    public void save() {
        // Every field goes into the ConfigManager first, and the file is written once at the end.
        ConfigManager cm = ConfigManager.getInstance();
        // Must match the section name in load().
        final String S = "features";
        // Keys are the field names. A new field needs a set() here and a matching read in load()
        // under the same key, or it falls back to its default on the next start. Renaming a key
        // loses the stored value.
        cm.set(S, "hudSyncEnabled", hudSyncEnabled);
        cm.set(S, "geometryEnabled", geometryEnabled);
        cm.set(S, "geometrySnapEnabled", geometrySnapEnabled);
        cm.set(S, "savedScreenH", savedScreenH);
        cm.set(S, "savedScreenW", savedScreenW);
        cm.set(S, "statsBgColor", statsBgColor);
        cm.set(S, "statsEnabled", statsEnabled);
        cm.set(S, "statsHudFont", statsHudFont);
        cm.set(S, "statsIconColor", statsIconColor);
        cm.set(S, "statsIconSize", statsIconSize);
        cm.set(S, "statsNameAnimEnabled", statsNameAnimEnabled);
        cm.set(S, "statsNameAnimSpeed", statsNameAnimSpeed);
        cm.set(S, "statsOutlineColor", statsOutlineColor);
        cm.set(S, "statsP1X", statsP1X);
        cm.set(S, "statsP1Y", statsP1Y);
        cm.set(S, "statsP2X", statsP2X);
        cm.set(S, "statsP2Y", statsP2Y);
        cm.set(S, "statsP3X", statsP3X);
        cm.set(S, "statsP3Y", statsP3Y);
        cm.set(S, "statsScale", statsScale);
        cm.set(S, "statsShowClientName", statsShowClientName);
        cm.set(S, "statsShowCoords", statsShowCoords);
        cm.set(S, "statsShowCpu", statsShowCpu);
        cm.set(S, "statsShowFps", statsShowFps);
        cm.set(S, "statsShowGpu", statsShowGpu);
        cm.set(S, "statsShowLogo", statsShowLogo);
        cm.set(S, "statsShowName", statsShowName);
        cm.set(S, "statsShowPing", statsShowPing);
        cm.set(S, "statsShowRam", statsShowRam);
        cm.set(S, "statsShowServerIp", statsShowServerIp);
        cm.set(S, "statsShowTime", statsShowTime);
        cm.set(S, "statsShowTps", statsShowTps);
        cm.set(S, "statsStyle", statsStyle);
        cm.set(S, "statsTextColor", statsTextColor);
        cm.set(S, "armorBgColor", armorBgColor);
        cm.set(S, "armorEnabled", armorEnabled);
        cm.set(S, "armorHudFont", armorHudFont);
        cm.set(S, "armorOutlineColor", armorOutlineColor);
        cm.set(S, "armorScale", armorScale);
        cm.set(S, "armorStyle", armorStyle);
        cm.set(S, "armorTextColor", armorTextColor);
        cm.set(S, "armorX", armorX);
        cm.set(S, "armorY", armorY);
        cm.set(S, "playerInfoBgColor", playerInfoBgColor);
        cm.set(S, "playerInfoEnabled", playerInfoEnabled);
        cm.set(S, "playerInfoHeadBgColor", playerInfoHeadBgColor);
        cm.set(S, "playerInfoHpBarColor", playerInfoHpBarColor);
        cm.set(S, "playerInfoHudFont", playerInfoHudFont);
        cm.set(S, "playerInfoOutlineColor", playerInfoOutlineColor);
        cm.set(S, "playerInfoScale", playerInfoScale);
        cm.set(S, "playerInfoStyle", playerInfoStyle);
        cm.set(S, "playerInfoTextColor", playerInfoTextColor);
        cm.set(S, "playerInfoX", playerInfoX);
        cm.set(S, "playerInfoY", playerInfoY);
        cm.set(S, "winChanceEnabled", winChanceEnabled);
        cm.set(S, "winChanceFont", winChanceFont);
        cm.set(S, "winChanceLabelColor", winChanceLabelColor);
        cm.set(S, "winChanceLang", winChanceLang);
        cm.set(S, "winChancePercentColor", winChancePercentColor);
        cm.set(S, "inventoryHudBgColor", inventoryHudBgColor);
        cm.set(S, "inventoryHudDurabilityColor", inventoryHudDurabilityColor);
        cm.set(S, "inventoryHudEnabled", inventoryHudEnabled);
        cm.set(S, "inventoryHudFont", inventoryHudFont);
        cm.set(S, "inventoryHudScale", inventoryHudScale);
        cm.set(S, "inventoryHudSlotColor", inventoryHudSlotColor);
        cm.set(S, "inventoryHudTextColor", inventoryHudTextColor);
        cm.set(S, "inventoryHudX", inventoryHudX);
        cm.set(S, "inventoryHudY", inventoryHudY);
        cm.set(S, "invHudShimmerEnabled", invHudShimmerEnabled);
        cm.set(S, "chatHudBgColor", chatHudBgColor);
        cm.set(S, "chatHudEnabled", chatHudEnabled);
        cm.set(S, "chatHudFont", chatHudFont);
        cm.set(S, "chatHudLang", chatHudLang);
        cm.set(S, "chatHudNickColor", chatHudNickColor);
        cm.set(S, "chatHudOtherNickColor", chatHudOtherNickColor);
        cm.set(S, "chatHudScale", chatHudScale);
        cm.set(S, "chatHudShimmerEnabled", chatHudShimmerEnabled);
        cm.set(S, "chatHudTextColor", chatHudTextColor);
        cm.set(S, "chatHudTimestampColor", chatHudTimestampColor);
        cm.set(S, "chatHudTimestampEnabled", chatHudTimestampEnabled);
        cm.set(S, "chatHudX", chatHudX);
        cm.set(S, "chatHudY", chatHudY);
        cm.set(S, "effectsHudBgColor", effectsHudBgColor);
        cm.set(S, "effectsHudEnabled", effectsHudEnabled);
        cm.set(S, "effectsHudFont", effectsHudFont);
        cm.set(S, "effectsHudIconColor", effectsHudIconColor);
        cm.set(S, "effectsHudLang", effectsHudLang);
        cm.set(S, "effectsHudScale", effectsHudScale);
        cm.set(S, "effectsHudShimmerEnabled", effectsHudShimmerEnabled);
        cm.set(S, "effectsHudStyle", effectsHudStyle);
        cm.set(S, "effectsHudTextColor", effectsHudTextColor);
        cm.set(S, "effectsHudX", effectsHudX);
        cm.set(S, "effectsHudY", effectsHudY);
        cm.set(S, "keybindsBgColor", keybindsBgColor);
        cm.set(S, "keybindsCpsColor", keybindsCpsColor);
        cm.set(S, "keybindsCpsEnabled", keybindsCpsEnabled);
        cm.set(S, "keybindsEnabled", keybindsEnabled);
        cm.set(S, "keybindsHudFont", keybindsHudFont);
        cm.set(S, "keybindsPressedColor", keybindsPressedColor);
        cm.set(S, "keybindsScale", keybindsScale);
        cm.set(S, "keybindsShimmerEnabled", keybindsShimmerEnabled);
        cm.set(S, "keybindsSpeedColor", keybindsSpeedColor);
        cm.set(S, "keybindsSpeedEnabled", keybindsSpeedEnabled);
        cm.set(S, "keybindsStyle", keybindsStyle);
        cm.set(S, "keybindsTextColor", keybindsTextColor);
        cm.set(S, "keybindsX", keybindsX);
        cm.set(S, "keybindsY", keybindsY);
        cm.set(S, "guiNotifBgColor", guiNotifBgColor);
        cm.set(S, "guiNotifEnabled", guiNotifEnabled);
        cm.set(S, "guiNotifHudFont", guiNotifHudFont);
        cm.set(S, "guiNotifLang", guiNotifLang);
        cm.set(S, "guiNotifPosition", guiNotifPosition);
        cm.set(S, "guiNotifShimmerEnabled", guiNotifShimmerEnabled);
        cm.set(S, "guiNotifTextColor", guiNotifTextColor);
        cm.set(S, "notifyBgColor", notifyBgColor);
        cm.set(S, "notifyDropTextColor", notifyDropTextColor);
        cm.set(S, "notifyDurationMs", notifyDurationMs);
        cm.set(S, "notifyEnabled", notifyEnabled);
        cm.set(S, "notifyHudFont", notifyHudFont);
        cm.set(S, "notifyItemTextColor", notifyItemTextColor);
        cm.set(S, "notifyLang", notifyLang);
        cm.set(S, "notifyOutlineColor", notifyOutlineColor);
        cm.set(S, "notifyPickupTextColor", notifyPickupTextColor);
        cm.set(S, "notifyScale", notifyScale);
        cm.set(S, "notifyStyle", notifyStyle);
        cm.set(S, "notifyX", notifyX);
        cm.set(S, "notifyY", notifyY);
        cm.set(S, "pvpResShimmerEnabled", pvpResShimmerEnabled);
        cm.set(S, "pvpResShowBlocks", pvpResShowBlocks);
        cm.set(S, "pvpResShowChorusFruit", pvpResShowChorusFruit);
        cm.set(S, "pvpResShowCrystals", pvpResShowCrystals);
        cm.set(S, "pvpResShowEgap", pvpResShowEgap);
        cm.set(S, "pvpResShowFireworks", pvpResShowFireworks);
        cm.set(S, "pvpResShowGap", pvpResShowGap);
        cm.set(S, "pvpResShowGoldenCarrot", pvpResShowGoldenCarrot);
        cm.set(S, "pvpResShowPearls", pvpResShowPearls);
        cm.set(S, "pvpResShowTotems", pvpResShowTotems);
        cm.set(S, "pvpResShowWind", pvpResShowWind);
        cm.set(S, "pvpResourcesBgColor", pvpResourcesBgColor);
        cm.set(S, "pvpResourcesEnabled", pvpResourcesEnabled);
        cm.set(S, "pvpResourcesFont", pvpResourcesFont);
        cm.set(S, "pvpResourcesOutlineColor", pvpResourcesOutlineColor);
        cm.set(S, "pvpResourcesScale", pvpResourcesScale);
        cm.set(S, "pvpResourcesTextColor", pvpResourcesTextColor);
        cm.set(S, "pvpResourcesX", pvpResourcesX);
        cm.set(S, "pvpResourcesY", pvpResourcesY);
        cm.set(S, "handItemHudBgColor", handItemHudBgColor);
        cm.set(S, "handItemHudEnabled", handItemHudEnabled);
        cm.set(S, "handItemHudFont", handItemHudFont);
        cm.set(S, "handItemHudOutlineColor", handItemHudOutlineColor);
        cm.set(S, "handItemHudScale", handItemHudScale);
        cm.set(S, "handItemHudTextColor", handItemHudTextColor);
        cm.set(S, "handItemHudX", handItemHudX);
        cm.set(S, "handItemHudY", handItemHudY);
        cm.set(S, "handItemShimmerEnabled", handItemShimmerEnabled);
        cm.set(S, "offhandItemHudBgColor", offhandItemHudBgColor);
        cm.set(S, "offhandItemHudEnabled", offhandItemHudEnabled);
        cm.set(S, "offhandItemHudFont", offhandItemHudFont);
        cm.set(S, "offhandItemHudOutlineColor", offhandItemHudOutlineColor);
        cm.set(S, "offhandItemHudScale", offhandItemHudScale);
        cm.set(S, "offhandItemHudTextColor", offhandItemHudTextColor);
        cm.set(S, "offhandItemHudX", offhandItemHudX);
        cm.set(S, "offhandItemHudY", offhandItemHudY);
        cm.set(S, "offhandItemShimmerEnabled", offhandItemShimmerEnabled);
        cm.set(S, "hudBindsBgColor", hudBindsBgColor);
        cm.set(S, "hudBindsEnabled", hudBindsEnabled);
        cm.set(S, "hudBindsFont", hudBindsFont);
        cm.set(S, "hudBindsLang", hudBindsLang);
        cm.set(S, "hudBindsOutlineColor", hudBindsOutlineColor);
        cm.set(S, "hudBindsScale", hudBindsScale);
        cm.set(S, "hudBindsShimmerEnabled", hudBindsShimmerEnabled);
        cm.set(S, "hudBindsTextColor", hudBindsTextColor);
        cm.set(S, "hudBindsX", hudBindsX);
        cm.set(S, "hudBindsY", hudBindsY);
        cm.set(S, "bindArmor", bindArmor);
        cm.set(S, "bindChat", bindChat);
        cm.set(S, "bindEffects", bindEffects);
        cm.set(S, "bindHandItem", bindHandItem);
        cm.set(S, "bindInventory", bindInventory);
        cm.set(S, "bindKeybinds", bindKeybinds);
        cm.set(S, "bindNotify", bindNotify);
        cm.set(S, "bindPvpResources", bindPvpResources);
        cm.set(S, "bindStats", bindStats);
        cm.set(S, "serverHudBgColor", serverHudBgColor);
        cm.set(S, "serverHudEnabled", serverHudEnabled);
        cm.set(S, "serverHudFont", serverHudFont);
        cm.set(S, "serverHudScale", serverHudScale);
        cm.set(S, "serverHudTextColor", serverHudTextColor);
        cm.set(S, "serverHudX", serverHudX);
        cm.set(S, "serverHudY", serverHudY);
        cm.set(S, "hotbarHudAccentColor", hotbarHudAccentColor);
        cm.set(S, "hotbarHudBgColor", hotbarHudBgColor);
        cm.set(S, "hotbarHudEnabled", hotbarHudEnabled);
        cm.set(S, "hotbarHudLang", hotbarHudLang);
        cm.set(S, "hotbarHudScale", hotbarHudScale);
        cm.set(S, "hotbarHudShowPlayerList", hotbarHudShowPlayerList);
        cm.set(S, "hotbarHudX", hotbarHudX);
        cm.set(S, "hotbarHudY", hotbarHudY);
        cm.set(S, "hotbarBarsEnabled", hotbarBarsEnabled);
        cm.set(S, "hotbarFoodBarColor", hotbarFoodBarColor);
        cm.set(S, "hotbarFoodTextColor", hotbarFoodTextColor);
        cm.set(S, "hotbarHighlightPos", hotbarHighlightPos);
        cm.set(S, "hotbarHighlightStyle", hotbarHighlightStyle);
        cm.set(S, "hotbarHpBarColor", hotbarHpBarColor);
        cm.set(S, "hotbarHpTextColor", hotbarHpTextColor);
        cm.set(S, "hotbarShimmerEnabled", hotbarShimmerEnabled);
        cm.set(S, "hotbarXpTextColor", hotbarXpTextColor);
        cm.set(S, "itemNameToastColor", itemNameToastColor);
        cm.set(S, "itemNameToastEnabled", itemNameToastEnabled);
        cm.set(S, "itemNameToastFont", itemNameToastFont);
        cm.set(S, "itemNameToastLang", itemNameToastLang);
        cm.set(S, "coordBarBgColor", coordBarBgColor);
        cm.set(S, "coordBarEnabled", coordBarEnabled);
        cm.set(S, "coordBarFont", coordBarFont);
        cm.set(S, "coordBarNumberColor", coordBarNumberColor);
        cm.set(S, "coordBarPointerColor", coordBarPointerColor);
        cm.set(S, "coordBarScale", coordBarScale);
        cm.set(S, "coordBarShimmerEnabled", coordBarShimmerEnabled);
        cm.set(S, "coordBarTickColor", coordBarTickColor);
        cm.set(S, "coordBarX", coordBarX);
        cm.set(S, "coordBarY", coordBarY);
        cm.set(S, "musicWidgetLang", musicWidgetLang);
        cm.set(S, "musicWidgetShimmerEnabled", musicWidgetShimmerEnabled);
        cm.set(S, "hitboxEnabled", hitboxEnabled);
        cm.set(S, "hitboxFillColor", hitboxFillColor);
        cm.set(S, "hitboxFriendExcludeEnabled", hitboxFriendExcludeEnabled);
        cm.set(S, "hitboxOutlineColor", hitboxOutlineColor);
        cm.set(S, "hitColorEnabled", hitColorEnabled);
        cm.set(S, "hitColorOutline", hitColorOutline);
        cm.set(S, "hitColorTint", hitColorTint);
        cm.set(S, "hitSoundEnabled", hitSoundEnabled);
        cm.set(S, "hitSoundFile", hitSoundFile);
        cm.set(S, "hitSoundVolume", hitSoundVolume);
        cm.set(S, "fireImmunityEnabled", fireImmunityEnabled);
        cm.set(S, "customFovEnabled", customFovEnabled);
        cm.set(S, "customFovValue", customFovValue);
        cm.set(S, "quickDisconnectEnabled", quickDisconnectEnabled);
        cm.set(S, "quickDisconnectKey", quickDisconnectKey);
        cm.set(S, "screenVignetteColor", screenVignetteColor);
        cm.set(S, "screenVignetteEnabled", screenVignetteEnabled);
        cm.set(S, "screenVignetteIntensity", screenVignetteIntensity);
        cm.set(S, "screenVignettePulseSpeed", screenVignettePulseSpeed);
        cm.set(S, "armorBillboardBgColor", armorBillboardBgColor);
        cm.set(S, "armorBillboardDistance", armorBillboardDistance);
        cm.set(S, "armorBillboardEnabled", armorBillboardEnabled);
        cm.set(S, "armorBillboardFont", armorBillboardFont);
        cm.set(S, "armorBillboardFriendsOnly", armorBillboardFriendsOnly);
        cm.set(S, "armorBillboardIconSize", armorBillboardIconSize);
        cm.set(S, "armorBillboardOffsetY", armorBillboardOffsetY);
        cm.set(S, "armorBillboardOpacity", armorBillboardOpacity);
        cm.set(S, "armorBillboardScale", armorBillboardScale);
        cm.set(S, "armorBillboardShowDurability", armorBillboardShowDurability);
        cm.set(S, "armorBillboardShowIcons", armorBillboardShowIcons);
        cm.set(S, "armorBillboardTextColor", armorBillboardTextColor);
        cm.set(S, "armorBillboardThroughBlocks", armorBillboardThroughBlocks);
        cm.set(S, "hpBillboardAbsColor", hpBillboardAbsColor);
        cm.set(S, "hpBillboardBgColor", hpBillboardBgColor);
        cm.set(S, "hpBillboardDistance", hpBillboardDistance);
        cm.set(S, "hpBillboardEnabled", hpBillboardEnabled);
        cm.set(S, "hpBillboardFont", hpBillboardFont);
        cm.set(S, "hpBillboardHeartColor", hpBillboardHeartColor);
        cm.set(S, "hpBillboardHeartStyle", hpBillboardHeartStyle);
        cm.set(S, "hpBillboardMobs", hpBillboardMobs);
        cm.set(S, "hpBillboardOffsetY", hpBillboardOffsetY);
        cm.set(S, "hpBillboardOpacity", hpBillboardOpacity);
        cm.set(S, "hpBillboardScale", hpBillboardScale);
        cm.set(S, "hpBillboardStyle", hpBillboardStyle);
        cm.set(S, "hpBillboardTextColor", hpBillboardTextColor);
        cm.set(S, "hpBillboardThroughBlocks", hpBillboardThroughBlocks);
        cm.set(S, "damageBillboardAnimation", damageBillboardAnimation);
        cm.set(S, "damageBillboardBgColor", damageBillboardBgColor);
        cm.set(S, "damageBillboardDuration", damageBillboardDuration);
        cm.set(S, "damageBillboardEnabled", damageBillboardEnabled);
        cm.set(S, "damageBillboardFont", damageBillboardFont);
        cm.set(S, "damageBillboardScale", damageBillboardScale);
        cm.set(S, "damageBillboardTextColor", damageBillboardTextColor);
        cm.set(S, "pingBillboardBgColor", pingBillboardBgColor);
        cm.set(S, "pingBillboardDistance", pingBillboardDistance);
        cm.set(S, "pingBillboardEnabled", pingBillboardEnabled);
        cm.set(S, "pingBillboardFont", pingBillboardFont);
        cm.set(S, "pingBillboardIconColor", pingBillboardIconColor);
        cm.set(S, "pingBillboardOffsetY", pingBillboardOffsetY);
        cm.set(S, "pingBillboardOpacity", pingBillboardOpacity);
        cm.set(S, "pingBillboardScale", pingBillboardScale);
        cm.set(S, "pingBillboardStyle", pingBillboardStyle);
        cm.set(S, "pingBillboardTextColor", pingBillboardTextColor);
        cm.set(S, "pingBillboardThroughBlocks", pingBillboardThroughBlocks);
        cm.set(S, "durabilityAlertBgColor", durabilityAlertBgColor);
        cm.set(S, "durabilityAlertEnabled", durabilityAlertEnabled);
        cm.set(S, "durabilityAlertLang", durabilityAlertLang);
        cm.set(S, "durabilityAlertScale", durabilityAlertScale);
        cm.set(S, "durabilityAlertTextColor", durabilityAlertTextColor);
        cm.set(S, "durabilityAlertThresholdMask", durabilityAlertThresholdMask);
        cm.set(S, "armorDurabilityAlertBgColor", armorDurabilityAlertBgColor);
        cm.set(S, "armorDurabilityAlertEnabled", armorDurabilityAlertEnabled);
        cm.set(S, "armorDurabilityAlertLang", armorDurabilityAlertLang);
        cm.set(S, "armorDurabilityAlertScale", armorDurabilityAlertScale);
        cm.set(S, "armorDurabilityAlertTextColor", armorDurabilityAlertTextColor);
        cm.set(S, "armorDurabilityAlertThresholdMask", armorDurabilityAlertThresholdMask);
        cm.set(S, "crosshairColor", crosshairColor);
        cm.set(S, "crosshairCooldownEnabled", crosshairCooldownEnabled);
        cm.set(S, "crosshairCooldownMs", crosshairCooldownMs);
        cm.set(S, "crosshairDynamic", crosshairDynamic);
        cm.set(S, "crosshairEnabled", crosshairEnabled);
        cm.set(S, "crosshairInThirdPerson", crosshairInThirdPerson);
        // Written as one '0'/'1' character per cell. The string length follows the array, so a
        // legacy 256-cell grid is saved back as 256 characters.
        cm.set(S, "crosshairPixels", encodePixels(crosshairPixels));
        cm.set(S, "crosshairScale", crosshairScale);
        cm.set(S, "crosshairStyle", crosshairStyle);
        cm.set(S, "blockHighlightEnabled", blockHighlightEnabled);
        cm.set(S, "blockHighlightFillColor", blockHighlightFillColor);
        cm.set(S, "blockHighlightOutlineColor", blockHighlightOutlineColor);
        cm.set(S, "aspectRatioEnabled", aspectRatioEnabled);
        cm.set(S, "aspectRatioType", aspectRatioType);
        cm.set(S, "handViewEnabled", handViewEnabled);
        cm.set(S, "handViewMainEnabled", handViewMainEnabled);
        cm.set(S, "handViewOffEnabled", handViewOffEnabled);
        cm.set(S, "handViewRotX", handViewRotX);
        cm.set(S, "handViewRotY", handViewRotY);
        cm.set(S, "handViewRotZ", handViewRotZ);
        cm.set(S, "handViewX", handViewX);
        cm.set(S, "handViewY", handViewY);
        cm.set(S, "handViewZ", handViewZ);
        cm.set(S, "handOffViewRotX", handOffViewRotX);
        cm.set(S, "handOffViewRotY", handOffViewRotY);
        cm.set(S, "handOffViewRotZ", handOffViewRotZ);
        cm.set(S, "handOffViewX", handOffViewX);
        cm.set(S, "handOffViewY", handOffViewY);
        cm.set(S, "handOffViewZ", handOffViewZ);
        cm.set(S, "gpsCoordsColor", gpsCoordsColor);
        cm.set(S, "gpsDistColor", gpsDistColor);
        cm.set(S, "gpsEnabled", gpsEnabled);
        cm.set(S, "gpsFont", gpsFont);
        cm.set(S, "gpsHasTarget", gpsHasTarget);
        cm.set(S, "gpsLabelColor", gpsLabelColor);
        // Doubles go in as strings and come back through getDouble(). Double.toString round-trips
        // exactly, so 123.456 reads back as 123.456.
        cm.set(S, "gpsTargetX", Double.toString(gpsTargetX));
        cm.set(S, "gpsTargetY", Double.toString(gpsTargetY));
        cm.set(S, "gpsTargetZ", Double.toString(gpsTargetZ));
        cm.set(S, "itemBeamColor", itemBeamColor);
        cm.set(S, "itemBeamEnabled", itemBeamEnabled);
        cm.set(S, "itemBeamHeight", itemBeamHeight);
        cm.set(S, "itemBeamOpacity", itemBeamOpacity);
        cm.set(S, "itemBeamShape", itemBeamShape);
        cm.set(S, "itemBeamSpeed", itemBeamSpeed);
        cm.set(S, "itemBeamStyle", itemBeamStyle);
        cm.set(S, "itemBeamWidth", itemBeamWidth);
        cm.set(S, "swingAnimEnabled", swingAnimEnabled);
        cm.set(S, "swingAnimIntensity", swingAnimIntensity);
        cm.set(S, "swingAnimOffsetX", swingAnimOffsetX);
        cm.set(S, "swingAnimOffsetY", swingAnimOffsetY);
        cm.set(S, "swingAnimOffsetZ", swingAnimOffsetZ);
        cm.set(S, "swingAnimRotX", swingAnimRotX);
        cm.set(S, "swingAnimRotY", swingAnimRotY);
        cm.set(S, "swingAnimRotZ", swingAnimRotZ);
        cm.set(S, "swingAnimSmooth", swingAnimSmooth);
        cm.set(S, "swingAnimSpeed", swingAnimSpeed);
        cm.set(S, "swingAnimStyle", swingAnimStyle);
        cm.set(S, "swingOnEmptySwing", swingOnEmptySwing);
        cm.set(S, "swingParticleColor", swingParticleColor);
        cm.set(S, "swingParticleColorEnabled", swingParticleColorEnabled);
        cm.set(S, "swingSlownessAxes", swingSlownessAxes);
        cm.set(S, "swingSlownessSpeed", swingSlownessSpeed);
        cm.set(S, "swingWeaponMask", swingWeaponMask);
        cm.set(S, "deathRoadEnabled", deathRoadEnabled);
        cm.set(S, "deathRoadHasDeath", deathRoadHasDeath);
        cm.set(S, "deathRoadLineColor", deathRoadLineColor);
        cm.set(S, "deathRoadParticleColor", deathRoadParticleColor);
        cm.set(S, "deathRoadParticles", deathRoadParticles);
        cm.set(S, "deathRoadRadius", deathRoadRadius);
        cm.set(S, "deathRoadSpacing", deathRoadSpacing);
        cm.set(S, "deathRoadX", Double.toString(deathRoadX));
        cm.set(S, "deathRoadY", Double.toString(deathRoadY));
        cm.set(S, "deathRoadZ", Double.toString(deathRoadZ));
        cm.set(S, "itemHighlight2Color", itemHighlight2Color);
        cm.set(S, "itemHighlight2Enabled", itemHighlight2Enabled);
        cm.set(S, "itemHighlight2Items", itemHighlight2Items);
        cm.set(S, "itemHighlight2Style", itemHighlight2Style);
        cm.set(S, "itemHighlight2Thickness", itemHighlight2Thickness);
        cm.set(S, "elytraTrailColor", elytraTrailColor);
        cm.set(S, "elytraTrailDensity", elytraTrailDensity);
        cm.set(S, "elytraTrailEnabled", elytraTrailEnabled);
        cm.set(S, "elytraTrailFadeS", elytraTrailFadeS);
        cm.set(S, "elytraTrailLandingEnabled", elytraTrailLandingEnabled);
        cm.set(S, "elytraTrailOpacity", elytraTrailOpacity);
        cm.set(S, "elytraTrailSelfOnly", elytraTrailSelfOnly);
        cm.set(S, "elytraTrailSize", elytraTrailSize);
        cm.set(S, "elytraTrailStyle", elytraTrailStyle);
        cm.set(S, "elytraTransparencySyncEnabled", elytraTransparencySyncEnabled);
        cm.set(S, "armorTransparencyBoots", armorTransparencyBoots);
        cm.set(S, "armorTransparencyChestplate", armorTransparencyChestplate);
        cm.set(S, "armorTransparencyEnabled", armorTransparencyEnabled);
        cm.set(S, "armorTransparencyHelmet", armorTransparencyHelmet);
        cm.set(S, "armorTransparencyLeggings", armorTransparencyLeggings);
        cm.set(S, "armorTransparencySelfOnly", armorTransparencySelfOnly);
        cm.set(S, "armorTransparencySlotsMask", armorTransparencySlotsMask);
        cm.set(S, "capeTransparencyOthers", capeTransparencyOthers);
        cm.set(S, "capeTransparencySelf", capeTransparencySelf);
        cm.set(S, "proximityTintBlockOnlyIntensity", proximityTintBlockOnlyIntensity);
        cm.set(S, "proximityTintColor", proximityTintColor);
        cm.set(S, "proximityTintEnabled", proximityTintEnabled);
        cm.set(S, "proximityTintIntensity", proximityTintIntensity);
        cm.set(S, "proximityTintMode", proximityTintMode);
        cm.set(S, "proximityTintRadius", proximityTintRadius);
        cm.set(S, "strafeTiltAngle", strafeTiltAngle);
        cm.set(S, "strafeTiltEnabled", strafeTiltEnabled);
        cm.set(S, "strafeTiltSpeed", strafeTiltSpeed);
        cm.set(S, "motionBlurAngle", motionBlurAngle);
        cm.set(S, "motionBlurCoverage", motionBlurCoverage);
        cm.set(S, "motionBlurEnabled", motionBlurEnabled);
        cm.set(S, "motionBlurIntensity", motionBlurIntensity);
        cm.set(S, "motionBlurMode", motionBlurMode);
        cm.set(S, "hidePlayersEnabled", hidePlayersEnabled);
        cm.set(S, "hotbarLockDisplayClosure", hotbarLockDisplayClosure);
        cm.set(S, "hotbarLockEnabled", hotbarLockEnabled);
        cm.set(S, "hotbarLockFont", hotbarLockFont);
        cm.set(S, "hotbarLockLang", hotbarLockLang);
        cm.set(S, "hotbarLockTextColor", hotbarLockTextColor);
        cm.set(S, "hotbarLockedSlotsMask", hotbarLockedSlotsMask);
        cm.set(S, "lootTimerBgColor", lootTimerBgColor);
        cm.set(S, "lootTimerDistance", lootTimerDistance);
        cm.set(S, "lootTimerEnabled", lootTimerEnabled);
        cm.set(S, "lootTimerFont", lootTimerFont);
        cm.set(S, "lootTimerScale", lootTimerScale);
        cm.set(S, "lootTimerTextColor", lootTimerTextColor);
        cm.set(S, "lootTimerThroughBlocks", lootTimerThroughBlocks);
        cm.set(S, "lootTimerYOffset", lootTimerYOffset);
        cm.set(S, "notepadBgColor", notepadBgColor);
        cm.set(S, "notepadEnabled", notepadEnabled);
        cm.set(S, "notepadGridColor", notepadGridColor);
        cm.set(S, "notepadKey", notepadKey);
        cm.set(S, "notepadTextFont", notepadTextFont);
        cm.set(S, "notepadWindowFont", notepadWindowFont);
        cm.set(S, "streamerIpReplacement", streamerIpReplacement);
        cm.set(S, "streamerModeEnabled", streamerModeEnabled);
        cm.set(S, "streamerNickReplacement", streamerNickReplacement);
        cm.set(S, "containerSearchEnabled", containerSearchEnabled);
        cm.set(S, "containerSearchItems", containerSearchItems);
        cm.set(S, "oreHighlightColor", oreHighlightColor);
        cm.set(S, "oreHighlightEnabled", oreHighlightEnabled);
        cm.set(S, "oreHighlightSelected", oreHighlightSelected);
        cm.set(S, "smartMiddleClickEnabled", smartMiddleClickEnabled);
        cm.set(S, "toggleSprintEnabled", toggleSprintEnabled);
        cm.set(S, "toggleSprintFont", toggleSprintFont);
        cm.set(S, "toggleSprintLang", toggleSprintLang);
        cm.set(S, "toggleSprintX", toggleSprintX);
        cm.set(S, "toggleSprintY", toggleSprintY);
        cm.set(S, "toggleSneakEnabled", toggleSneakEnabled);
        cm.set(S, "safeWalkEnabled", safeWalkEnabled);
        cm.set(S, "safeWalkThreshold", safeWalkThreshold);
        cm.set(S, "timeEnabled", timeEnabled);
        cm.set(S, "timeHour", timeHour);
        cm.set(S, "weatherEnabled", weatherEnabled);
        cm.set(S, "weatherType", weatherType);
        cm.set(S, "fogClearSkyEnabled", fogClearSkyEnabled);
        cm.set(S, "fogColor", fogColor);
        cm.set(S, "fogEnabled", fogEnabled);
        cm.set(S, "fogEnd", fogEnd);
        cm.set(S, "fogNightEnabled", fogNightEnabled);
        cm.set(S, "fogSkyColor", fogSkyColor);
        cm.set(S, "fogSkyEnabled", fogSkyEnabled);
        cm.set(S, "fogStart", fogStart);
        cm.set(S, "fogUseColor", fogUseColor);
        cm.set(S, "cloudsColor", cloudsColor);
        cm.set(S, "cloudsEnabled", cloudsEnabled);
        cm.set(S, "cloudsShadowColor", cloudsShadowColor);
        cm.set(S, "cloudsType", cloudsType);
        cm.set(S, "chunkFadeAnimSpeed", chunkFadeAnimSpeed);
        cm.set(S, "chunkFadeEnabled", chunkFadeEnabled);
        cm.set(S, "chunkFadeMode", chunkFadeMode);
        cm.set(S, "chunkFadeSpeed", chunkFadeSpeed);
        cm.set(S, "altCameraEnabled", altCameraEnabled);
        cm.set(S, "altCameraKey", altCameraKey);
        cm.set(S, "altCameraSensitivity", altCameraSensitivity);
        cm.set(S, "fullbrightEnabled", fullbrightEnabled);
        cm.set(S, "fullbrightKey", fullbrightKey);
        cm.set(S, "zoomEnabled", zoomEnabled);
        cm.set(S, "zoomFovMult", zoomFovMult);
        cm.set(S, "zoomKey", zoomKey);
        cm.set(S, "zoomSmooth", zoomSmooth);
        cm.set(S, "zoomSmoothSpeed", zoomSmoothSpeed);
        cm.set(S, "kissEnabled", kissEnabled);
        cm.set(S, "kissKey", kissKey);
        cm.set(S, "kissOnBlocks", kissOnBlocks);
        cm.set(S, "kissOnMobs", kissOnMobs);
        cm.set(S, "sessionTimerColonColor", sessionTimerColonColor);
        cm.set(S, "sessionTimerEnabled", sessionTimerEnabled);
        cm.set(S, "sessionTimerHoursColor", sessionTimerHoursColor);
        cm.set(S, "sessionTimerMinutesColor", sessionTimerMinutesColor);
        cm.set(S, "crashProtectionEnabled", crashProtectionEnabled);
        cm.set(S, "skinEnabled", skinEnabled);
        cm.set(S, "skinFilePath", skinFilePath);
        // The count is written first. Entries beyond a smaller count stay in the file but are not
        // read back.
        cm.set(S, "skinHistoryCount", skinHistoryEntries.size());
        for (int i = 0; i < skinHistoryEntries.size(); i++) {
            cm.set(S, "skinHistory" + i, skinHistoryEntries.get(i));
        }
        // One flush to disk for the whole section.
        cm.save();
    }

    /**
     * Reads every field from the "features" section. A missing key gives the field its default
     * (read from a fresh instance), not its current value, so "Clear Config" and switching to an
     * empty config reset everything.
     */
    public void load() {
        // Does not save. Fields without a stored key get their defaults, not their current values.
        ConfigManager cm = ConfigManager.getInstance();
        final String S = "features";
        // Source of every default below. Built with the private constructor, so nothing is loaded
        // into it.
        FeatureSettings d = new FeatureSettings();
        hudSyncEnabled = cm.getBoolean(S, "hudSyncEnabled", d.hudSyncEnabled);
        geometryEnabled = cm.getBoolean(S, "geometryEnabled", d.geometryEnabled);
        geometrySnapEnabled = cm.getBoolean(S, "geometrySnapEnabled", d.geometrySnapEnabled);
        savedScreenH = cm.getFloat(S, "savedScreenH", d.savedScreenH);
        savedScreenW = cm.getFloat(S, "savedScreenW", d.savedScreenW);
        statsBgColor = cm.getInt(S, "statsBgColor", d.statsBgColor);
        statsEnabled = cm.getBoolean(S, "statsEnabled", d.statsEnabled);
        statsHudFont = cm.get(S, "statsHudFont", d.statsHudFont);
        statsIconColor = cm.getInt(S, "statsIconColor", d.statsIconColor);
        statsIconSize = cm.getFloat(S, "statsIconSize", d.statsIconSize);
        statsNameAnimEnabled = cm.getBoolean(S, "statsNameAnimEnabled", d.statsNameAnimEnabled);
        statsNameAnimSpeed = cm.getFloat(S, "statsNameAnimSpeed", d.statsNameAnimSpeed);
        statsOutlineColor = cm.getInt(S, "statsOutlineColor", d.statsOutlineColor);
        statsP1X = cm.getFloat(S, "statsP1X", d.statsP1X);
        statsP1Y = cm.getFloat(S, "statsP1Y", d.statsP1Y);
        statsP2X = cm.getFloat(S, "statsP2X", d.statsP2X);
        statsP2Y = cm.getFloat(S, "statsP2Y", d.statsP2Y);
        statsP3X = cm.getFloat(S, "statsP3X", d.statsP3X);
        statsP3Y = cm.getFloat(S, "statsP3Y", d.statsP3Y);
        statsScale = cm.getFloat(S, "statsScale", d.statsScale);
        statsShowClientName = cm.getBoolean(S, "statsShowClientName", d.statsShowClientName);
        statsShowCoords = cm.getBoolean(S, "statsShowCoords", d.statsShowCoords);
        statsShowCpu = cm.getBoolean(S, "statsShowCpu", d.statsShowCpu);
        statsShowFps = cm.getBoolean(S, "statsShowFps", d.statsShowFps);
        statsShowGpu = cm.getBoolean(S, "statsShowGpu", d.statsShowGpu);
        statsShowLogo = cm.getBoolean(S, "statsShowLogo", d.statsShowLogo);
        statsShowName = cm.getBoolean(S, "statsShowName", d.statsShowName);
        statsShowPing = cm.getBoolean(S, "statsShowPing", d.statsShowPing);
        statsShowRam = cm.getBoolean(S, "statsShowRam", d.statsShowRam);
        statsShowServerIp = cm.getBoolean(S, "statsShowServerIp", d.statsShowServerIp);
        statsShowTime = cm.getBoolean(S, "statsShowTime", d.statsShowTime);
        statsShowTps = cm.getBoolean(S, "statsShowTps", d.statsShowTps);
        statsStyle = cm.getInt(S, "statsStyle", d.statsStyle);
        statsTextColor = cm.getInt(S, "statsTextColor", d.statsTextColor);
        armorBgColor = cm.getInt(S, "armorBgColor", d.armorBgColor);
        armorEnabled = cm.getBoolean(S, "armorEnabled", d.armorEnabled);
        armorHudFont = cm.get(S, "armorHudFont", d.armorHudFont);
        armorOutlineColor = cm.getInt(S, "armorOutlineColor", d.armorOutlineColor);
        armorScale = cm.getFloat(S, "armorScale", d.armorScale);
        armorStyle = cm.getInt(S, "armorStyle", d.armorStyle);
        armorTextColor = cm.getInt(S, "armorTextColor", d.armorTextColor);
        armorX = cm.getFloat(S, "armorX", d.armorX);
        armorY = cm.getFloat(S, "armorY", d.armorY);
        playerInfoBgColor = cm.getInt(S, "playerInfoBgColor", d.playerInfoBgColor);
        playerInfoEnabled = cm.getBoolean(S, "playerInfoEnabled", d.playerInfoEnabled);
        playerInfoHeadBgColor = cm.getInt(S, "playerInfoHeadBgColor", d.playerInfoHeadBgColor);
        playerInfoHpBarColor = cm.getInt(S, "playerInfoHpBarColor", d.playerInfoHpBarColor);
        playerInfoHudFont = cm.get(S, "playerInfoHudFont", d.playerInfoHudFont);
        playerInfoOutlineColor = cm.getInt(S, "playerInfoOutlineColor", d.playerInfoOutlineColor);
        playerInfoScale = cm.getFloat(S, "playerInfoScale", d.playerInfoScale);
        playerInfoStyle = cm.getInt(S, "playerInfoStyle", d.playerInfoStyle);
        playerInfoTextColor = cm.getInt(S, "playerInfoTextColor", d.playerInfoTextColor);
        playerInfoX = cm.getFloat(S, "playerInfoX", d.playerInfoX);
        playerInfoY = cm.getFloat(S, "playerInfoY", d.playerInfoY);
        winChanceEnabled = cm.getBoolean(S, "winChanceEnabled", d.winChanceEnabled);
        winChanceFont = cm.get(S, "winChanceFont", d.winChanceFont);
        winChanceLabelColor = cm.getInt(S, "winChanceLabelColor", d.winChanceLabelColor);
        winChanceLang = cm.getInt(S, "winChanceLang", d.winChanceLang);
        winChancePercentColor = cm.getInt(S, "winChancePercentColor", d.winChancePercentColor);
        inventoryHudBgColor = cm.getInt(S, "inventoryHudBgColor", d.inventoryHudBgColor);
        inventoryHudDurabilityColor = cm.getInt(S, "inventoryHudDurabilityColor", d.inventoryHudDurabilityColor);
        inventoryHudEnabled = cm.getBoolean(S, "inventoryHudEnabled", d.inventoryHudEnabled);
        inventoryHudFont = cm.get(S, "inventoryHudFont", d.inventoryHudFont);
        inventoryHudScale = cm.getFloat(S, "inventoryHudScale", d.inventoryHudScale);
        inventoryHudSlotColor = cm.getInt(S, "inventoryHudSlotColor", d.inventoryHudSlotColor);
        inventoryHudTextColor = cm.getInt(S, "inventoryHudTextColor", d.inventoryHudTextColor);
        inventoryHudX = cm.getFloat(S, "inventoryHudX", d.inventoryHudX);
        inventoryHudY = cm.getFloat(S, "inventoryHudY", d.inventoryHudY);
        invHudShimmerEnabled = cm.getBoolean(S, "invHudShimmerEnabled", d.invHudShimmerEnabled);
        chatHudBgColor = cm.getInt(S, "chatHudBgColor", d.chatHudBgColor);
        chatHudEnabled = cm.getBoolean(S, "chatHudEnabled", d.chatHudEnabled);
        chatHudFont = cm.get(S, "chatHudFont", d.chatHudFont);
        chatHudLang = cm.getInt(S, "chatHudLang", d.chatHudLang);
        chatHudNickColor = cm.getInt(S, "chatHudNickColor", d.chatHudNickColor);
        chatHudOtherNickColor = cm.getInt(S, "chatHudOtherNickColor", d.chatHudOtherNickColor);
        chatHudScale = cm.getFloat(S, "chatHudScale", d.chatHudScale);
        chatHudShimmerEnabled = cm.getBoolean(S, "chatHudShimmerEnabled", d.chatHudShimmerEnabled);
        chatHudTextColor = cm.getInt(S, "chatHudTextColor", d.chatHudTextColor);
        chatHudTimestampColor = cm.getInt(S, "chatHudTimestampColor", d.chatHudTimestampColor);
        chatHudTimestampEnabled = cm.getBoolean(S, "chatHudTimestampEnabled", d.chatHudTimestampEnabled);
        chatHudX = cm.getFloat(S, "chatHudX", d.chatHudX);
        chatHudY = cm.getFloat(S, "chatHudY", d.chatHudY);
        effectsHudBgColor = cm.getInt(S, "effectsHudBgColor", d.effectsHudBgColor);
        effectsHudEnabled = cm.getBoolean(S, "effectsHudEnabled", d.effectsHudEnabled);
        effectsHudFont = cm.get(S, "effectsHudFont", d.effectsHudFont);
        effectsHudIconColor = cm.getInt(S, "effectsHudIconColor", d.effectsHudIconColor);
        effectsHudLang = cm.getInt(S, "effectsHudLang", d.effectsHudLang);
        effectsHudScale = cm.getFloat(S, "effectsHudScale", d.effectsHudScale);
        effectsHudShimmerEnabled = cm.getBoolean(S, "effectsHudShimmerEnabled", d.effectsHudShimmerEnabled);
        effectsHudStyle = cm.getInt(S, "effectsHudStyle", d.effectsHudStyle);
        effectsHudTextColor = cm.getInt(S, "effectsHudTextColor", d.effectsHudTextColor);
        effectsHudX = cm.getFloat(S, "effectsHudX", d.effectsHudX);
        effectsHudY = cm.getFloat(S, "effectsHudY", d.effectsHudY);
        keybindsBgColor = cm.getInt(S, "keybindsBgColor", d.keybindsBgColor);
        keybindsCpsColor = cm.getInt(S, "keybindsCpsColor", d.keybindsCpsColor);
        keybindsCpsEnabled = cm.getBoolean(S, "keybindsCpsEnabled", d.keybindsCpsEnabled);
        keybindsEnabled = cm.getBoolean(S, "keybindsEnabled", d.keybindsEnabled);
        keybindsHudFont = cm.get(S, "keybindsHudFont", d.keybindsHudFont);
        keybindsPressedColor = cm.getInt(S, "keybindsPressedColor", d.keybindsPressedColor);
        keybindsScale = cm.getFloat(S, "keybindsScale", d.keybindsScale);
        keybindsShimmerEnabled = cm.getBoolean(S, "keybindsShimmerEnabled", d.keybindsShimmerEnabled);
        keybindsSpeedColor = cm.getInt(S, "keybindsSpeedColor", d.keybindsSpeedColor);
        keybindsSpeedEnabled = cm.getBoolean(S, "keybindsSpeedEnabled", d.keybindsSpeedEnabled);
        keybindsStyle = cm.getInt(S, "keybindsStyle", d.keybindsStyle);
        keybindsTextColor = cm.getInt(S, "keybindsTextColor", d.keybindsTextColor);
        keybindsX = cm.getFloat(S, "keybindsX", d.keybindsX);
        keybindsY = cm.getFloat(S, "keybindsY", d.keybindsY);
        guiNotifBgColor = cm.getInt(S, "guiNotifBgColor", d.guiNotifBgColor);
        guiNotifEnabled = cm.getBoolean(S, "guiNotifEnabled", d.guiNotifEnabled);
        guiNotifHudFont = cm.get(S, "guiNotifHudFont", d.guiNotifHudFont);
        guiNotifLang = cm.getInt(S, "guiNotifLang", d.guiNotifLang);
        guiNotifPosition = cm.getInt(S, "guiNotifPosition", d.guiNotifPosition);
        guiNotifShimmerEnabled = cm.getBoolean(S, "guiNotifShimmerEnabled", d.guiNotifShimmerEnabled);
        guiNotifTextColor = cm.getInt(S, "guiNotifTextColor", d.guiNotifTextColor);
        notifyBgColor = cm.getInt(S, "notifyBgColor", d.notifyBgColor);
        notifyDropTextColor = cm.getInt(S, "notifyDropTextColor", d.notifyDropTextColor);
        notifyDurationMs = cm.getLong(S, "notifyDurationMs", d.notifyDurationMs);
        notifyEnabled = cm.getBoolean(S, "notifyEnabled", d.notifyEnabled);
        notifyHudFont = cm.get(S, "notifyHudFont", d.notifyHudFont);
        notifyItemTextColor = cm.getInt(S, "notifyItemTextColor", d.notifyItemTextColor);
        notifyLang = cm.getInt(S, "notifyLang", d.notifyLang);
        notifyOutlineColor = cm.getInt(S, "notifyOutlineColor", d.notifyOutlineColor);
        notifyPickupTextColor = cm.getInt(S, "notifyPickupTextColor", d.notifyPickupTextColor);
        notifyScale = cm.getFloat(S, "notifyScale", d.notifyScale);
        notifyStyle = cm.getInt(S, "notifyStyle", d.notifyStyle);
        notifyX = cm.getFloat(S, "notifyX", d.notifyX);
        notifyY = cm.getFloat(S, "notifyY", d.notifyY);
        pvpResShimmerEnabled = cm.getBoolean(S, "pvpResShimmerEnabled", d.pvpResShimmerEnabled);
        pvpResShowBlocks = cm.getBoolean(S, "pvpResShowBlocks", d.pvpResShowBlocks);
        pvpResShowChorusFruit = cm.getBoolean(S, "pvpResShowChorusFruit", d.pvpResShowChorusFruit);
        pvpResShowCrystals = cm.getBoolean(S, "pvpResShowCrystals", d.pvpResShowCrystals);
        pvpResShowEgap = cm.getBoolean(S, "pvpResShowEgap", d.pvpResShowEgap);
        pvpResShowFireworks = cm.getBoolean(S, "pvpResShowFireworks", d.pvpResShowFireworks);
        pvpResShowGap = cm.getBoolean(S, "pvpResShowGap", d.pvpResShowGap);
        pvpResShowGoldenCarrot = cm.getBoolean(S, "pvpResShowGoldenCarrot", d.pvpResShowGoldenCarrot);
        pvpResShowPearls = cm.getBoolean(S, "pvpResShowPearls", d.pvpResShowPearls);
        pvpResShowTotems = cm.getBoolean(S, "pvpResShowTotems", d.pvpResShowTotems);
        pvpResShowWind = cm.getBoolean(S, "pvpResShowWind", d.pvpResShowWind);
        pvpResourcesBgColor = cm.getInt(S, "pvpResourcesBgColor", d.pvpResourcesBgColor);
        pvpResourcesEnabled = cm.getBoolean(S, "pvpResourcesEnabled", d.pvpResourcesEnabled);
        pvpResourcesFont = cm.get(S, "pvpResourcesFont", d.pvpResourcesFont);
        pvpResourcesOutlineColor = cm.getInt(S, "pvpResourcesOutlineColor", d.pvpResourcesOutlineColor);
        pvpResourcesScale = cm.getFloat(S, "pvpResourcesScale", d.pvpResourcesScale);
        pvpResourcesTextColor = cm.getInt(S, "pvpResourcesTextColor", d.pvpResourcesTextColor);
        pvpResourcesX = cm.getFloat(S, "pvpResourcesX", d.pvpResourcesX);
        pvpResourcesY = cm.getFloat(S, "pvpResourcesY", d.pvpResourcesY);
        handItemHudBgColor = cm.getInt(S, "handItemHudBgColor", d.handItemHudBgColor);
        handItemHudEnabled = cm.getBoolean(S, "handItemHudEnabled", d.handItemHudEnabled);
        handItemHudFont = cm.get(S, "handItemHudFont", d.handItemHudFont);
        handItemHudOutlineColor = cm.getInt(S, "handItemHudOutlineColor", d.handItemHudOutlineColor);
        handItemHudScale = cm.getFloat(S, "handItemHudScale", d.handItemHudScale);
        handItemHudTextColor = cm.getInt(S, "handItemHudTextColor", d.handItemHudTextColor);
        handItemHudX = cm.getFloat(S, "handItemHudX", d.handItemHudX);
        handItemHudY = cm.getFloat(S, "handItemHudY", d.handItemHudY);
        handItemShimmerEnabled = cm.getBoolean(S, "handItemShimmerEnabled", d.handItemShimmerEnabled);
        offhandItemHudBgColor = cm.getInt(S, "offhandItemHudBgColor", d.offhandItemHudBgColor);
        offhandItemHudEnabled = cm.getBoolean(S, "offhandItemHudEnabled", d.offhandItemHudEnabled);
        offhandItemHudFont = cm.get(S, "offhandItemHudFont", d.offhandItemHudFont);
        offhandItemHudOutlineColor = cm.getInt(S, "offhandItemHudOutlineColor", d.offhandItemHudOutlineColor);
        offhandItemHudScale = cm.getFloat(S, "offhandItemHudScale", d.offhandItemHudScale);
        offhandItemHudTextColor = cm.getInt(S, "offhandItemHudTextColor", d.offhandItemHudTextColor);
        offhandItemHudX = cm.getFloat(S, "offhandItemHudX", d.offhandItemHudX);
        offhandItemHudY = cm.getFloat(S, "offhandItemHudY", d.offhandItemHudY);
        offhandItemShimmerEnabled = cm.getBoolean(S, "offhandItemShimmerEnabled", d.offhandItemShimmerEnabled);
        hudBindsBgColor = cm.getInt(S, "hudBindsBgColor", d.hudBindsBgColor);
        hudBindsEnabled = cm.getBoolean(S, "hudBindsEnabled", d.hudBindsEnabled);
        hudBindsFont = cm.get(S, "hudBindsFont", d.hudBindsFont);
        hudBindsLang = cm.getInt(S, "hudBindsLang", d.hudBindsLang);
        hudBindsOutlineColor = cm.getInt(S, "hudBindsOutlineColor", d.hudBindsOutlineColor);
        hudBindsScale = cm.getFloat(S, "hudBindsScale", d.hudBindsScale);
        hudBindsShimmerEnabled = cm.getBoolean(S, "hudBindsShimmerEnabled", d.hudBindsShimmerEnabled);
        hudBindsTextColor = cm.getInt(S, "hudBindsTextColor", d.hudBindsTextColor);
        hudBindsX = cm.getFloat(S, "hudBindsX", d.hudBindsX);
        hudBindsY = cm.getFloat(S, "hudBindsY", d.hudBindsY);
        bindArmor = cm.getInt(S, "bindArmor", d.bindArmor);
        bindChat = cm.getInt(S, "bindChat", d.bindChat);
        bindEffects = cm.getInt(S, "bindEffects", d.bindEffects);
        bindHandItem = cm.getInt(S, "bindHandItem", d.bindHandItem);
        bindInventory = cm.getInt(S, "bindInventory", d.bindInventory);
        bindKeybinds = cm.getInt(S, "bindKeybinds", d.bindKeybinds);
        bindNotify = cm.getInt(S, "bindNotify", d.bindNotify);
        bindPvpResources = cm.getInt(S, "bindPvpResources", d.bindPvpResources);
        bindStats = cm.getInt(S, "bindStats", d.bindStats);
        serverHudBgColor = cm.getInt(S, "serverHudBgColor", d.serverHudBgColor);
        serverHudEnabled = cm.getBoolean(S, "serverHudEnabled", d.serverHudEnabled);
        serverHudFont = cm.get(S, "serverHudFont", d.serverHudFont);
        serverHudScale = cm.getFloat(S, "serverHudScale", d.serverHudScale);
        serverHudTextColor = cm.getInt(S, "serverHudTextColor", d.serverHudTextColor);
        serverHudX = cm.getFloat(S, "serverHudX", d.serverHudX);
        serverHudY = cm.getFloat(S, "serverHudY", d.serverHudY);
        hotbarHudAccentColor = cm.getInt(S, "hotbarHudAccentColor", d.hotbarHudAccentColor);
        hotbarHudBgColor = cm.getInt(S, "hotbarHudBgColor", d.hotbarHudBgColor);
        hotbarHudEnabled = cm.getBoolean(S, "hotbarHudEnabled", d.hotbarHudEnabled);
        hotbarHudLang = cm.getInt(S, "hotbarHudLang", d.hotbarHudLang);
        hotbarHudScale = cm.getFloat(S, "hotbarHudScale", d.hotbarHudScale);
        hotbarHudShowPlayerList = cm.getBoolean(S, "hotbarHudShowPlayerList", d.hotbarHudShowPlayerList);
        hotbarHudX = cm.getFloat(S, "hotbarHudX", d.hotbarHudX);
        hotbarHudY = cm.getFloat(S, "hotbarHudY", d.hotbarHudY);
        hotbarBarsEnabled = cm.getBoolean(S, "hotbarBarsEnabled", d.hotbarBarsEnabled);
        hotbarFoodBarColor = cm.getInt(S, "hotbarFoodBarColor", d.hotbarFoodBarColor);
        hotbarFoodTextColor = cm.getInt(S, "hotbarFoodTextColor", d.hotbarFoodTextColor);
        hotbarHighlightPos = cm.getInt(S, "hotbarHighlightPos", d.hotbarHighlightPos);
        hotbarHighlightStyle = cm.getInt(S, "hotbarHighlightStyle", d.hotbarHighlightStyle);
        hotbarHpBarColor = cm.getInt(S, "hotbarHpBarColor", d.hotbarHpBarColor);
        hotbarHpTextColor = cm.getInt(S, "hotbarHpTextColor", d.hotbarHpTextColor);
        hotbarShimmerEnabled = cm.getBoolean(S, "hotbarShimmerEnabled", d.hotbarShimmerEnabled);
        hotbarXpTextColor = cm.getInt(S, "hotbarXpTextColor", d.hotbarXpTextColor);
        itemNameToastColor = cm.getInt(S, "itemNameToastColor", d.itemNameToastColor);
        itemNameToastEnabled = cm.getBoolean(S, "itemNameToastEnabled", d.itemNameToastEnabled);
        itemNameToastFont = cm.get(S, "itemNameToastFont", d.itemNameToastFont);
        itemNameToastLang = cm.getInt(S, "itemNameToastLang", d.itemNameToastLang);
        coordBarBgColor = cm.getInt(S, "coordBarBgColor", d.coordBarBgColor);
        coordBarEnabled = cm.getBoolean(S, "coordBarEnabled", d.coordBarEnabled);
        coordBarFont = cm.get(S, "coordBarFont", d.coordBarFont);
        coordBarNumberColor = cm.getInt(S, "coordBarNumberColor", d.coordBarNumberColor);
        coordBarPointerColor = cm.getInt(S, "coordBarPointerColor", d.coordBarPointerColor);
        coordBarScale = cm.getFloat(S, "coordBarScale", d.coordBarScale);
        coordBarShimmerEnabled = cm.getBoolean(S, "coordBarShimmerEnabled", d.coordBarShimmerEnabled);
        coordBarTickColor = cm.getInt(S, "coordBarTickColor", d.coordBarTickColor);
        coordBarX = cm.getFloat(S, "coordBarX", d.coordBarX);
        coordBarY = cm.getFloat(S, "coordBarY", d.coordBarY);
        musicWidgetLang = cm.getInt(S, "musicWidgetLang", d.musicWidgetLang);
        musicWidgetShimmerEnabled = cm.getBoolean(S, "musicWidgetShimmerEnabled", d.musicWidgetShimmerEnabled);
        hitboxEnabled = cm.getBoolean(S, "hitboxEnabled", d.hitboxEnabled);
        hitboxFillColor = cm.getInt(S, "hitboxFillColor", d.hitboxFillColor);
        hitboxFriendExcludeEnabled = cm.getBoolean(S, "hitboxFriendExcludeEnabled", d.hitboxFriendExcludeEnabled);
        hitboxOutlineColor = cm.getInt(S, "hitboxOutlineColor", d.hitboxOutlineColor);
        hitColorEnabled = cm.getBoolean(S, "hitColorEnabled", d.hitColorEnabled);
        hitColorOutline = cm.getInt(S, "hitColorOutline", d.hitColorOutline);
        hitColorTint = cm.getInt(S, "hitColorTint", d.hitColorTint);
        hitSoundEnabled = cm.getBoolean(S, "hitSoundEnabled", d.hitSoundEnabled);
        hitSoundFile = cm.get(S, "hitSoundFile", d.hitSoundFile);
        hitSoundVolume = cm.getFloat(S, "hitSoundVolume", d.hitSoundVolume);
        fireImmunityEnabled = cm.getBoolean(S, "fireImmunityEnabled", d.fireImmunityEnabled);
        customFovEnabled = cm.getBoolean(S, "customFovEnabled", d.customFovEnabled);
        customFovValue = cm.getFloat(S, "customFovValue", d.customFovValue);
        quickDisconnectEnabled = cm.getBoolean(S, "quickDisconnectEnabled", d.quickDisconnectEnabled);
        quickDisconnectKey = cm.getInt(S, "quickDisconnectKey", d.quickDisconnectKey);
        screenVignetteColor = cm.getInt(S, "screenVignetteColor", d.screenVignetteColor);
        screenVignetteEnabled = cm.getBoolean(S, "screenVignetteEnabled", d.screenVignetteEnabled);
        screenVignetteIntensity = cm.getFloat(S, "screenVignetteIntensity", d.screenVignetteIntensity);
        screenVignettePulseSpeed = cm.getFloat(S, "screenVignettePulseSpeed", d.screenVignettePulseSpeed);
        armorBillboardBgColor = cm.getInt(S, "armorBillboardBgColor", d.armorBillboardBgColor);
        armorBillboardDistance = cm.getFloat(S, "armorBillboardDistance", d.armorBillboardDistance);
        armorBillboardEnabled = cm.getBoolean(S, "armorBillboardEnabled", d.armorBillboardEnabled);
        armorBillboardFont = cm.get(S, "armorBillboardFont", d.armorBillboardFont);
        armorBillboardFriendsOnly = cm.getBoolean(S, "armorBillboardFriendsOnly", d.armorBillboardFriendsOnly);
        armorBillboardIconSize = cm.getFloat(S, "armorBillboardIconSize", d.armorBillboardIconSize);
        armorBillboardOffsetY = cm.getFloat(S, "armorBillboardOffsetY", d.armorBillboardOffsetY);
        armorBillboardOpacity = cm.getFloat(S, "armorBillboardOpacity", d.armorBillboardOpacity);
        armorBillboardScale = cm.getFloat(S, "armorBillboardScale", d.armorBillboardScale);
        armorBillboardShowDurability = cm.getBoolean(S, "armorBillboardShowDurability", d.armorBillboardShowDurability);
        armorBillboardShowIcons = cm.getBoolean(S, "armorBillboardShowIcons", d.armorBillboardShowIcons);
        armorBillboardTextColor = cm.getInt(S, "armorBillboardTextColor", d.armorBillboardTextColor);
        armorBillboardThroughBlocks = cm.getBoolean(S, "armorBillboardThroughBlocks", d.armorBillboardThroughBlocks);
        hpBillboardAbsColor = cm.getInt(S, "hpBillboardAbsColor", d.hpBillboardAbsColor);
        hpBillboardBgColor = cm.getInt(S, "hpBillboardBgColor", d.hpBillboardBgColor);
        hpBillboardDistance = cm.getFloat(S, "hpBillboardDistance", d.hpBillboardDistance);
        hpBillboardEnabled = cm.getBoolean(S, "hpBillboardEnabled", d.hpBillboardEnabled);
        hpBillboardFont = cm.get(S, "hpBillboardFont", d.hpBillboardFont);
        hpBillboardHeartColor = cm.getInt(S, "hpBillboardHeartColor", d.hpBillboardHeartColor);
        hpBillboardHeartStyle = cm.getInt(S, "hpBillboardHeartStyle", d.hpBillboardHeartStyle);
        hpBillboardMobs = cm.getBoolean(S, "hpBillboardMobs", d.hpBillboardMobs);
        hpBillboardOffsetY = cm.getFloat(S, "hpBillboardOffsetY", d.hpBillboardOffsetY);
        hpBillboardOpacity = cm.getFloat(S, "hpBillboardOpacity", d.hpBillboardOpacity);
        hpBillboardScale = cm.getFloat(S, "hpBillboardScale", d.hpBillboardScale);
        hpBillboardStyle = cm.getInt(S, "hpBillboardStyle", d.hpBillboardStyle);
        hpBillboardTextColor = cm.getInt(S, "hpBillboardTextColor", d.hpBillboardTextColor);
        hpBillboardThroughBlocks = cm.getBoolean(S, "hpBillboardThroughBlocks", d.hpBillboardThroughBlocks);
        damageBillboardAnimation = cm.getInt(S, "damageBillboardAnimation", d.damageBillboardAnimation);
        damageBillboardBgColor = cm.getInt(S, "damageBillboardBgColor", d.damageBillboardBgColor);
        damageBillboardDuration = cm.getFloat(S, "damageBillboardDuration", d.damageBillboardDuration);
        damageBillboardEnabled = cm.getBoolean(S, "damageBillboardEnabled", d.damageBillboardEnabled);
        damageBillboardFont = cm.get(S, "damageBillboardFont", d.damageBillboardFont);
        damageBillboardScale = cm.getFloat(S, "damageBillboardScale", d.damageBillboardScale);
        damageBillboardTextColor = cm.getInt(S, "damageBillboardTextColor", d.damageBillboardTextColor);
        pingBillboardBgColor = cm.getInt(S, "pingBillboardBgColor", d.pingBillboardBgColor);
        pingBillboardDistance = cm.getFloat(S, "pingBillboardDistance", d.pingBillboardDistance);
        pingBillboardEnabled = cm.getBoolean(S, "pingBillboardEnabled", d.pingBillboardEnabled);
        pingBillboardFont = cm.get(S, "pingBillboardFont", d.pingBillboardFont);
        pingBillboardIconColor = cm.getInt(S, "pingBillboardIconColor", d.pingBillboardIconColor);
        pingBillboardOffsetY = cm.getFloat(S, "pingBillboardOffsetY", d.pingBillboardOffsetY);
        pingBillboardOpacity = cm.getFloat(S, "pingBillboardOpacity", d.pingBillboardOpacity);
        pingBillboardScale = cm.getFloat(S, "pingBillboardScale", d.pingBillboardScale);
        pingBillboardStyle = cm.getInt(S, "pingBillboardStyle", d.pingBillboardStyle);
        pingBillboardTextColor = cm.getInt(S, "pingBillboardTextColor", d.pingBillboardTextColor);
        pingBillboardThroughBlocks = cm.getBoolean(S, "pingBillboardThroughBlocks", d.pingBillboardThroughBlocks);
        durabilityAlertBgColor = cm.getInt(S, "durabilityAlertBgColor", d.durabilityAlertBgColor);
        durabilityAlertEnabled = cm.getBoolean(S, "durabilityAlertEnabled", d.durabilityAlertEnabled);
        durabilityAlertLang = cm.getInt(S, "durabilityAlertLang", d.durabilityAlertLang);
        durabilityAlertScale = cm.getFloat(S, "durabilityAlertScale", d.durabilityAlertScale);
        durabilityAlertTextColor = cm.getInt(S, "durabilityAlertTextColor", d.durabilityAlertTextColor);
        durabilityAlertThresholdMask = cm.getInt(S, "durabilityAlertThresholdMask", d.durabilityAlertThresholdMask);
        armorDurabilityAlertBgColor = cm.getInt(S, "armorDurabilityAlertBgColor", d.armorDurabilityAlertBgColor);
        armorDurabilityAlertEnabled = cm.getBoolean(S, "armorDurabilityAlertEnabled", d.armorDurabilityAlertEnabled);
        armorDurabilityAlertLang = cm.getInt(S, "armorDurabilityAlertLang", d.armorDurabilityAlertLang);
        armorDurabilityAlertScale = cm.getFloat(S, "armorDurabilityAlertScale", d.armorDurabilityAlertScale);
        armorDurabilityAlertTextColor = cm.getInt(S, "armorDurabilityAlertTextColor", d.armorDurabilityAlertTextColor);
        armorDurabilityAlertThresholdMask = cm.getInt(S, "armorDurabilityAlertThresholdMask", d.armorDurabilityAlertThresholdMask);
        crosshairColor = cm.getInt(S, "crosshairColor", d.crosshairColor);
        crosshairCooldownEnabled = cm.getBoolean(S, "crosshairCooldownEnabled", d.crosshairCooldownEnabled);
        crosshairCooldownMs = cm.getFloat(S, "crosshairCooldownMs", d.crosshairCooldownMs);
        crosshairDynamic = cm.getBoolean(S, "crosshairDynamic", d.crosshairDynamic);
        crosshairEnabled = cm.getBoolean(S, "crosshairEnabled", d.crosshairEnabled);
        crosshairInThirdPerson = cm.getBoolean(S, "crosshairInThirdPerson", d.crosshairInThirdPerson);
        // A null default marks a missing key. decodePixels() then returns the default instance's
        // own array, which nothing else holds.
        crosshairPixels = decodePixels(cm.get(S, "crosshairPixels", null), d.crosshairPixels);
        crosshairScale = cm.getFloat(S, "crosshairScale", d.crosshairScale);
        crosshairStyle = cm.getInt(S, "crosshairStyle", d.crosshairStyle);
        blockHighlightEnabled = cm.getBoolean(S, "blockHighlightEnabled", d.blockHighlightEnabled);
        blockHighlightFillColor = cm.getInt(S, "blockHighlightFillColor", d.blockHighlightFillColor);
        blockHighlightOutlineColor = cm.getInt(S, "blockHighlightOutlineColor", d.blockHighlightOutlineColor);
        aspectRatioEnabled = cm.getBoolean(S, "aspectRatioEnabled", d.aspectRatioEnabled);
        aspectRatioType = cm.getInt(S, "aspectRatioType", d.aspectRatioType);
        handViewEnabled = cm.getBoolean(S, "handViewEnabled", d.handViewEnabled);
        handViewMainEnabled = cm.getBoolean(S, "handViewMainEnabled", d.handViewMainEnabled);
        handViewOffEnabled = cm.getBoolean(S, "handViewOffEnabled", d.handViewOffEnabled);
        handViewRotX = cm.getFloat(S, "handViewRotX", d.handViewRotX);
        handViewRotY = cm.getFloat(S, "handViewRotY", d.handViewRotY);
        handViewRotZ = cm.getFloat(S, "handViewRotZ", d.handViewRotZ);
        handViewX = cm.getFloat(S, "handViewX", d.handViewX);
        handViewY = cm.getFloat(S, "handViewY", d.handViewY);
        handViewZ = cm.getFloat(S, "handViewZ", d.handViewZ);
        handOffViewRotX = cm.getFloat(S, "handOffViewRotX", d.handOffViewRotX);
        handOffViewRotY = cm.getFloat(S, "handOffViewRotY", d.handOffViewRotY);
        handOffViewRotZ = cm.getFloat(S, "handOffViewRotZ", d.handOffViewRotZ);
        handOffViewX = cm.getFloat(S, "handOffViewX", d.handOffViewX);
        handOffViewY = cm.getFloat(S, "handOffViewY", d.handOffViewY);
        handOffViewZ = cm.getFloat(S, "handOffViewZ", d.handOffViewZ);
        gpsCoordsColor = cm.getInt(S, "gpsCoordsColor", d.gpsCoordsColor);
        gpsDistColor = cm.getInt(S, "gpsDistColor", d.gpsDistColor);
        gpsEnabled = cm.getBoolean(S, "gpsEnabled", d.gpsEnabled);
        gpsFont = cm.get(S, "gpsFont", d.gpsFont);
        gpsHasTarget = cm.getBoolean(S, "gpsHasTarget", d.gpsHasTarget);
        gpsLabelColor = cm.getInt(S, "gpsLabelColor", d.gpsLabelColor);
        gpsTargetX = getDouble(cm, S, "gpsTargetX", d.gpsTargetX);
        gpsTargetY = getDouble(cm, S, "gpsTargetY", d.gpsTargetY);
        gpsTargetZ = getDouble(cm, S, "gpsTargetZ", d.gpsTargetZ);
        itemBeamColor = cm.getInt(S, "itemBeamColor", d.itemBeamColor);
        itemBeamEnabled = cm.getBoolean(S, "itemBeamEnabled", d.itemBeamEnabled);
        itemBeamHeight = cm.getFloat(S, "itemBeamHeight", d.itemBeamHeight);
        itemBeamOpacity = cm.getFloat(S, "itemBeamOpacity", d.itemBeamOpacity);
        itemBeamShape = cm.getInt(S, "itemBeamShape", d.itemBeamShape);
        itemBeamSpeed = cm.getFloat(S, "itemBeamSpeed", d.itemBeamSpeed);
        itemBeamStyle = cm.getInt(S, "itemBeamStyle", d.itemBeamStyle);
        itemBeamWidth = cm.getFloat(S, "itemBeamWidth", d.itemBeamWidth);
        swingAnimEnabled = cm.getBoolean(S, "swingAnimEnabled", d.swingAnimEnabled);
        swingAnimIntensity = cm.getFloat(S, "swingAnimIntensity", d.swingAnimIntensity);
        swingAnimOffsetX = cm.getFloat(S, "swingAnimOffsetX", d.swingAnimOffsetX);
        swingAnimOffsetY = cm.getFloat(S, "swingAnimOffsetY", d.swingAnimOffsetY);
        swingAnimOffsetZ = cm.getFloat(S, "swingAnimOffsetZ", d.swingAnimOffsetZ);
        swingAnimRotX = cm.getFloat(S, "swingAnimRotX", d.swingAnimRotX);
        swingAnimRotY = cm.getFloat(S, "swingAnimRotY", d.swingAnimRotY);
        swingAnimRotZ = cm.getFloat(S, "swingAnimRotZ", d.swingAnimRotZ);
        swingAnimSmooth = cm.getFloat(S, "swingAnimSmooth", d.swingAnimSmooth);
        swingAnimSpeed = cm.getFloat(S, "swingAnimSpeed", d.swingAnimSpeed);
        swingAnimStyle = cm.getInt(S, "swingAnimStyle", d.swingAnimStyle);
        swingOnEmptySwing = cm.getBoolean(S, "swingOnEmptySwing", d.swingOnEmptySwing);
        swingParticleColor = cm.getInt(S, "swingParticleColor", d.swingParticleColor);
        swingParticleColorEnabled = cm.getBoolean(S, "swingParticleColorEnabled", d.swingParticleColorEnabled);
        swingSlownessAxes = cm.getInt(S, "swingSlownessAxes", d.swingSlownessAxes);
        swingSlownessSpeed = cm.getFloat(S, "swingSlownessSpeed", d.swingSlownessSpeed);
        swingWeaponMask = cm.getInt(S, "swingWeaponMask", d.swingWeaponMask);
        deathRoadEnabled = cm.getBoolean(S, "deathRoadEnabled", d.deathRoadEnabled);
        deathRoadHasDeath = cm.getBoolean(S, "deathRoadHasDeath", d.deathRoadHasDeath);
        deathRoadLineColor = cm.getInt(S, "deathRoadLineColor", d.deathRoadLineColor);
        deathRoadParticleColor = cm.getInt(S, "deathRoadParticleColor", d.deathRoadParticleColor);
        deathRoadParticles = cm.getBoolean(S, "deathRoadParticles", d.deathRoadParticles);
        deathRoadRadius = cm.getFloat(S, "deathRoadRadius", d.deathRoadRadius);
        deathRoadSpacing = cm.getFloat(S, "deathRoadSpacing", d.deathRoadSpacing);
        deathRoadX = getDouble(cm, S, "deathRoadX", d.deathRoadX);
        deathRoadY = getDouble(cm, S, "deathRoadY", d.deathRoadY);
        deathRoadZ = getDouble(cm, S, "deathRoadZ", d.deathRoadZ);
        itemHighlight2Color = cm.getInt(S, "itemHighlight2Color", d.itemHighlight2Color);
        itemHighlight2Enabled = cm.getBoolean(S, "itemHighlight2Enabled", d.itemHighlight2Enabled);
        itemHighlight2Items = cm.get(S, "itemHighlight2Items", d.itemHighlight2Items);
        itemHighlight2Style = cm.getInt(S, "itemHighlight2Style", d.itemHighlight2Style);
        itemHighlight2Thickness = cm.getFloat(S, "itemHighlight2Thickness", d.itemHighlight2Thickness);
        elytraTrailColor = cm.getInt(S, "elytraTrailColor", d.elytraTrailColor);
        elytraTrailDensity = cm.getFloat(S, "elytraTrailDensity", d.elytraTrailDensity);
        elytraTrailEnabled = cm.getBoolean(S, "elytraTrailEnabled", d.elytraTrailEnabled);
        elytraTrailFadeS = cm.getFloat(S, "elytraTrailFadeS", d.elytraTrailFadeS);
        elytraTrailLandingEnabled = cm.getBoolean(S, "elytraTrailLandingEnabled", d.elytraTrailLandingEnabled);
        elytraTrailOpacity = cm.getFloat(S, "elytraTrailOpacity", d.elytraTrailOpacity);
        elytraTrailSelfOnly = cm.getBoolean(S, "elytraTrailSelfOnly", d.elytraTrailSelfOnly);
        elytraTrailSize = cm.getFloat(S, "elytraTrailSize", d.elytraTrailSize);
        elytraTrailStyle = cm.getInt(S, "elytraTrailStyle", d.elytraTrailStyle);
        elytraTransparencySyncEnabled = cm.getBoolean(S, "elytraTransparencySyncEnabled", d.elytraTransparencySyncEnabled);
        armorTransparencyBoots = cm.getFloat(S, "armorTransparencyBoots", d.armorTransparencyBoots);
        armorTransparencyChestplate = cm.getFloat(S, "armorTransparencyChestplate", d.armorTransparencyChestplate);
        armorTransparencyEnabled = cm.getBoolean(S, "armorTransparencyEnabled", d.armorTransparencyEnabled);
        armorTransparencyHelmet = cm.getFloat(S, "armorTransparencyHelmet", d.armorTransparencyHelmet);
        armorTransparencyLeggings = cm.getFloat(S, "armorTransparencyLeggings", d.armorTransparencyLeggings);
        armorTransparencySelfOnly = cm.getBoolean(S, "armorTransparencySelfOnly", d.armorTransparencySelfOnly);
        armorTransparencySlotsMask = cm.getInt(S, "armorTransparencySlotsMask", d.armorTransparencySlotsMask);
        capeTransparencyOthers = cm.getFloat(S, "capeTransparencyOthers", d.capeTransparencyOthers);
        capeTransparencySelf = cm.getFloat(S, "capeTransparencySelf", d.capeTransparencySelf);
        proximityTintBlockOnlyIntensity = cm.getFloat(S, "proximityTintBlockOnlyIntensity", d.proximityTintBlockOnlyIntensity);
        proximityTintColor = cm.getInt(S, "proximityTintColor", d.proximityTintColor);
        proximityTintEnabled = cm.getBoolean(S, "proximityTintEnabled", d.proximityTintEnabled);
        proximityTintIntensity = cm.getFloat(S, "proximityTintIntensity", d.proximityTintIntensity);
        proximityTintMode = cm.getInt(S, "proximityTintMode", d.proximityTintMode);
        proximityTintRadius = cm.getFloat(S, "proximityTintRadius", d.proximityTintRadius);
        strafeTiltAngle = cm.getFloat(S, "strafeTiltAngle", d.strafeTiltAngle);
        strafeTiltEnabled = cm.getBoolean(S, "strafeTiltEnabled", d.strafeTiltEnabled);
        strafeTiltSpeed = cm.getFloat(S, "strafeTiltSpeed", d.strafeTiltSpeed);
        motionBlurAngle = cm.getFloat(S, "motionBlurAngle", d.motionBlurAngle);
        motionBlurCoverage = cm.getFloat(S, "motionBlurCoverage", d.motionBlurCoverage);
        motionBlurEnabled = cm.getBoolean(S, "motionBlurEnabled", d.motionBlurEnabled);
        motionBlurIntensity = cm.getFloat(S, "motionBlurIntensity", d.motionBlurIntensity);
        motionBlurMode = cm.getInt(S, "motionBlurMode", d.motionBlurMode);
        hidePlayersEnabled = cm.getBoolean(S, "hidePlayersEnabled", d.hidePlayersEnabled);
        hotbarLockDisplayClosure = cm.getBoolean(S, "hotbarLockDisplayClosure", d.hotbarLockDisplayClosure);
        hotbarLockEnabled = cm.getBoolean(S, "hotbarLockEnabled", d.hotbarLockEnabled);
        hotbarLockFont = cm.get(S, "hotbarLockFont", d.hotbarLockFont);
        hotbarLockLang = cm.getInt(S, "hotbarLockLang", d.hotbarLockLang);
        hotbarLockTextColor = cm.getInt(S, "hotbarLockTextColor", d.hotbarLockTextColor);
        hotbarLockedSlotsMask = cm.getInt(S, "hotbarLockedSlotsMask", d.hotbarLockedSlotsMask);
        lootTimerBgColor = cm.getInt(S, "lootTimerBgColor", d.lootTimerBgColor);
        lootTimerDistance = cm.getFloat(S, "lootTimerDistance", d.lootTimerDistance);
        lootTimerEnabled = cm.getBoolean(S, "lootTimerEnabled", d.lootTimerEnabled);
        lootTimerFont = cm.get(S, "lootTimerFont", d.lootTimerFont);
        lootTimerScale = cm.getFloat(S, "lootTimerScale", d.lootTimerScale);
        lootTimerTextColor = cm.getInt(S, "lootTimerTextColor", d.lootTimerTextColor);
        lootTimerThroughBlocks = cm.getBoolean(S, "lootTimerThroughBlocks", d.lootTimerThroughBlocks);
        lootTimerYOffset = cm.getFloat(S, "lootTimerYOffset", d.lootTimerYOffset);
        notepadBgColor = cm.getInt(S, "notepadBgColor", d.notepadBgColor);
        notepadEnabled = cm.getBoolean(S, "notepadEnabled", d.notepadEnabled);
        notepadGridColor = cm.getInt(S, "notepadGridColor", d.notepadGridColor);
        notepadKey = cm.getInt(S, "notepadKey", d.notepadKey);
        notepadTextFont = cm.get(S, "notepadTextFont", d.notepadTextFont);
        notepadWindowFont = cm.get(S, "notepadWindowFont", d.notepadWindowFont);
        streamerIpReplacement = cm.get(S, "streamerIpReplacement", d.streamerIpReplacement);
        streamerModeEnabled = cm.getBoolean(S, "streamerModeEnabled", d.streamerModeEnabled);
        streamerNickReplacement = cm.get(S, "streamerNickReplacement", d.streamerNickReplacement);
        containerSearchEnabled = cm.getBoolean(S, "containerSearchEnabled", d.containerSearchEnabled);
        containerSearchItems = cm.get(S, "containerSearchItems", d.containerSearchItems);
        oreHighlightColor = cm.getInt(S, "oreHighlightColor", d.oreHighlightColor);
        oreHighlightEnabled = cm.getBoolean(S, "oreHighlightEnabled", d.oreHighlightEnabled);
        oreHighlightSelected = cm.get(S, "oreHighlightSelected", d.oreHighlightSelected);
        smartMiddleClickEnabled = cm.getBoolean(S, "smartMiddleClickEnabled", d.smartMiddleClickEnabled);
        toggleSprintEnabled = cm.getBoolean(S, "toggleSprintEnabled", d.toggleSprintEnabled);
        toggleSprintFont = cm.get(S, "toggleSprintFont", d.toggleSprintFont);
        toggleSprintLang = cm.getInt(S, "toggleSprintLang", d.toggleSprintLang);
        toggleSprintX = cm.getFloat(S, "toggleSprintX", d.toggleSprintX);
        toggleSprintY = cm.getFloat(S, "toggleSprintY", d.toggleSprintY);
        toggleSneakEnabled = cm.getBoolean(S, "toggleSneakEnabled", d.toggleSneakEnabled);
        safeWalkEnabled = cm.getBoolean(S, "safeWalkEnabled", d.safeWalkEnabled);
        safeWalkThreshold = cm.getFloat(S, "safeWalkThreshold", d.safeWalkThreshold);
        timeEnabled = cm.getBoolean(S, "timeEnabled", d.timeEnabled);
        timeHour = cm.getFloat(S, "timeHour", d.timeHour);
        weatherEnabled = cm.getBoolean(S, "weatherEnabled", d.weatherEnabled);
        weatherType = cm.getInt(S, "weatherType", d.weatherType);
        fogClearSkyEnabled = cm.getBoolean(S, "fogClearSkyEnabled", d.fogClearSkyEnabled);
        fogColor = cm.getInt(S, "fogColor", d.fogColor);
        fogEnabled = cm.getBoolean(S, "fogEnabled", d.fogEnabled);
        fogEnd = cm.getFloat(S, "fogEnd", d.fogEnd);
        fogNightEnabled = cm.getBoolean(S, "fogNightEnabled", d.fogNightEnabled);
        fogSkyColor = cm.getInt(S, "fogSkyColor", d.fogSkyColor);
        fogSkyEnabled = cm.getBoolean(S, "fogSkyEnabled", d.fogSkyEnabled);
        fogStart = cm.getFloat(S, "fogStart", d.fogStart);
        fogUseColor = cm.getBoolean(S, "fogUseColor", d.fogUseColor);
        cloudsColor = cm.getInt(S, "cloudsColor", d.cloudsColor);
        cloudsEnabled = cm.getBoolean(S, "cloudsEnabled", d.cloudsEnabled);
        cloudsShadowColor = cm.getInt(S, "cloudsShadowColor", d.cloudsShadowColor);
        cloudsType = cm.getInt(S, "cloudsType", d.cloudsType);
        chunkFadeAnimSpeed = cm.getFloat(S, "chunkFadeAnimSpeed", d.chunkFadeAnimSpeed);
        chunkFadeEnabled = cm.getBoolean(S, "chunkFadeEnabled", d.chunkFadeEnabled);
        chunkFadeMode = cm.getInt(S, "chunkFadeMode", d.chunkFadeMode);
        chunkFadeSpeed = cm.getFloat(S, "chunkFadeSpeed", d.chunkFadeSpeed);
        altCameraEnabled = cm.getBoolean(S, "altCameraEnabled", d.altCameraEnabled);
        altCameraKey = cm.getInt(S, "altCameraKey", d.altCameraKey);
        altCameraSensitivity = cm.getFloat(S, "altCameraSensitivity", d.altCameraSensitivity);
        fullbrightEnabled = cm.getBoolean(S, "fullbrightEnabled", d.fullbrightEnabled);
        fullbrightKey = cm.getInt(S, "fullbrightKey", d.fullbrightKey);
        zoomEnabled = cm.getBoolean(S, "zoomEnabled", d.zoomEnabled);
        zoomFovMult = cm.getFloat(S, "zoomFovMult", d.zoomFovMult);
        zoomKey = cm.getInt(S, "zoomKey", d.zoomKey);
        zoomSmooth = cm.getBoolean(S, "zoomSmooth", d.zoomSmooth);
        zoomSmoothSpeed = cm.getFloat(S, "zoomSmoothSpeed", d.zoomSmoothSpeed);
        kissEnabled = cm.getBoolean(S, "kissEnabled", d.kissEnabled);
        kissKey = cm.getInt(S, "kissKey", d.kissKey);
        kissOnBlocks = cm.getBoolean(S, "kissOnBlocks", d.kissOnBlocks);
        kissOnMobs = cm.getBoolean(S, "kissOnMobs", d.kissOnMobs);
        sessionTimerColonColor = cm.getInt(S, "sessionTimerColonColor", d.sessionTimerColonColor);
        sessionTimerEnabled = cm.getBoolean(S, "sessionTimerEnabled", d.sessionTimerEnabled);
        sessionTimerHoursColor = cm.getInt(S, "sessionTimerHoursColor", d.sessionTimerHoursColor);
        sessionTimerMinutesColor = cm.getInt(S, "sessionTimerMinutesColor", d.sessionTimerMinutesColor);
        crashProtectionEnabled = cm.getBoolean(S, "crashProtectionEnabled", d.crashProtectionEnabled);
        skinEnabled = cm.getBoolean(S, "skinEnabled", d.skinEnabled);
        skinFilePath = cm.get(S, "skinFilePath", d.skinFilePath);
        // A missing count means no history.
        int count = cm.getInt(S, "skinHistoryCount", 0);
        skinHistoryEntries.clear();
        for (int i = 0; i < count; i++) {
            String e = cm.get(S, "skinHistory" + i, null);
            // Missing or blank entries are skipped, so the list can end up shorter than count.
            if (e != null && !e.isBlank()) skinHistoryEntries.add(e);
        }
        // Taken after every field has been read, so "Revert Color Changes" returns to the colours
        // on disk. It is a separate instance, so later edits to this one do not touch it.
        colorSnapshot = new FeatureSettings();
        copyColors(this, colorSnapshot);
    }

    /** Pixels as a string of '0'/'1', one character per cell. */
    private static String encodePixels(boolean[] px) {
        // Capacity is the cell count, since each cell takes one character.
        StringBuilder sb = new StringBuilder(px.length);
        for (boolean b : px) sb.append(b ? '1' : '0');
        return sb.toString();
    }

    /** Accepts the 17x17 grid and the legacy 16x16 one; anything else gives the default. */
    private static boolean[] decodePixels(String s, boolean[] def) {
        // Only the 17x17 (289) and legacy 16x16 (256) lengths are accepted. Null, empty or any
        // other length gives the default.
        if (s == null || (s.length() != 289 && s.length() != 256)) return def;
        // The array length follows the string, so a legacy string gives a 256-cell array.
        boolean[] px = new boolean[s.length()];
        // Any character other than '1' reads as an off cell.
        for (int i = 0; i < px.length; i++) px[i] = s.charAt(i) == '1';
        return px;
    }

    /** ConfigManager has no double getter; unparsable values give the default. */
    private static double getDouble(ConfigManager cm, String section, String key, double def) {
        String v = cm.get(section, key, null);
        // A missing key gives the default.
        if (v == null) return def;
        // Trimmed first, so surrounding spaces are accepted. parseDouble also takes "NaN" and
        // "Infinity".
        try { return Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return def; }
    }
}
