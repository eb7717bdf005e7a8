package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_746;

import org.joml.Matrix3x2fStack;

/**
 * Рендерит полностью кастомный хотбар в позиции управляемой LMB-drag.
 * Хотбар состоит из одной строки слотов, суммарная ширина 202px.
 *
 * Раскладка слотов: slotW=18, gap=4, paddingX=4, paddingY=3.
 * Содержимое каждого слота: item icon + count + durability %.
 */
@Environment(EnvType.CLIENT)
public final class HotbarHudRenderer {

    private HotbarHudRenderer() {}

    /** Ширина одного слота. */
    public static final float SLOT_W    = 18f;
    /** Высота одного слота. */
    public static final float SLOT_H    = 18f;
    /** Расстояние между слотами. */
    public static final float GAP       = 4f;
    /** Отступ снаружи слотов, чтобы подсветка визуально выступала
     *  с обеих сторон выбранного слота. */
    public static final float PAD_X     = 4f;
    /** Вертикальный отступ. */
    public static final float PAD_Y     = 3f;
    /** Скругление углов контейнера. */
    private static final float CORNER_R = 4f;
    /** Offset для иконки внутри слота (чуть ниже верхушки). */
    private static final int ITEM_OFF = 1;

    /** Полная ширина HUD элемента. */
    public static float computeWidth() {
        // 9 slots plus 8 gaps between them plus padding on both sides: 9*18 + 8*4 + 4*2 = 202 px,
        // in unscaled units.
        return 9 * SLOT_W + 8 * GAP + PAD_X * 2;
    }

    /** Полная высота HUD элемента. */
    public static float computeHeight() {
        // 18 + 3*2 = 24 px unscaled; the bars and toast drawn above the container are not included
        // in this height.
        return SLOT_H + PAD_Y * 2;
    }

    public static void render(class_332 ctx, HudPosition pos, boolean chatOpen, int sw, int sh) {
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        if (player == null) return;

        FeatureSettings fs = FeatureSettings.getInstance();
        float scale = fs.hotbarHudScale;
        float totalW = computeWidth();
        float totalH = computeHeight();

        // Clamping uses the scaled size because the matrix below applies scale after translate, so
        // the on-screen footprint is totalW*scale by totalH*scale.
        pos.clamp(sw, sh, totalW * scale, totalH * scale);

        Matrix3x2fStack ms = ctx.method_51448();
        ms.pushMatrix();
        // Translate first, then scale: the position stays in screen pixels while everything drawn
        // afterwards is in unscaled HUD units.
        ms.translate(pos.getX(), pos.getY());
        ms.scale(scale, scale);

        // ─── HP / XP / Food bars — рисуются над контейнером ────
        if (fs.hotbarBarsEnabled) {
            float barsX = 0f;     // левый край HUD
            // Negative Y places the bars above the container's origin; -11 is BARS_H (8) plus
            // BARS_GAP (3), written as a literal rather than from those constants.
            float barsY = -11f;   // выше контейнера (бар 8 + зазор 3)
            renderExternalBars(ctx, player, fs, barsX, barsY, totalW);
        }

        // ─── Контейнер хотбара с rounded corners ──────────────────
        IqszRenderer.roundedRect(ctx, 0, 0, totalW, totalH, CORNER_R, fs.hotbarHudBgColor);

        // Read through mc.field_1724 rather than the local player; both refer to the same field,
        // which was checked for null at entry.
        int selected = mc.field_1724.method_31548().method_67532();

        // ─── Слоты ────────────────────────────────────────────────
        float slotRowY = PAD_Y;
        for (int i = 0; i < 9; i++) {
            float slotX = PAD_X + i * (SLOT_W + GAP);

            // Выбранный слот — два стиля обводки (переключается в настройках):
            //   0 = underline — узкая полоска под/над слотом
            //   1 = contour — тонкий контур вокруг слота.
            // Все размеры остаются прежними (SLOT_W/SLOT_H), только стиль рисования меняется.
            if (i == selected) {
                // Style 0 draws the underline; any other value falls through to the contour frame.
                if (fs.hotbarHighlightStyle == 0) {
                    // underline — полоска у выбранной стороны, шириной ровно как слот.
                    float barH = 1.5f;
                    // Position 0 puts the strip at the top edge of the slot; any other value puts
                    // it at the bottom, inside the slot's 18 px height.
                    float barY = fs.hotbarHighlightPos == 0
                            ? slotRowY             // сверху
                            : slotRowY + SLOT_H - barH;  // снизу
                    IqszRenderer.roundedRect(ctx, slotX, barY, SLOT_W, barH, 2f, fs.hotbarHudAccentColor);
                } else {
                    // contour — тонкая обводка всего периметра слота через ctx.fill
                    // (без anti-alias — для пиксельной чёткости).
                    drawSlotFrame(ctx, (int) slotX, (int) slotRowY,
                            (int) SLOT_W, (int) SLOT_H, 2f, fs.hotbarHudAccentColor);
                }
            }

            // ─── Надпись-замок на закреплённом слоте ────────────────
            // Когда слот закреплён и в настройках включено "замена цифры на замок",
            // рисуем локализованное слово "замок". Цвет слова — fs.hotbarLockTextColor.
            // Масштаб уменьшен (2.25), чтобы слово влезало по ширине слота.
            if (fs.hotbarLockEnabled && fs.hotbarLockDisplayClosure
                    && (fs.hotbarLockedSlotsMask & (1 << i)) != 0) {
                // The push/pop pair brackets the suppress/resume and font switch so this label
                // does not change state for the rest of the hotbar.
                ms.pushMatrix();
                // Слово показываем ВСЕГДА одним цветом — без переливающегося градиента.
                // Suppress shimmer только на этом вызове text() (push/pop обрамляет,
                // чтобы не повлиять на остальной рендер хотбара).
                com.lorrotro.iqszclient.gui.render.TextShimmer.suppress();
                IqszRenderer.setHudFont(fs.hotbarLockFont);
                // По центру слота по горизонтали, у верхнего края слота.
                String lockedLabel = lockedLabel(fs.hotbarLockLang);
                IqszRenderer.text(ctx, lockedLabel,
                        slotX + SLOT_W / 2f,
                        slotRowY - 0.5f,
                        2.25f,
                        fs.hotbarLockTextColor,
                        1, 0); // centered X
                IqszRenderer.clearHudFont();
                com.lorrotro.iqszclient.gui.render.TextShimmer.resume();
                ms.popMatrix();
            }

            // ─── Содержимое слота ─────────────────────────────
            class_1799 stack = player.method_31548().method_5438(i);
            // Empty slots skip the icon, count and durability, but the highlight and lock label
            // above are already drawn.
            if (stack.method_7960()) continue; // пустой слот

            // Иконка
            ctx.method_51427(stack, (int) slotX + ITEM_OFF, (int) slotRowY + ITEM_OFF);

            // Количество (bottom-right). При выключенном shimmer он подавляется
            // (push/pop строго обрамляет вызов).
            if (stack.method_7947() > 1) {
                ms.pushMatrix();
                // Suppress and resume are paired under the same flag; if one is changed without
                // the other, the shimmer state leaks into later text.
                if (!fs.hotbarShimmerEnabled) com.lorrotro.iqszclient.gui.render.TextShimmer.suppress();
                IqszRenderer.text(ctx, String.valueOf(stack.method_7947()),
                        slotX + SLOT_W - ITEM_OFF, slotRowY + SLOT_H - 6f,
                        5f, 0xFFFFFFFF, 2 /* RIGHT */, 0);
                if (!fs.hotbarShimmerEnabled) com.lorrotro.iqszclient.gui.render.TextShimmer.resume();
                ms.popMatrix();
            }

            // Прочность (bottom-left).
            if (stack.method_7963() && stack.method_7919() > 0) {
                int max = stack.method_7936();
                int dmg = stack.method_7919();
                // Example: max 250, damage 25 gives round(100*225/250) = 90%. max is not checked
                // for zero; the check above only proceeds for damageable stacks with damage > 0.
                // Math.max keeps the result from going below 0%.
                int pct = Math.max(0, Math.round(100f * (max - dmg) / max));
                ms.pushMatrix();
                if (!fs.hotbarShimmerEnabled) com.lorrotro.iqszclient.gui.render.TextShimmer.suppress();
                IqszRenderer.text(ctx, pct + "%", slotX + ITEM_OFF, slotRowY + SLOT_H - 6f,
                        5f, 0xFFFFFFFF, 0 /* LEFT */, 0);
                if (!fs.hotbarShimmerEnabled) com.lorrotro.iqszclient.gui.render.TextShimmer.resume();
                ms.popMatrix();
            }
        }

        // ─── Toast с именем выбранного предмета над хотбаром ──────
        if (fs.itemNameToastEnabled) {
            // Called every frame, even when the toast is not visible, so its slot and name
            // tracking stays current.
            renderItemNameToast(ctx, player, fs, totalW);
        }

        // ─── Drag handle (только когда открыт чат) ────────────────
        if (chatOpen) {
            HudRenderer.getInstance().drawDragHandle(ctx, totalW, totalH);
        }

        // Matches the pushMatrix at the top; every early exit in this method happens before that
        // push.
        ms.popMatrix();
    }

    /** Последний выбранный слот/имя предмета — для 2.5с toast-а при смене. */
    private static int  toastLastSlot = -1;
    /**
     * Starting at -1 and "" means the first frame always registers a change and starts the timer.
     */
    private static String toastLastName = "";
    private static long toastStartMs = 0L;
    private static final long TOAST_TOTAL_MS = 2500L;
    private static final long TOAST_FADE_MS  = 600L;
    /** Высота полосок HP/Food. */
    private static final float BARS_H = 8f;
    /** Зазор между полосками и контейнером. */
    private static final float BARS_GAP = 3f;
    /** Ширина промежутка под уровень XP между HP и Food. */
    private static final float SEP_W = 18f;

    private static void renderItemNameToast(class_332 ctx, class_746 player,
                                            FeatureSettings fs, float totalW) {
        Matrix3x2fStack ms = ctx.method_51448();
        // The selected index is re-read here instead of being passed in; it is the same value the
        // slot loop used.
        int sel = class_310.method_1551().field_1724.method_31548().method_67532();
        class_1799 stack = player.method_31548().method_5438(sel);
        String name = stack.method_7960() ? "" : stack.method_7964().getString();

        // Перезапуск таймера при смене слота или при изменении имени.
        if (sel != toastLastSlot || !name.equals(toastLastName)) {
            toastLastSlot = sel;
            toastLastName = name;
            toastStartMs = System.currentTimeMillis();
        }
        // The empty-name check comes after the tracking update, so switching to an empty slot
        // still resets the state and a later non-empty name starts a fresh toast.
        if (name.isEmpty()) return;

        long elapsed = System.currentTimeMillis() - toastStartMs;
        if (elapsed >= TOAST_TOTAL_MS) return;
        // Альфа: 1.0 первые (TOTAL - FADE) мс, потом плавно до 0 за FADE.
        float alpha = 1f;
        long fadeStart = TOAST_TOTAL_MS - TOAST_FADE_MS;
        // Example: at 2200 ms, elapsed - fadeStart = 2200 - 1900 = 300, so alpha = 1 - 300/600 =
        // 0.5. Alpha only reaches 0 at 2500 ms, which the check above already excludes.
        if (elapsed > fadeStart) alpha = 1f - (elapsed - fadeStart) / (float) TOAST_FADE_MS;

        // Окно с надписью размещам над полосками HP/XP/Food (которые сидят на
        // barsY = -11, высота 8) с зазором 3px — иначе toast попадает прямо
        // в полосы и не читается.
        float toastH = 10f;
        // With bars on, the toast sits at -11 - 10 - 3 = -24; without them, at -14.
        float toastY = fs.hotbarBarsEnabled ? -11f - toastH - 3f : -toastH - 4f;
        // Цвет — ARGB с альфой из fade'а. itemNameToastColor хранит полные AARRGGBB.
        int base = fs.itemNameToastColor;
        int baseA = (base >> 24) & 0xFF;
        // The configured alpha is scaled by the fade factor: base alpha 0xFF at alpha 0.5 gives
        // 127. RGB is kept unchanged.
        int finalA = (int) (baseA * alpha);
        int drawColor = (finalA << 24) | (base & 0x00FFFFFF);

        // Шрифт toast-а задаётся в настройках, scale 6f.
        IqszRenderer.setHudFont(fs.itemNameToastFont);
        ms.pushMatrix();
        if (!fs.hotbarShimmerEnabled) com.lorrotro.iqszclient.gui.render.TextShimmer.suppress();
        IqszRenderer.text(ctx, name, totalW / 2f, toastY, 6f, drawColor, 1 /* CENTER X */, 1);
        if (!fs.hotbarShimmerEnabled) com.lorrotro.iqszclient.gui.render.TextShimmer.resume();
        ms.popMatrix();
        IqszRenderer.clearHudFont();
    }

    /** Полоски HP / Food / XP над хотбаром — полностью вне HUD-контейнера. */
    private static void renderExternalBars(class_332 ctx, class_746 player, FeatureSettings fs,
                                            float barsX, float barsY, float totalW) {
        Matrix3x2fStack ms = ctx.method_51448();
        float hp = player.method_6032();
        float maxHp = player.method_6063();
        float absorption = player.method_6067(); // «жёлтая» HP от поглощения
        // Для расчёта процентов отображаем суммарную (hp + absorption), с защитой от
        // рассинхрона клиент/сервер при быстром лечении — клампим, чтобы не вылезало >100%.
        float effectiveHp = Math.min(hp + absorption, maxHp + absorption);
        float effectiveMaxHp = maxHp + (absorption > 0f ? absorption : 0f);
        // If max HP plus absorption is 0, the bar shows empty instead of dividing by zero.
        float hpPct = effectiveMaxHp > 0f ? Math.min(1f, effectiveHp / effectiveMaxHp) : 0f;
        // Цвет HP-бара. Если есть поглощение — заменяем на жёлтый.
        int hpColor = absorption > 0f ? 0xFFFFAA00 : fs.hotbarHpBarColor;

        int food = player.method_7344().method_7586();
        // Food is shown as a fraction of 20, the same denominator as the label below. There is no
        // upper clamp, so a value above 20 would make the fill wider than the bar.
        float foodPct = food / 20f;
        int xpLevel = player.field_7520;

        // The 18 px reserved for the XP level matches SEP_W. Of the rest, HP takes 60%: (202 - 18)
        // * 0.6 = 110.4 px, leaving 73.6 px for food.
        float hpW = (totalW - 18f) * 0.60f;
        float foodW = totalW - hpW - 18f;  // между HP и food — место под уровень XP
        float foodX = barsX + hpW + 18f;

        // Ghost: тёмно-полупрозрачные полоски (alpha 0x35 = ~21%).
        int hpGhost   = (hpColor                )  & 0x00FFFFFF | 0x35000000;
        int foodGhost = (fs.hotbarFoodBarColor ) & 0x00FFFFFF | 0x35000000;

        // HP-бар: ghost full + fill поверх. hpH=8px.
        float hpH = 8f;
        IqszRenderer.roundedRect(ctx, barsX, barsY, hpW, hpH, hpH / 2f, hpGhost);
        if (hpPct > 0f) {
            float fillW = hpW * hpPct;
            // The corner radius is capped at half the fill width, so a very short fill still draws
            // as a valid rounded shape.
            float r = Math.min(hpH / 2f, fillW / 2f);
            IqszRenderer.roundedRect(ctx, barsX, barsY, fillW, hpH, r, hpColor);
        }
        // Текст HP. При отключённом shimmer он подавляется — просто цвет из настроек.
        //
        // Если есть активное поглощение — показываем HP+absorption / maxHp.
        // Иначе — обычный HP/maxHp.
        ms.pushMatrix();
        if (!fs.hotbarShimmerEnabled) com.lorrotro.iqszclient.gui.render.TextShimmer.suppress();
        // With absorption, the text shows the combined value over plain maxHp, so the numerator
        // can exceed the denominator.
        String hpStr = absorption > 0f
                ? ((int) Math.ceil(hp + absorption) + "/" + (int) maxHp)
                : ((int) Math.ceil(hp) + "/" + (int) maxHp);
        IqszRenderer.text(ctx, hpStr, barsX + hpW / 2f, barsY + 4f, 5f,
                fs.hotbarHpTextColor, 1, 1);
        if (!fs.hotbarShimmerEnabled) com.lorrotro.iqszclient.gui.render.TextShimmer.resume();
        ms.popMatrix();

        // Между барами: только уровень XP (без иконки и фона), цвет —
        // fs.hotbarXpTextColor, текст по центру. Font scale=6.
        ms.pushMatrix();
        if (!fs.hotbarShimmerEnabled) com.lorrotro.iqszclient.gui.render.TextShimmer.suppress();
        // The level is centered in the 18 px gap: hpW + 9.
        IqszRenderer.text(ctx, String.valueOf(xpLevel), barsX + hpW + 18f * 0.5f, barsY + 4f, 6f,
                fs.hotbarXpTextColor, 1, 1);
        if (!fs.hotbarShimmerEnabled) com.lorrotro.iqszclient.gui.render.TextShimmer.resume();
        ms.popMatrix();

        // Food-бар: ghost full + fill поверх.
        IqszRenderer.roundedRect(ctx, foodX, barsY, foodW, hpH, hpH / 2f, foodGhost);
        if (foodPct > 0f) {
            float fillW = foodW * foodPct;
            float r = Math.min(hpH / 2f, fillW / 2f);
            IqszRenderer.roundedRect(ctx, foodX, barsY, fillW, hpH, r, fs.hotbarFoodBarColor);
        }
        ms.pushMatrix();
        if (!fs.hotbarShimmerEnabled) com.lorrotro.iqszclient.gui.render.TextShimmer.suppress();
        String foodStr = food + "/20";
        IqszRenderer.text(ctx, foodStr, foodX + foodW / 2f, barsY + 4f, 5f,
                fs.hotbarFoodTextColor, 1, 1);
        if (!fs.hotbarShimmerEnabled) com.lorrotro.iqszclient.gui.render.TextShimmer.resume();
        ms.popMatrix();
    }

    /** Локализованное слово "Замок" для overlay поверх закреплённых слотов. */
    private static String lockedLabel(int lang) {
        return switch (lang) {
            case 1   -> "Замок";   // Русский
            case 3   -> "ロック"; // 日本語
            case 4   -> "Verr.";   // Français (краткое)
            case 5   -> "Bloq.";   // Español (краткое)
            default  -> "Locked";
        };
    }

    /** Рамка слота — тонкий контур по периметру через ctx.fill.
     *  Без anti-alias для пиксельной чёткости. */
    private static void drawSlotFrame(class_332 ctx, int x, int y, int w, int h, float r, int color) {
        // The radius is truncated to an int; with the value 2 passed from render, each edge is
        // shortened by 2 px at both ends, leaving the corners open.
        int ir = (int) r;
        // With a zero radius, all four full edges are drawn, and the corner pixels overlap.
        if (ir <= 0) {
            ctx.method_25294(x, y, x + w, y + 1, color); // top
            ctx.method_25294(x, y + h - 1, x + w, y + h, color); // bottom
            ctx.method_25294(x, y, x + 1, y + h, color); // left
            ctx.method_25294(x + w - 1, y, x + w, y + h, color); // right
        } else {
            ctx.method_25294(x + ir, y, x + w - ir, y + 1, color);
            ctx.method_25294(x + ir, y + h - 1, x + w - ir, y + h, color);
            ctx.method_25294(x, y + ir, x + 1, y + h - ir, color);
            ctx.method_25294(x + w - 1, y + ir, x + w, y + h - ir, color);
        }
    }
}
