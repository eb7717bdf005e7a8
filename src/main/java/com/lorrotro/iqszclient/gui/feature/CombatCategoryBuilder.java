/*
 * Builds the combat page of the settings GUI. It creates one SuperCategoryModule per feature group
 * and fills it with toggles, sliders, dropdowns, color pickers and reset buttons, each tied to a
 * field of the FeatureSettings singleton. Every control's change callback writes its value
 * straight into that field and calls save(), so widgets only read settings once, when they are
 * built. Reset buttons overwrite a group's fields with fixed values, save, and then run onRebuild
 * so the caller can rebuild the page from the new values. Each group is built in full and then
 * added to the Category only if SuperCategoryVisibilitySettings reports it visible.
 */
package com.lorrotro.iqszclient.gui.feature;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.component.AnyDropdownModule;
import com.lorrotro.iqszclient.gui.component.ButtonModule;
import com.lorrotro.iqszclient.gui.component.Category;
import com.lorrotro.iqszclient.gui.component.ColorPickerModule;
import com.lorrotro.iqszclient.gui.component.DropdownModule;
import com.lorrotro.iqszclient.gui.component.KeyBindModule;
import com.lorrotro.iqszclient.gui.component.SeparatorModule;
import com.lorrotro.iqszclient.gui.component.SliderModule;
import com.lorrotro.iqszclient.gui.component.SuperCategoryModule;
import com.lorrotro.iqszclient.gui.component.ToggleModule;
import com.lorrotro.iqszclient.gui.settings.Lang;
import com.lorrotro.iqszclient.gui.settings.SuperCategoryVisibilitySettings;
import com.lorrotro.iqszclient.sound.HitSoundManager;

import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Combat page with super categories:
 * Hitboxes, Hit Color, Hit Sounds, Fire, Custom FOV, Armor Billboard,
 * HP Billboard, Damage Billboard, Armor Alerts, Screen Vignette,
 * Quick Disconnect Hotkey.
 */
@Environment(EnvType.CLIENT)
public final class CombatCategoryBuilder {

    /**
     * A private constructor blocks instantiation, since every member is static and build is the
     * only entry point.
     */
    private CombatCategoryBuilder() {}

    /**
     * Groups appear on the page in the order their addModule calls run here. onRebuild is not
     * called during the build itself; it is only handed to reset buttons and to the hit sound file
     * picker, which use it after they have changed settings.
     */
    public static void build(Category cat, Runnable onRebuild) {
        // Every lambda below captures this one reference, so all later widget changes write to the
        // FeatureSettings object obtained at build time.
        FeatureSettings fs = FeatureSettings.getInstance();
        // svs is only consulted to decide whether a finished group is added. Its keys are fixed
        // English strings ("Combat" plus the group name), so they do not change with the GUI
        // language.
        SuperCategoryVisibilitySettings svs = SuperCategoryVisibilitySettings.getInstance();

        // ═══════════════════════════════════════════════════════════════════
        //  HITBOXES
        // ═══════════════════════════════════════════════════════════════════
        SuperCategoryModule hitboxSC = new SuperCategoryModule(
                Lang.t("Хитбоксы", "Hitboxes", "ヒットボックス", "Hitboxes", "Hitboxes"));
        // The toggle's initial state comes from the stored field. Its callback, like every one in
        // this class, sets the field first and then saves, so the file always holds the value just
        // chosen.
        ToggleModule hitboxToggle = new ToggleModule(
                Lang.t("Хитбоксы", "Hitboxes", "ヒットボックス", "Hitboxes", "Hitboxes"),
                fs.hitboxEnabled);
        hitboxToggle.setOnChange(v -> { fs.hitboxEnabled = v; fs.save(); });
        hitboxSC.addChild(hitboxToggle);

        // This toggle reads and writes hitboxFriendExcludeEnabled, following the same
        // write-then-save pattern as the main toggle.
        ToggleModule hitboxFriendToggle = new ToggleModule(
                Lang.t("Хитбоксы для друзей", "Hitboxes on Friends", "フレンドヒットボックス", "Hitboxes amis", "Hitboxes amigos"),
                fs.hitboxFriendExcludeEnabled);
        hitboxFriendToggle.setOnChange(v -> { fs.hitboxFriendExcludeEnabled = v; fs.save(); });
        hitboxSC.addChild(hitboxFriendToggle);

        // A separator only adds a labelled divider inside the group; it is bound to no setting.
        hitboxSC.addChild(new com.lorrotro.iqszclient.gui.component.SeparatorModule(
                Lang.t("Цвета хитбоксов", "Hitbox Colors", "ヒットボックス色", "Couleurs hitbox", "Colores hitbox")));
        // The current stored color is passed as the picker's starting value, and the lambda
        // receives the picker's ARGB int on each change.
        addColorPicker(hitboxSC, Lang.t("Обводка", "Outline", "輪郭", "Contour", "Contorno"),
                fs.hitboxOutlineColor, v -> { fs.hitboxOutlineColor = v; fs.save(); });
        addColorPicker(hitboxSC, Lang.t("Заливка", "Fill", "塗りつぶし", "Remplissage", "Relleno"),
                fs.hitboxFillColor, v -> { fs.hitboxFillColor = v; fs.save(); });
        // The visibility check comes after all children are attached, so a hidden group is still
        // fully built but never reaches the Category.
        if (svs.isVisible("Combat", "Hitboxes")) cat.addModule(hitboxSC);

        // ═══════════════════════════════════════════════════════════════════
        //  HIT COLOR
        // ═══════════════════════════════════════════════════════════════════
        SuperCategoryModule hitColorSC = new SuperCategoryModule(
                Lang.t("Hit Color", "Hit Color", "ヒットカラー", "Hit Color", "Hit Color"));
        ToggleModule hitColorToggle = new ToggleModule(
                Lang.t("Hit Color", "Hit Color", "ヒットカラー", "Hit Color", "Hit Color"),
                fs.hitColorEnabled);
        hitColorToggle.setOnChange(v -> { fs.hitColorEnabled = v; fs.save(); });
        hitColorSC.addChild(hitColorToggle);

        // Hit Color colors
        hitColorSC.addChild(new com.lorrotro.iqszclient.gui.component.SeparatorModule(
                Lang.t("Цвета хит колора", "Hit Color Colors", "ヒットカラー色", "Couleurs hit color", "Colores hit color")));
        // Tint and outline are separate pickers, and each persists on its own change.
        addColorPicker(hitColorSC, Lang.t("Оттенок", "Tint", "色合い", "Teinte", "Tinte"),
                fs.hitColorTint, v -> { fs.hitColorTint = v; fs.save(); });
        addColorPicker(hitColorSC, Lang.t("Обводка", "Outline", "輪郭", "Contour", "Contorno"),
                fs.hitColorOutline, v -> { fs.hitColorOutline = v; fs.save(); });

        // Reset button
        hitColorSC.addChild(new ButtonModule(
                Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
                () -> {
                    // This reset also turns the feature off, not just the colors back, so after a
                    // reset Hit Color stays disabled until toggled again.
                    fs.hitColorEnabled = false;
                    fs.hitColorTint = 0x608B00FF;
                    fs.hitColorOutline = 0xFFB060FF;
                    fs.save();
                    // onRebuild runs after the fields are written, so the rebuilt widgets show the
                    // reset values; the widgets built here would otherwise keep showing the old
                    // ones.
                    onRebuild.run();
                }));
        if (svs.isVisible("Combat", "Hit Color")) cat.addModule(hitColorSC);

        // ═══════════════════════════════════════════════════════════════════
        //  HIT SOUNDS
        // ═══════════════════════════════════════════════════════════════════
        SuperCategoryModule hsSC = new SuperCategoryModule(
                Lang.t("Хит Звуки", "Hit Sounds", "ヒットサウンド", "Sons de coup", "Sonidos de golpe"));
        // The Hit Sounds group is filled by buildHitSounds, which also needs onRebuild for its
        // file picker and reset button.
        buildHitSounds(hsSC, fs, onRebuild);
        if (svs.isVisible("Combat", "Hit Sounds")) cat.addModule(hsSC);

        // ═══════════════════════════════════════════════════════════════════
        //  FIRE
        // ═══════════════════════════════════════════════════════════════════
        SuperCategoryModule fireSC = new SuperCategoryModule(
                Lang.t("Огонь", "Fire", "炎", "Feu", "Fuego"));
        // Fire has a single toggle and no reset button.
        ToggleModule fireToggle = new ToggleModule(
                Lang.t("Иммунитет к огню", "Fire Immunity", "炎耐性", "Immunité feu", "Inmunidad fuego"),
                fs.fireImmunityEnabled);
        fireToggle.setOnChange(v -> { fs.fireImmunityEnabled = v; fs.save(); });
        fireSC.addChild(fireToggle);
        if (svs.isVisible("Combat", "Fire")) cat.addModule(fireSC);

        // ═══════════════════════════════════════════════════════════════════
        //  CUSTOM FOV
        // ═══════════════════════════════════════════════════════════════════
        SuperCategoryModule fovSC = new SuperCategoryModule(
                Lang.t("Свой FOV", "Custom FOV", "カスタムFOV", "FOV personnalisé", "FOV personalizado"));
        ToggleModule fovToggle = new ToggleModule(
                Lang.t("Включить", "Enable", "有効化", "Activer", "Activar"),
                fs.customFovEnabled);
        fovToggle.setOnChange(v -> { fs.customFovEnabled = v; fs.save(); });
        fovSC.addChild(fovToggle);
        // The slider spans 30 to 170 degrees and starts at the stored customFovValue.
        SliderModule fovValue = new SliderModule(
                Lang.t("FOV (°)", "FOV (°)", "FOV（°）", "FOV (°)", "FOV (°)"),
                30f, 170f, fs.customFovValue);
        fovValue.setOnChange(v -> { fs.customFovValue = v; fs.save(); });
        fovSC.addChild(fovValue);
        // Reset disables the feature and sets the value to 70, which lies inside the slider's
        // 30–170 range.
        fovSC.addChild(new ButtonModule(
                Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
                () -> { fs.customFovEnabled = false; fs.customFovValue = 70f; fs.save(); onRebuild.run(); }));
        if (svs.isVisible("Combat", "Custom FOV")) cat.addModule(fovSC);

        // ═══════════════════════════════════════════════════════════════════
        //  ARMOR BILLBOARD
        // ═══════════════════════════════════════════════════════════════════
        SuperCategoryModule abSC = new SuperCategoryModule(
                Lang.t("Билборд брони", "Armor Billboard", "防具ビルボード", "Panneau armure", "Panel armadura"));
        // The enable toggle comes first, followed by four display toggles, five sliders, two color
        // pickers, a font dropdown and a reset button.
        ToggleModule abToggle = new ToggleModule(
                Lang.t("Включить", "Enable", "有効化", "Activer", "Activar"),
                fs.armorBillboardEnabled);
        abToggle.setOnChange(v -> { fs.armorBillboardEnabled = v; fs.save(); });
        abSC.addChild(abToggle);
        // Toggles
        ToggleModule abIcons = new ToggleModule(
                Lang.t("Иконки брони", "Show armor icons", "防具アイコン表示", "Aff. icônes armure", "Mostrar iconos"),
                fs.armorBillboardShowIcons);
        abIcons.setOnChange(v -> { fs.armorBillboardShowIcons = v; fs.save(); });
        abSC.addChild(abIcons);
        ToggleModule abDura = new ToggleModule(
                Lang.t("Прочность", "Show durability", "耐久値表示", "Aff. durabilité", "Mostrar durabilidad"),
                fs.armorBillboardShowDurability);
        abDura.setOnChange(v -> { fs.armorBillboardShowDurability = v; fs.save(); });
        abSC.addChild(abDura);
        ToggleModule abThrough = new ToggleModule(
                Lang.t("Сквозь блоки", "Show through blocks", "ブロック越しに表示", "Voir à travers blocs", "Ver a través bloques"),
                fs.armorBillboardThroughBlocks);
        abThrough.setOnChange(v -> { fs.armorBillboardThroughBlocks = v; fs.save(); });
        abSC.addChild(abThrough);
        // The toggle writes armorBillboardFriendsOnly; its change is saved immediately like the
        // others.
        ToggleModule abFriends = new ToggleModule(
                Lang.t("Только на врагах", "Enemies only", "敵のみ", "Ennemis seulement", "Solo enemigos"),
                fs.armorBillboardFriendsOnly);
        abFriends.setOnChange(v -> { fs.armorBillboardFriendsOnly = v; fs.save(); });
        abSC.addChild(abFriends);
        // Position & Size
        SliderModule abDist = new SliderModule(
                Lang.t("Дистанция", "Distance", "距離", "Distance", "Distancia"),
                4f, 64f, fs.armorBillboardDistance);
        // Distance is limited to 4–64 by the slider bounds given just above.
        abDist.setOnChange(v -> { fs.armorBillboardDistance = v; fs.save(); });
        abSC.addChild(abDist);
        // Scale ranges from 0.2 to 3.0; the same bounds are used for the HP and damage billboard
        // scales.
        SliderModule abScale = new SliderModule(
                Lang.t("Размер", "Scale", "スケール", "Échelle", "Escala"),
                0.2f, 3.0f, fs.armorBillboardScale);
        abScale.setOnChange(v -> { fs.armorBillboardScale = v; fs.save(); });
        abSC.addChild(abScale);
        // Icon size is set in pixels, from 4 to 20.
        SliderModule abIconSize = new SliderModule(
                Lang.t("Размер иконок (px)", "Icon Size (px)", "アイコンサイズ(px)", "Taille icônes (px)", "Tamaño iconos (px)"),
                4f, 20f, fs.armorBillboardIconSize);
        abIconSize.setOnChange(v -> { fs.armorBillboardIconSize = v; fs.save(); });
        abSC.addChild(abIconSize);
        // The Y offset is the only slider on this page whose range reaches below zero (−1 to 2).
        SliderModule abOffY = new SliderModule(
                Lang.t("Смещение Y", "Offset Y", "オフセットY", "Décalage Y", "Desplaz. Y"),
                -1f, 2f, fs.armorBillboardOffsetY);
        abOffY.setOnChange(v -> { fs.armorBillboardOffsetY = v; fs.save(); });
        abSC.addChild(abOffY);
        // The lower bound of 0.1 means the slider cannot set opacity to zero.
        SliderModule abOpacity = new SliderModule(
                Lang.t("Прозрачность", "Opacity", "不透明度", "Opacité", "Opacidad"),
                0.1f, 1.0f, fs.armorBillboardOpacity);
        abOpacity.setOnChange(v -> { fs.armorBillboardOpacity = v; fs.save(); });
        abSC.addChild(abOpacity);
        // Colors
        abSC.addChild(new com.lorrotro.iqszclient.gui.component.SeparatorModule(
                Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(abSC, Lang.t("Текст", "Text", "テキスト", "Texte", "Texto"),
                fs.armorBillboardTextColor, v -> { fs.armorBillboardTextColor = v; fs.save(); });
        addColorPicker(abSC, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"),
                fs.armorBillboardBgColor, v -> { fs.armorBillboardBgColor = v; fs.save(); });
        abSC.addChild(new com.lorrotro.iqszclient.gui.component.SeparatorModule(
                Lang.t("Шрифт", "Font", "フォント", "Police", "Fuente")));
        // The stored value is a font id string, not a dropdown index; addFontDropdown converts
        // between the two.
        addFontDropdown(abSC, fs.armorBillboardFont, v -> { fs.armorBillboardFont = v; fs.save(); });
        // This reset restores only the two colors and the font. The enable flag, the display
        // toggles and the sliders keep their current values.
        abSC.addChild(new ButtonModule(
                Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
                () -> {
                    fs.armorBillboardTextColor = 0xFFFFFFFF;
                    fs.armorBillboardBgColor = 0x88000000;
                    fs.armorBillboardFont = "iqsz-client:inter_medium";
                    fs.save(); onRebuild.run();
                }));
        if (svs.isVisible("Combat", "Armor Billboard")) cat.addModule(abSC);

        // ═══════════════════════════════════════════════════════════════════
        //  HP BILLBOARD
        // ═══════════════════════════════════════════════════════════════════
        SuperCategoryModule hpbSC = new SuperCategoryModule(
                Lang.t("Билборд хп", "HP Billboard", "HPビルボード", "Panneau PV", "Panel PV"));
        // The HP billboard has its own copies of distance, scale, offset, opacity, colors and
        // font, kept separate from the armor billboard's fields.
        ToggleModule hpbToggle = new ToggleModule(
                Lang.t("Включить", "Enable", "有効化", "Activer", "Activar"),
                fs.hpBillboardEnabled);
        hpbToggle.setOnChange(v -> { fs.hpBillboardEnabled = v; fs.save(); });
        hpbSC.addChild(hpbToggle);
        // Toggles
        ToggleModule hpbThrough = new ToggleModule(
                Lang.t("Сквозь блоки", "Show through blocks", "ブロック越しに表示", "Voir à travers blocs", "Ver a través bloques"),
                fs.hpBillboardThroughBlocks);
        hpbThrough.setOnChange(v -> { fs.hpBillboardThroughBlocks = v; fs.save(); });
        hpbSC.addChild(hpbThrough);
        ToggleModule hpbMobs = new ToggleModule(
                Lang.t("Показывать на мобах", "Show on mobs", "モブに表示", "Aff. sur les mobs", "Mostrar en mobs"),
                fs.hpBillboardMobs);
        hpbMobs.setOnChange(v -> { fs.hpBillboardMobs = v; fs.save(); });
        hpbSC.addChild(hpbMobs);
        // Style
        List<String> hpbStyles = List.of(
                Lang.t("Только число", "Number only", "数字のみ", "\u041dombre seul", "Solo número"),
                Lang.t("Число + сердечки", "Number + Hearts", "数字＋ハート", "Nombre + Cœurs", "Número + Corazones"),
                Lang.t("Только сердечки", "Hearts only", "ハートのみ", "Cœurs seulement", "Solo corazones"));
        // hpBillboardStyle holds an index into hpbStyles, so list order defines the stored value:
        // 0 = number only, 1 = number + hearts, 2 = hearts only. Reordering the list changes what
        // existing saved values mean.
        DropdownModule hpbStyleDrop = new DropdownModule(
                Lang.t("Стиль", "Style", "スタイル", "Style", "Estilo"), hpbStyles, fs.hpBillboardStyle);
        hpbStyleDrop.setOnChange(v -> { fs.hpBillboardStyle = v; fs.save(); });
        hpbSC.addChild(hpbStyleDrop);
        // hpBillboardHeartStyle likewise stores a position in this six-entry list (0 = hearts
        // through 5 = pixel), so entries must keep their order.
        List<String> hpbHeartStyles = List.of(
                Lang.t("Сердца ♥♡", "Hearts ♥♡", "ハート ♥♡", "Cœurs ♥♡", "Corazones ♥♡"),
                Lang.t("Звёзды ★☆", "Stars ★☆", "星 ★☆", "Étoiles ★☆", "Estrellas ★☆"),
                Lang.t("Искры ❆❇", "Sparkle ❆❇", "輝き ❆❇", "Étincelles ❆❇", "Destellos ❆❇"),
                Lang.t("Ромбы ◆◇", "Diamonds ◆◇", "ダイヤ ◆◇", "Diamants ◆◇", "Diamantes ◆◇"),
                Lang.t("Круги ●○", "Circles ●○", "円 ●○", "Cercles ●○", "Círculos ●○"),
                Lang.t("Пиксель ♥", "Pixel ♥", "ピクセル ♥", "Pixel ♥", "Píxel ♥"));
        // The dropdown starts at the stored heart style index and writes the newly chosen index
        // back.
        DropdownModule hpbHeartDrop = new DropdownModule(
                Lang.t("Иконка сердца", "Heart Icon", "ハートアイコン", "Icône cœur", "Icono corazón"),
                hpbHeartStyles, fs.hpBillboardHeartStyle);
        hpbHeartDrop.setOnChange(v -> { fs.hpBillboardHeartStyle = v; fs.save(); });
        hpbSC.addChild(hpbHeartDrop);
        // Position & Size
        SliderModule hpbDist = new SliderModule(
                Lang.t("Дистанция", "Distance", "距離", "Distance", "Distancia"),
                4f, 64f, fs.hpBillboardDistance);
        // Distance uses the same 4–64 range as the armor billboard.
        hpbDist.setOnChange(v -> { fs.hpBillboardDistance = v; fs.save(); });
        hpbSC.addChild(hpbDist);
        SliderModule hpbScale = new SliderModule(
                Lang.t("Размер", "Scale", "スケール", "Échelle", "Escala"),
                0.2f, 3.0f, fs.hpBillboardScale);
        hpbScale.setOnChange(v -> { fs.hpBillboardScale = v; fs.save(); });
        hpbSC.addChild(hpbScale);
        SliderModule hpbOffY = new SliderModule(
                Lang.t("Смещение Y", "Offset Y", "オフセットY", "Décalage Y", "Desplaz. Y"),
                -1f, 2f, fs.hpBillboardOffsetY);
        hpbOffY.setOnChange(v -> { fs.hpBillboardOffsetY = v; fs.save(); });
        hpbSC.addChild(hpbOffY);
        // Opacity is again bounded below at 0.1.
        SliderModule hpbOpacity = new SliderModule(
                Lang.t("Прозрачность", "Opacity", "不透明度", "Opacité", "Opacidad"),
                0.1f, 1.0f, fs.hpBillboardOpacity);
        hpbOpacity.setOnChange(v -> { fs.hpBillboardOpacity = v; fs.save(); });
        hpbSC.addChild(hpbOpacity);
        // Colors
        hpbSC.addChild(new com.lorrotro.iqszclient.gui.component.SeparatorModule(
                Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(hpbSC, Lang.t("Текст", "Text", "テキスト", "Texte", "Texto"),
                fs.hpBillboardTextColor, v -> { fs.hpBillboardTextColor = v; fs.save(); });
        // Four pickers (text, hearts, background, absorption) each write their own field, with no
        // shared state between them.
        addColorPicker(hpbSC, Lang.t("Сердца", "Hearts", "ハート", "Cœurs", "Corazones"),
                fs.hpBillboardHeartColor, v -> { fs.hpBillboardHeartColor = v; fs.save(); });
        addColorPicker(hpbSC, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"),
                fs.hpBillboardBgColor, v -> { fs.hpBillboardBgColor = v; fs.save(); });
        addColorPicker(hpbSC, Lang.t("Поглощение", "Absorption", "吸収", "Absorption", "Absorción"),
                fs.hpBillboardAbsColor, v -> { fs.hpBillboardAbsColor = v; fs.save(); });
        hpbSC.addChild(new com.lorrotro.iqszclient.gui.component.SeparatorModule(
                Lang.t("Шрифт", "Font", "フォント", "Police", "Fuente")));
        addFontDropdown(hpbSC, fs.hpBillboardFont, v -> { fs.hpBillboardFont = v; fs.save(); });
        // Reset restores the four colors and the font only. Toggles, style choices and sliders are
        // left unchanged.
        hpbSC.addChild(new ButtonModule(
                Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
                () -> {
                    fs.hpBillboardTextColor = 0xFFFFFFFF;
                    fs.hpBillboardHeartColor = 0xFFFF5555;
                    fs.hpBillboardBgColor = 0x88000000;
                    fs.hpBillboardAbsColor = 0xFFFFFF55;
                    fs.hpBillboardFont = "iqsz-client:inter_medium";
                    fs.save(); onRebuild.run();
                }));
        if (svs.isVisible("Combat", "HP Billboard")) cat.addModule(hpbSC);

        // ═══════════════════════════════════════════════════════════════════
        //  DAMAGE BILLBOARD
        // ═══════════════════════════════════════════════════════════════════
        SuperCategoryModule dmgSC = new SuperCategoryModule(
                Lang.t("Число урона", "Damage Billboard", "ダメージビルボード", "Panneau de dégâts", "Panel de daño"));
        // The damage billboard's reset covers every field in this group, unlike the two billboard
        // resets above.
        ToggleModule dmgToggle = new ToggleModule(
                Lang.t("Включить", "Enable", "有効化", "Activer", "Activar"),
                fs.damageBillboardEnabled);
        dmgToggle.setOnChange(v -> { fs.damageBillboardEnabled = v; fs.save(); });
        dmgSC.addChild(dmgToggle);
        // Settings
        SliderModule dmgScale = new SliderModule(
                Lang.t("Размер", "Scale", "スケール", "Échelle", "Escala"),
                0.2f, 3.0f, fs.damageBillboardScale);
        dmgScale.setOnChange(v -> { fs.damageBillboardScale = v; fs.save(); });
        dmgSC.addChild(dmgScale);
        // Duration is in milliseconds, from 500 to 5000.
        SliderModule dmgDuration = new SliderModule(
                Lang.t("Время (мс)", "Duration (ms)", "時間（ms）", "Durée (ms)", "Duración (ms)"),
                500f, 5000f, fs.damageBillboardDuration);
        dmgDuration.setOnChange(v -> { fs.damageBillboardDuration = v; fs.save(); });
        dmgSC.addChild(dmgDuration);
        // damageBillboardAnimation is an index into this list: 0 = Static, 1 = Move.
        List<String> dmgAnimModes = Arrays.asList(
                Lang.t("Статичный", "Static", "静的", "Statique", "Estático"),
                Lang.t("Движение", "Move", "移動", "Mouvement", "Movimiento"));
        DropdownModule dmgAnim = new DropdownModule(
                Lang.t("Анимация", "Animation", "アニメーション", "Animation", "Animación"),
                dmgAnimModes, fs.damageBillboardAnimation);
        // The dropdown callback stores the chosen index directly, so the stored value matches list
        // position.
        dmgAnim.setOnChange(v -> { fs.damageBillboardAnimation = v; fs.save(); });
        dmgSC.addChild(dmgAnim);
        // Colors
        dmgSC.addChild(new com.lorrotro.iqszclient.gui.component.SeparatorModule(
                Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(dmgSC, Lang.t("Цвет текста", "Text Color", "テキスト色", "Couleur texte", "Color texto"),
                fs.damageBillboardTextColor, v -> { fs.damageBillboardTextColor = v; fs.save(); });
        addColorPicker(dmgSC, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"),
                fs.damageBillboardBgColor, v -> { fs.damageBillboardBgColor = v; fs.save(); });
        dmgSC.addChild(new com.lorrotro.iqszclient.gui.component.SeparatorModule(
                Lang.t("Шрифт", "Font", "フォント", "Police", "Fuente")));
        addFontDropdown(dmgSC, fs.damageBillboardFont, v -> { fs.damageBillboardFont = v; fs.save(); });
        dmgSC.addChild(new ButtonModule(
                Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
                () -> {
                    // Reset values fall inside the slider ranges: a scale of 1.0 within 0.2–3.0,
                    // and a duration of 1500 within 500–5000.
                    fs.damageBillboardEnabled = false;
                    fs.damageBillboardScale = 1.0f;
                    fs.damageBillboardDuration = 1500f;
                    fs.damageBillboardTextColor = 0xFFFF5555;
                    fs.damageBillboardBgColor = 0x88000000;
                    // Animation index 1 selects "Move" in dmgAnimModes.
                    fs.damageBillboardAnimation = 1;
                    fs.damageBillboardFont = "iqsz-client:inter_medium";
                    fs.save();
                    onRebuild.run();
                }));
        if (svs.isVisible("Combat", "Damage Billboard")) cat.addModule(dmgSC);

        // ═══════════════════════════════════════════════════════════════════
        //  ARMOR DURABILITY ALERTS
        // ═══════════════════════════════════════════════════════════════════
        SuperCategoryModule armorDurSC = new SuperCategoryModule(
                Lang.t("Оповещения брони", "Armor Alerts", "アーマーアラート", "Alertes armure", "Alertas armadura"));
        // The Armor Alerts group is built by buildArmorDurabilityAlerts, which keeps the threshold
        // bit mask logic out of build.
        buildArmorDurabilityAlerts(armorDurSC, fs, onRebuild);
        if (svs.isVisible("Combat", "Armor Alerts")) cat.addModule(armorDurSC);

        // ═══════════════════════════════════════════════════════════════════
        //  SCREEN VIGNETTE
        // ═══════════════════════════════════════════════════════════════════
        SuperCategoryModule vigSC = new SuperCategoryModule(
                Lang.t("Виньетка экрана", "Screen Vignette", "スクリーンビネット", "Vignette écran", "Viñeta pantalla"));
        // buildScreenVignette handles the vignette color, which is stored without an alpha byte.
        buildScreenVignette(vigSC, fs, onRebuild);
        if (svs.isVisible("Combat", "Screen Vignette")) cat.addModule(vigSC);

        // ═══════════════════════════════════════════════════════════════════
        //  QUICK DISCONNECT HOTKEY
        // ═══════════════════════════════════════════════════════════════════
        SuperCategoryModule qdSC = new SuperCategoryModule(
                Lang.t("Быстрый дисконнект", "Quick Disconnect Hotkey", "クイック切断", "Déconnexion rapide", "Desconexión rápida"));
        // buildQuickDisconnect wires the toggle and the hotkey field.
        buildQuickDisconnect(qdSC, fs, onRebuild);
        if (svs.isVisible("Combat", "Quick Disconnect Hotkey")) cat.addModule(qdSC);
    }

    /* ═══════════════════════════════════════════════════════════════════════════
     *  Armor Durability Alerts panel
     * ═══════════════════════════════════════════════════════════════════════════ */
    private static void buildArmorDurabilityAlerts(SuperCategoryModule sc,
                                                    FeatureSettings fs, Runnable onRebuild) {
        // Fills the Armor Alerts group. Threshold choices are kept as a six-bit mask in one int
        // field, rather than one field per threshold.
        ToggleModule toggle = new ToggleModule(
                Lang.t("Оповещения брони", "Armor Alerts", "アーマーアラート", "Alertes armure", "Alertas armadura"),
                fs.armorDurabilityAlertEnabled);
        toggle.setOnChange(v -> { fs.armorDurabilityAlertEnabled = v; fs.save(); });
        sc.addChild(toggle);

        // Scale here ranges from 0.5 to 2.0, narrower than the billboard scales.
        SliderModule scale = new SliderModule(
                Lang.t("Размер", "Scale", "サイズ", "Taille", "Tamaño"),
                0.5f, 2.0f, fs.armorDurabilityAlertScale);
        scale.setOnChange(v -> { fs.armorDurabilityAlertScale = v; fs.save(); });
        sc.addChild(scale);

        // Index 0 is a localized "Global" entry; indexes 1–5 are fixed language names in the same
        // order as Lang.t's arguments (Russian, English, Japanese, French, Spanish).
        // armorDurabilityAlertLang stores that index.
        java.util.List<String> langs = java.util.List.of(
                Lang.t("Глобальный", "Global", "グローバル", "Global", "Global"), "Русский", "English", "日本語", "Français", "Español");
        DropdownModule langDrop = new DropdownModule(
                Lang.t("Язык", "Language", "言語", "Langue", "Idioma"), langs, fs.armorDurabilityAlertLang);
        langDrop.setOnChange(v -> { fs.armorDurabilityAlertLang = v; fs.save(); });
        sc.addChild(langDrop);

        // Threshold multi-select dropdown, stored as a bit mask
        sc.addChild(new SeparatorModule(Lang.t("Пороги", "Thresholds", "しきい値", "Seuils", "Umbrales")));
        // Label i corresponds to bit i of the mask: bit 0 is "25" and bit 5 is "1".
        java.util.List<String> thresholdLabels = java.util.List.of("25", "20", "15", "10", "5", "1");
        // The array length must match the six labels and the six bits tested below.
        boolean[] thresholdSel = new boolean[6];
        for (int i = 0; i < 6; i++) {
            // This decodes the mask into per-label flags. For example, mask 0b000101 (5) sets
            // entries 0 and 2, so "25" and "15" start selected.
            thresholdSel[i] = (fs.armorDurabilityAlertThresholdMask & (1 << i)) != 0;
        }
        AnyDropdownModule threshDrop = new AnyDropdownModule(
                Lang.t("Пороговые значения", "Threshold Values", "しきい値選択", "Valeurs seuils", "Valores umbrales"),
                thresholdLabels, thresholdSel);
        // Only the toggled bit changes. Choosing idx 3 ("10") ORs in 8, and deselecting it ANDs
        // with ~8, so the other bits, including any above bit 5, keep their values.
        threshDrop.setOnChange((idx, on) -> {
            if (on) fs.armorDurabilityAlertThresholdMask |= (1 << idx);
            else fs.armorDurabilityAlertThresholdMask &= ~(1 << idx);
            // Each single toggle is saved at once, so the mask on disk follows every click.
            fs.save();
        });
        sc.addChild(threshDrop);

        sc.addChild(new SeparatorModule(Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(sc, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"),
                fs.armorDurabilityAlertBgColor, v -> { fs.armorDurabilityAlertBgColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Текст", "Text", "テキスト", "Texte", "Texto"),
                fs.armorDurabilityAlertTextColor, v -> { fs.armorDurabilityAlertTextColor = v; fs.save(); });

        // Reset covers every field in this group.
        sc.addChild(new ButtonModule(
                Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
                () -> {
                    fs.armorDurabilityAlertEnabled = false;
                    fs.armorDurabilityAlertScale = 1.0f;
                    // Language index 0 selects the "Global" entry of langs.
                    fs.armorDurabilityAlertLang = 0;
                    // 0b111111 sets all six bits, so after reset every threshold from 25 down to 1
                    // is selected.
                    fs.armorDurabilityAlertThresholdMask = 0b111111;
                    // Background and text are reset to fixed ARGB values.
                    fs.armorDurabilityAlertBgColor = 0xCC121212;
                    fs.armorDurabilityAlertTextColor = 0xFFFFFFFF;
                    fs.save(); onRebuild.run();
                }));
    }

    /* ═══════════════════════════════════════════════════════════════════════════
     *  Screen Vignette panel
     * ═══════════════════════════════════════════════════════════════════════════ */
    private static void buildScreenVignette(SuperCategoryModule sc,
                                             FeatureSettings fs, Runnable onRebuild) {
        // Fills the Screen Vignette group: an enable toggle, two sliders, one color picker and a
        // reset button.
        ToggleModule toggle = new ToggleModule(
                Lang.t("Виньетка экрана", "Screen Vignette", "スクリーンビネット", "Vignette écran", "Viñeta pantalla"),
                fs.screenVignetteEnabled);
        toggle.setOnChange(v -> { fs.screenVignetteEnabled = v; fs.save(); });
        sc.addChild(toggle);

        // Pulse speed ranges from 0.1 to 5.0.
        SliderModule pulse = new SliderModule(
                Lang.t("Скорость пульсации", "Pulse Speed", "パルス速度", "Vitesse pulse", "Velocidad pulso"),
                0.1f, 5.0f, fs.screenVignettePulseSpeed);
        pulse.setOnChange(v -> { fs.screenVignettePulseSpeed = v; fs.save(); });
        sc.addChild(pulse);

        // Intensity ranges from 0.1 to 1.0, so the slider cannot set it to zero.
        SliderModule intensity = new SliderModule(
                Lang.t("Интенсивность", "Intensity", "強度", "Intensité", "Intensidad"),
                0.1f, 1.0f, fs.screenVignetteIntensity);
        intensity.setOnChange(v -> { fs.screenVignetteIntensity = v; fs.save(); });
        sc.addChild(intensity);

        sc.addChild(new SeparatorModule(Lang.t("Цвет пульсации", "Pulse Color", "パルス色", "Couleur pulse", "Color pulso")));
        // screenVignetteColor keeps only the low 24 bits. The picker is given the stored value
        // with the top byte forced to 0xFF, and the top byte is masked off again on save. For
        // example, stored 0x00CC0000 shows as 0xFFCC0000, and a pick of 0x80112233 is stored as
        // 0x00112233, so any alpha chosen in the picker is discarded.
        addColorPicker(sc, Lang.t("Цвет виньетки", "Vignette Color", "ビネット色", "Couleur vignette", "Color viñeta"),
                0xFF000000 | fs.screenVignetteColor, v -> { fs.screenVignetteColor = v & 0x00FFFFFF; fs.save(); });

        sc.addChild(new ButtonModule(
                Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
                () -> {
                    fs.screenVignetteEnabled = false;
                    fs.screenVignettePulseSpeed = 1.0f;
                    fs.screenVignetteIntensity = 0.8f;
                    // The reset color's top byte is zero, matching the 24-bit form the picker
                    // callback stores.
                    fs.screenVignetteColor = 0x00CC0000;
                    fs.save(); onRebuild.run();
                }));
    }

    /* ═══════════════════════════════════════════════════════════════════════════
     *  Hit Sounds panel
     * ═══════════════════════════════════════════════════════════════════════════ */
    private static void buildHitSounds(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        // Fills the Hit Sounds group. The sound list, the selected index, previews and the file
        // picker all come from the HitSoundManager singleton, while the chosen file name and
        // volume live in FeatureSettings.
        HitSoundManager hsm = HitSoundManager.getInstance();

        ToggleModule toggle = new ToggleModule(
                Lang.t("Хит Звуки", "Hit Sounds", "ヒットサウンド", "Sons de coup", "Sonidos de golpe"),
                fs.hitSoundEnabled);
        toggle.setOnChange(v -> { fs.hitSoundEnabled = v; fs.save(); });
        sc.addChild(toggle);

        // Sound selection dropdown — reads from HitSoundManager
        List<String> sounds = hsm.getSoundList();
        // The initial selection comes from HitSoundManager rather than from an index stored in
        // FeatureSettings, because fs keeps the file name, not a position.
        int selIdx = hsm.resolveSelectedIndex();

        DropdownModule soundDrop = new DropdownModule(
                Lang.t("Звук крит-удара", "Crit Sound", "クリット音", "Son critique", "Sonido crítico"),
                sounds, selIdx);
        // Each time the dropdown opens, its options and selection are replaced with fresh results
        // from HitSoundManager. The list therefore matches getSoundList at open time, not at build
        // time.
        soundDrop.setOnOpen(() -> {
            List<String> fresh = hsm.getSoundList();
            int idx = hsm.resolveSelectedIndex();
            soundDrop.replaceOptions(fresh, idx);
        });
        // The callback reads the selected option's text instead of using i, because the stored
        // setting is a name and the option list may have been replaced since build.
        soundDrop.setOnChange(i -> {
            String selected = soundDrop.getSelectedOption();
            // "Default" is compared as a fixed, unlocalized string and maps to an empty
            // hitSoundFile.
            if ("Default".equals(selected)) {
                fs.hitSoundFile = "";
            } else {
                // Any other choice is stored by its name and played once as a preview. Choosing
                // "Default" plays nothing.
                fs.hitSoundFile = selected;
                hsm.playPreview(selected);
            }
            fs.save();
        });
        sc.addChild(soundDrop);

        // Volume slider
        SliderModule volSlider = new SliderModule(
                Lang.t("Громкость", "Volume", "音量", "Volume", "Volumen"),
                0f, 100f, fs.hitSoundVolume * 100f);
        // The slider shows 0–100 while the field holds a fraction. Dragging to 75 stores 0.75, and
        // a stored 0.4 is shown as 40.
        volSlider.setOnChange(v -> {
            fs.hitSoundVolume = v / 100f;
            fs.save();
        });
        sc.addChild(volSlider);

        // File picker button
        sc.addChild(new ButtonModule(
                Lang.t("Выбрать файл...", "Choose File...", "ファイル選択...", "Choisir fichier...", "Elegir archivo..."),
                () -> hsm.openFilePicker(onRebuild)));

        // Reset clears the enable flag and the file choice, but leaves the volume unchanged.
        sc.addChild(new ButtonModule(
                Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
                () -> {
                    fs.hitSoundEnabled = false;
                    // An empty string is the same value the dropdown callback writes for
                    // "Default".
                    fs.hitSoundFile = "";
                    fs.save(); onRebuild.run();
                }));
    }

    /* ═══════════════════════════════════════════════════════════════════════════
     *  Quick Disconnect panel
     * ═══════════════════════════════════════════════════════════════════════════ */
    private static void buildQuickDisconnect(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        // Fills the Quick Disconnect group with a toggle, a key binding and a reset button, all
        // bound to quickDisconnect fields.
        ToggleModule toggle = new ToggleModule(
                Lang.t("Включить бинд", "Enable Bind", "バインド有効", "Activer raccourci", "Activar atajo"),
                fs.quickDisconnectEnabled);
        toggle.setOnChange(v -> { fs.quickDisconnectEnabled = v; fs.save(); });
        sc.addChild(toggle);

        // The key binding starts from the stored key code, and the callback stores the new code.
        KeyBindModule kb = new KeyBindModule(
                Lang.t("Клавиша", "Hotkey", "ホットキー", "Touche", "Tecla"),
                fs.quickDisconnectKey);
        kb.setOnChange(v -> { fs.quickDisconnectKey = v; fs.save(); });
        sc.addChild(kb);

        sc.addChild(new ButtonModule(
                Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
                () -> {
                    fs.quickDisconnectEnabled = false;
                    // Reset writes -1 to the key field, and the rebuild then shows that value in a
                    // fresh KeyBindModule.
                    fs.quickDisconnectKey = -1;
                    fs.save(); onRebuild.run();
                }));
    }

    /* ═══════════════════════════════════════════════════════════════════════════
     *  Color picker helper
     * ═══════════════════════════════════════════════════════════════════════════ */
    private static void addColorPicker(SuperCategoryModule sc, String label,
                                       int defaultColor, IntSetter setter) {
        // Despite its name, defaultColor is the current stored color used as the picker's starting
        // value.
        ColorPickerModule cp = new ColorPickerModule(label, defaultColor);
        // The change callback takes no argument, so the value is read from cp.getArgb() at the
        // moment of the change, and the setter receives the full ARGB int.
        cp.setOnChange(() -> setter.set(cp.getArgb()));
        sc.addChild(cp);
    }

    /**
     * IntSetter takes a primitive int, so color callbacks avoid the boxing that Consumer<Integer>
     * would add.
     */
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    interface IntSetter { void set(int value); }

    /* ═══════════════════════════════════════════════════════════════════════════
     *  Font dropdown helper — builds dynamic list from GuiFont
     * ═══════════════════════════════════════════════════════════════════════════ */
    private static void addFontDropdown(SuperCategoryModule sc,
                                         String currentFontId,
                                         java.util.function.Consumer<String> setter) {
        // GuiFont.invalidate() runs on every call, before the labels and index are read. The
        // combat page calls this helper three times, so it runs three times per build.
        com.lorrotro.iqszclient.gui.settings.GuiFont.invalidate();
        // Labels are fetched in the current GUI language, but the stored value stays a
        // language-independent font id.
        int lang = com.lorrotro.iqszclient.gui.settings.GuiSettings.getInstance().getLanguage();
        java.util.List<String> labels = com.lorrotro.iqszclient.gui.settings.GuiFont.getLabels(lang);
        // The stored font id is mapped to its position in labels to preselect the matching entry.
        int idx = com.lorrotro.iqszclient.gui.settings.GuiFont.indexOfId(currentFontId);
        DropdownModule dd = new DropdownModule(
                Lang.t("Шрифт", "Font", "フォント", "Police", "Fuente"), labels, idx);
        // The chosen index is converted back to a font id with getIdAt, so the settings field
        // always holds an id, never a display label.
        dd.setOnChange(i -> setter.accept(
                com.lorrotro.iqszclient.gui.settings.GuiFont.getIdAt(i)));
        sc.addChild(dd);
    }
}
