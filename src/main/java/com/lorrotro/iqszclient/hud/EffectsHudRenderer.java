/*
 * Draws a HUD box listing the local player's active status effects one per row, sized to its
 * content, in one of three styles set by an int: 0 icon plus name over duration, 1 icon only, 2
 * name and duration on one line. render stops early when the feature is off and chat is closed,
 * when there is no player, or when a screen other than chat, ClickGui or class_465 is open. With
 * no effects it draws a fixed placeholder only while chat is open. Otherwise one pass over the
 * effects measures the widest row, the box is clamped to the screen, and a second pass draws the
 * rows at the HUD scale.
 */
package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.ClickGui;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;
import com.lorrotro.iqszclient.gui.render.TextShimmer;
import com.lorrotro.iqszclient.gui.settings.GuiSettings;
import com.lorrotro.iqszclient.gui.settings.Lang;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_465;
import net.minecraft.class_5321;

import org.joml.Matrix3x2fStack;

/**
 * One box listing every STATUS EFFECT in a single column — every effect is shown,
 * none dropped. Adaptive height + width. Styles: Icon+Text (icon column + name/duration
 * stack), Icon only (just the status-effect sprite), Text only
 * (name + timer on one line each). Hidden entirely when the player has no effects unless
 * the chat is open (placement mode).
 */
@Environment(EnvType.CLIENT)
public final class EffectsHudRenderer {

    /**
     * Starting value for the widest-row search, so the box is never narrower than 60 units even
     * for short names or an unknown style.
     */
    public static final float MIN_CELL_W = 60f;
    /**
     * Height of every row in unscaled units; computeHeight and render both build the box height
     * from it.
     */
    private static final float CELL_H  = 24f;
    /**
     * Padding above the first row and below the last; it enters the height formula twice.
     */
    public static final float BOX_PAD = 4f;
    /**
     * Vertical gap between rows, so n rows add n - 1 gaps.
     */
    private static final float ROW_GAP = 1.5f;
    /**
     * Side of the square effect sprite; it also sets the fallback tag's font size (16 * 0.6 =
     * 9.6).
     */
    private static final float ICON_SZ = 16f;
    private static final float RADIUS  = 4f;

    /**
     * Only static helpers; no instances are made.
     */
    private EffectsHudRenderer() {}

    // Vanilla effect translation key → [ru, en, ja, fr, es]
    private static final Map<String, String[]> EFFECT_NAMES = new HashMap<>();
    static {
        EFFECT_NAMES.put("effect.minecraft.speed", new String[]{"Скорость", "Speed", "速度上昇", "Vitesse", "Velocidad"});
        EFFECT_NAMES.put("effect.minecraft.slowness", new String[]{"Медлительность", "Slowness", "移動速度低下", "Lenteur", "Lentitud"});
        EFFECT_NAMES.put("effect.minecraft.haste", new String[]{"Спешка", "Haste", "採掘速度上昇", "Célérité", "Prisa"});
        EFFECT_NAMES.put("effect.minecraft.mining_fatigue", new String[]{"Усталость", "Mining Fatigue", "採掘速度低下", "Fatigue minière", "Fatiga minera"});
        EFFECT_NAMES.put("effect.minecraft.strength", new String[]{"Сила", "Strength", "攻撃力上昇", "Force", "Fuerza"});
        EFFECT_NAMES.put("effect.minecraft.instant_health", new String[]{"Мгновенное лечение", "Instant Health", "瞬間回復", "Soin instantané", "Curación"});
        EFFECT_NAMES.put("effect.minecraft.instant_damage", new String[]{"Мгновенный урон", "Instant Damage", "瞬間ダメージ", "Dommage instantané", "Daño"});
        EFFECT_NAMES.put("effect.minecraft.jump_boost", new String[]{"Прыгучесть", "Jump Boost", "跳躍力上昇", "Saut amélioré", "Impulso"});
        EFFECT_NAMES.put("effect.minecraft.nausea", new String[]{"Тошнота", "Nausea", "吐き気", "Nausée", "Náuseas"});
        EFFECT_NAMES.put("effect.minecraft.regeneration", new String[]{"Регенерация", "Regeneration", "再生", "Régénération", "Regeneración"});
        EFFECT_NAMES.put("effect.minecraft.resistance", new String[]{"Сопротивление", "Resistance", "耐性", "Résistance", "Resistencia"});
        EFFECT_NAMES.put("effect.minecraft.fire_resistance", new String[]{"Огнеупорность", "Fire Resistance", "火炎耐性", "Résistance au feu", "Resist. fuego"});
        EFFECT_NAMES.put("effect.minecraft.water_breathing", new String[]{"Подв. дыхание", "Water Breathing", "水中呼吸", "Resp. aquatique", "Resp. acuática"});
        EFFECT_NAMES.put("effect.minecraft.invisibility", new String[]{"Невидимость", "Invisibility", "透明化", "Invisibilité", "Invisibilidad"});
        EFFECT_NAMES.put("effect.minecraft.blindness", new String[]{"Слепота", "Blindness", "盲目", "Cécité", "Ceguera"});
        EFFECT_NAMES.put("effect.minecraft.night_vision", new String[]{"Ночное зрение", "Night Vision", "暗視", "Vision nocturne", "Visión nocturna"});
        EFFECT_NAMES.put("effect.minecraft.hunger", new String[]{"Голод", "Hunger", "空腹", "Faim", "Hambre"});
        EFFECT_NAMES.put("effect.minecraft.weakness", new String[]{"Слабость", "Weakness", "弱体化", "Faiblesse", "Debilidad"});
        EFFECT_NAMES.put("effect.minecraft.poison", new String[]{"Яд", "Poison", "毒", "Poison", "Veneno"});
        EFFECT_NAMES.put("effect.minecraft.wither", new String[]{"Иссушение", "Wither", "ウィザー", "Wither", "Marchitamiento"});
        EFFECT_NAMES.put("effect.minecraft.health_boost", new String[]{"Запас здоровья", "Health Boost", "最大HP上昇", "Amplif. santé", "Aumento salud"});
        EFFECT_NAMES.put("effect.minecraft.absorption", new String[]{"Поглощение", "Absorption", "ダメージ吸収", "Absorption", "Absorción"});
        EFFECT_NAMES.put("effect.minecraft.saturation", new String[]{"Насыщение", "Saturation", "満腹", "Satiété", "Saciedad"});
        EFFECT_NAMES.put("effect.minecraft.glowing", new String[]{"Свечение", "Glowing", "発光", "Lueur", "Brillo"});
        EFFECT_NAMES.put("effect.minecraft.levitation", new String[]{"Левитация", "Levitation", "浮遊", "Lévitation", "Levitación"});
        EFFECT_NAMES.put("effect.minecraft.luck", new String[]{"Удача", "Luck", "幸運", "Chance", "Suerte"});
        EFFECT_NAMES.put("effect.minecraft.unluck", new String[]{"Невезение", "Bad Luck", "悪運", "Malchance", "Mala suerte"});
        EFFECT_NAMES.put("effect.minecraft.slow_falling", new String[]{"Медл. падение", "Slow Falling", "低速落下", "Chute lente", "Caída lenta"});
        EFFECT_NAMES.put("effect.minecraft.conduit_power", new String[]{"Сила проводника", "Conduit Power", "コンジットパワー", "Pouv. conduit", "Poder conducto"});
        EFFECT_NAMES.put("effect.minecraft.dolphins_grace", new String[]{"Грация дельфина", "Dolphin's Grace", "イルカの加速", "Grâce du dauphin", "Gracia delfín"});
        EFFECT_NAMES.put("effect.minecraft.bad_omen", new String[]{"Дурное знамение", "Bad Omen", "不吉な予感", "Mauvais présage", "Mal augurio"});
        EFFECT_NAMES.put("effect.minecraft.hero_of_the_village", new String[]{"Герой деревни", "Hero of Village", "村の英雄", "Héros du village", "Héroe aldea"});
        EFFECT_NAMES.put("effect.minecraft.darkness", new String[]{"Тьма", "Darkness", "暗闇", "Obscurité", "Oscuridad"});
        EFFECT_NAMES.put("effect.minecraft.trial_omen", new String[]{"Испытание", "Trial Omen", "試練の前兆", "Présage d'épreuve", "Presagio prueba"});
        EFFECT_NAMES.put("effect.minecraft.raid_omen", new String[]{"Знамение набега", "Raid Omen", "レイドの前兆", "Présage de raid", "Presagio raid"});
        EFFECT_NAMES.put("effect.minecraft.wind_charged", new String[]{"Заряд ветра", "Wind Charged", "風の力", "Chargé du vent", "Cargado viento"});
        EFFECT_NAMES.put("effect.minecraft.weaving", new String[]{"Ткачество", "Weaving", "機織り", "Tissage", "Tejido"});
        EFFECT_NAMES.put("effect.minecraft.oozing", new String[]{"Сочение", "Oozing", "にじみ出し", "Suintement", "Rezumante"});
        EFFECT_NAMES.put("effect.minecraft.infested", new String[]{"Заражение", "Infested", "寄生", "Infesté", "Infestado"});
    }

    /**
     * Returns the name from EFFECT_NAMES when the effect's translation key is listed and langIdx
     * is 0..4; otherwise it uses the game's own display name, so effects missing from the table
     * still show text.
     */
    private static String localizeEffect(class_1293 eff, int langIdx) {
        // Try to get the vanilla translation key
        String key = eff.method_5579().comp_349().method_5567();
        String[] names = EFFECT_NAMES.get(key);
        // A negative or too-large index from settings falls through to the display name instead of
        // throwing.
        if (names != null && langIdx >= 0 && langIdx < names.length) {
            return names[langIdx];
        }
        // Fallback: vanilla display name
        return eff.method_5579().comp_349().method_5560().getString();
    }

    /**
     * Unscaled box height that matches what render draws; with no player or no effects it returns
     * the placeholder height, 8 + 24 = 32.
     */
    public static float computeHeight(class_310 mc) {
        if (mc.field_1724 == null) return BOX_PAD * 2 + CELL_H;
        int n = mc.field_1724.method_6026().size();
        if (n == 0) return BOX_PAD * 2 + CELL_H;
        // For example, 3 effects give 8 + 3 * 24 + 2 * 1.5 = 83.
        return BOX_PAD * 2 + n * CELL_H + (n - 1) * ROW_GAP;
    }

    /** 0 → global Language; otherwise per-HUD 1..5 → Lang 0..4. */
    private static int resolvedHudLang(int hudLang) {
        // A per-HUD value of 0 follows the global GUI language; 1 to 5 map to indices 0 to 4, so 3
        // picks the third name in each EFFECT_NAMES entry.
        return hudLang == 0 ? GuiSettings.getInstance().getLanguage() : hudLang - 1;
    }

    /**
     * pos is in screen pixels, while everything inside the box is drawn in unscaled units after
     * the translate and scale below.
     */
    public static void render(class_332 ctx, HudPosition pos, boolean chatOpen, int screenW, int screenH) {
        FeatureSettings fs = FeatureSettings.getInstance();
        // With chat open the box is drawn even when the feature is off, so it can still be placed.
        if (!fs.effectsHudEnabled && !chatOpen) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        // Don't draw over menus — but allow during chat (drag-preview), container screens and our own GUI.
        if (mc.field_1755 != null
                && !(mc.field_1755 instanceof class_408)
                && !(mc.field_1755 instanceof ClickGui)
                && !(mc.field_1755 instanceof class_465)) return;

        Collection<class_1293> effects = mc.field_1724.method_6026();
        int n = effects.size();
        // No effects: hidden normally, but a fixed 68-wide placeholder is drawn while chat is open
        // so the box can still be dragged.
        if (n == 0) {
            if (!chatOpen) return;
            float scale = fs.effectsHudScale;
            float boxW = 68f, boxH = BOX_PAD * 2 + CELL_H;
            // Clamping uses the scaled size because pos is in screen space; the drawing below
            // stays in local units.
            pos.clamp(screenW, screenH, boxW * scale, boxH * scale);
            Matrix3x2fStack ms = ctx.method_51448();
            ms.pushMatrix();
            ms.translate(pos.getX(), pos.getY());
            ms.scale(scale, scale);
            IqszRenderer.roundedRect(ctx, 0, 0, boxW, boxH, RADIUS, fs.effectsHudBgColor);
            // Shimmer is suppressed only around the label and resumed right after, so other HUD
            // text keeps its effect.
            if (!fs.effectsHudShimmerEnabled) TextShimmer.suppress();
            int lang = resolvedHudLang(fs.effectsHudLang);
            IqszRenderer.text(ctx, Lang.tl(lang, "Эффекты", "Effects", "エフェクト", "Effets", "Efectos"), boxW / 2f, boxH / 2f,
                    7f, 0xFF666666, 1, 1);
            if (!fs.effectsHudShimmerEnabled) TextShimmer.resume();
            // Drawn inside the pushed matrix so the handle lines up with the scaled box corners.
            HudRenderer.getInstance().drawDragHandle(ctx, boxW, boxH);
            ms.popMatrix();
            return;
        }

        // Configurable HUD font for the whole box.
        IqszRenderer.setHudFont(fs.effectsHudFont);
        // Style 0 is icon with two text lines, 1 icon only, 2 text only; any other value leaves
        // every row at the bare pad width, so the 60 minimum decides the width and no rows are
        // drawn.
        float scale = fs.effectsHudScale;
        int   style = fs.effectsHudStyle;

        float iconSz = ICON_SZ;
        float cellH  = CELL_H;
        float pad    = 4f;
        float rowGap = ROW_GAP;

        // ── The widest row decides the box width ──
        int effLang = resolvedHudLang(fs.effectsHudLang);
        float maxRowW = MIN_CELL_W;
        for (class_1293 eff : effects) {
            // Durations are in ticks, 20 per second, so 5400 ticks gives 270 s and shows as 4:30;
            // 80000 ticks gives 4000 s and shows as 1h, since an hour or more shows whole hours
            // only.
            int sec = eff.method_5584() / 20;
            String nm = localizeEffect(eff, effLang);
            String dur = sec >= 3600 ? (sec / 3600) + "h"
                       : sec / 60 + ":" + String.format("%02d", sec % 60);
            // Row width adds up left pad, icon plus pad when shown, then the wider of the 7-size
            // name and the 6-size duration plus pad, or the one-line text plus pad; this has to
            // match the x positions used in the drawing loop.
            float rowW = pad;
            if (style == 0 || style == 1) rowW += iconSz + pad;
            if (style == 0)             rowW += Math.max(IqszRenderer.textWidth(nm, 7f), IqszRenderer.textWidth(dur, 6f)) + pad;
            if (style == 2)             rowW += IqszRenderer.textWidth(nm + "  " + dur, 7f) + pad;
            if (rowW > maxRowW) maxRowW = rowW;
        }

        // Width and height are unscaled and use the same formula as computeHeight, so both agree
        // on the layout.
        float boxW = maxRowW, boxH = BOX_PAD * 2 + n * cellH + (n - 1) * rowGap;
        // Clamping before the push keeps the scaled box on screen, so the pos values read just
        // after already hold the clamped position.
        pos.clamp(screenW, screenH, boxW * scale, boxH * scale);

        Matrix3x2fStack ms = ctx.method_51448();
        ms.pushMatrix();
        ms.translate(pos.getX(), pos.getY());
        // Translate first, then scale, so the box's top-left stays at pos and only its contents
        // grow or shrink.
        ms.scale(scale, scale);

        IqszRenderer.roundedRect(ctx, 0, 0, boxW, boxH, RADIUS, fs.effectsHudBgColor);

        // Rows start one pad below the top and move down by cellH + rowGap each, ending BOX_PAD
        // above the bottom edge.
        float rowY = pad;
        for (class_1293 effect : effects) {
            String name    = localizeEffect(effect, effLang);
            int durationSec = effect.method_5584() / 20;
            String durStr   = durationSec >= 3600 ? (durationSec / 3600) + "h"
                            : durationSec / 60 + ":" + String.format("%02d", durationSec % 60);
            float midY = rowY + cellH / 2f;

            boolean showIcon = (style == 0 || style == 1);
            boolean showText = (style == 0 || style == 2);
            float iconX = pad;
            float textX = pad;
            // Centres the 16-unit icon inside the 24-unit row, 4 units from the row top.
            float iconY = rowY + (cellH - iconSz) / 2f;

            // Icon / status-effect sprite.
            if (showIcon) {
                drawEffectIcon(ctx, mc, effect, iconX, iconY, iconSz, fs.effectsHudIconColor);
                // Text moves right past the icon only when an icon is drawn; in text-only style it
                // starts at the left pad.
                textX = iconX + iconSz + pad;
            }

            if (showText) {
                // Under 10 seconds left, both name and duration switch to fixed greys instead of
                // the configured colours.
                boolean expiring = durationSec < 10;
                // Name text — dimmed grey when almost expired.
                int nameColor = expiring ? 0xFF777777 : fs.effectsHudTextColor;
                // Duration text — same dimmed coding for the time remaining.
                int durColor  = expiring ? 0xFF666666 : fs.effectsHudIconColor;
                // Suppress and resume are paired around this row's text, so shimmer state never
                // carries into the next row.
                if (!fs.effectsHudShimmerEnabled) TextShimmer.suppress();
                // Style 0 stacks the name 4 units above the row middle and the duration 6 units
                // below it; style 2 puts both on one line at the middle.
                if (style == 0) {
                    IqszRenderer.text(ctx, name, textX, midY - 4f, 7f, nameColor, 0, 1);
                    IqszRenderer.text(ctx, durStr, textX, midY + 6f, 6f, durColor, 0, 1);
                } else {
                    IqszRenderer.text(ctx, name + "  " + durStr, textX, midY, 7f, nameColor, 0, 1);
                }
                if (!fs.effectsHudShimmerEnabled) TextShimmer.resume();
            }
            rowY += cellH + rowGap;
        }

        // The drag handle shows only while chat is open, which is when the box can be moved.
        if (chatOpen) HudRenderer.getInstance().drawDragHandle(ctx, boxW, boxH);

        // Resets the font chosen by setHudFont so later HUD text does not use this box's font.
        IqszRenderer.clearHudFont();
        ms.popMatrix();
    }

    /** Draws the status-effect sprite for the effect. Falls back to a short tinted
     *  tag for effects without a sprite. */
    private static void drawEffectIcon(class_332 ctx, class_310 mc,
                                       class_1293 effect, float x, float y, float size,
                                       int tintColor) {
        try {
            // Throws when the effect has no registry key; the catch then draws the text tag in
            // place of the sprite.
            class_5321<class_1291> key = effect.method_5579().method_40230().orElseThrow();
            class_2960 regId = key.method_29177();
            // Status-effect sprites live under mob_effect/<path>.
            class_2960 spriteId = class_2960.method_60655(
                    regId.method_12836(), "mob_effect/" + regId.method_12832());
            // The sprite id is the effect's namespace with "mob_effect/" before its path, so
            // minecraft:speed becomes minecraft:mob_effect/speed, drawn at whole-pixel position
            // and size.
            ctx.method_52706(class_10799.field_56883,
                    spriteId, (int) x, (int) y, (int) size, (int) size);
        } catch (Exception e) {
            // Fallback: tinted 2-char abbreviation
            String abbr = effect.method_5579().comp_349().method_5560().getString();
            // Takes at most the first two characters of the display name, so a one-character name
            // stays one character.
            abbr = abbr.substring(0, Math.min(2, abbr.length())).toUpperCase();
            // The tag is centred in the icon square and tinted with the icon colour.
            IqszRenderer.text(ctx, abbr, x + size / 2f, y + size / 2f, size * 0.6f, tintColor, 1, 1);
        }
    }
}
