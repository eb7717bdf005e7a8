/*
 * Fills a settings Category with one SuperCategoryModule per client feature, each holding toggles,
 * sliders, dropdowns, color pickers, text fields and buttons seeded from the FeatureSettings
 * singleton. Every control's change callback writes the new value straight into the matching
 * FeatureSettings field and calls save(), so that object is the state shared between this GUI and
 * the feature code. Reset and clear buttons overwrite several fields at once and then run the
 * caller's onRebuild callback, because each control receives its value only when constructed and
 * would otherwise keep showing the old one. A few sections also push selections into manager
 * singletons (hand-view presets, container search, ore highlight) and write their serialized form
 * back into string fields. Private helpers build the longer sections and the shared font-dropdown
 * and color-picker rows.
 */
package com.lorrotro.iqszclient.gui.feature;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.feature.HandViewPresets;
import com.lorrotro.iqszclient.feature.ItemRegistry;
import com.lorrotro.iqszclient.gui.component.AnyDropdownModule;
import com.lorrotro.iqszclient.gui.component.AnySearchDropdownModule;
import com.lorrotro.iqszclient.gui.component.ButtonModule;
import com.lorrotro.iqszclient.gui.component.Category;
import com.lorrotro.iqszclient.gui.component.ColorPickerModule;
import com.lorrotro.iqszclient.gui.component.DropdownModule;
import com.lorrotro.iqszclient.gui.component.HotbarSlotGridModule;
import com.lorrotro.iqszclient.gui.component.KeyBindModule;
import com.lorrotro.iqszclient.gui.component.SeparatorModule;
import com.lorrotro.iqszclient.gui.component.SliderModule;
import com.lorrotro.iqszclient.gui.component.SuperCategoryModule;
import com.lorrotro.iqszclient.gui.component.TextFieldModule;
import com.lorrotro.iqszclient.gui.component.ToggleModule;
import com.lorrotro.iqszclient.gui.settings.GuiFont;
import com.lorrotro.iqszclient.gui.settings.GuiSettings;
import com.lorrotro.iqszclient.gui.settings.Lang;
import com.lorrotro.iqszclient.notepad.NotepadManager;
import com.lorrotro.iqszclient.notepad.NotepadScreen;
import com.lorrotro.iqszclient.orehighlight.OreHighlightManager;
import com.lorrotro.iqszclient.search.ContainerSearchManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1306;
import net.minecraft.class_310;

/**
 * Static-only builder limited to the client environment by Fabric's Environment annotation; it
 * holds no state of its own, and everything a control changes lives in FeatureSettings or one of
 * the manager singletons.
 */
@Environment(EnvType.CLIENT)
public final class OtherCategoryBuilder {

    /**
     * Private constructor so the class is used only through the static build method.
     */
    private OtherCategoryBuilder() {}

    /**
     * Adds every supercategory to cat in a fixed order, which is the order they appear in. Several
     * sections read state at build time (whether a GPS target or death point exists, whether any
     * hand-view presets exist), so onRebuild must rebuild the whole tab by calling build again;
     * otherwise the conditional rows go stale after the buttons that change that state.
     */
    public static void build(Category cat, Runnable onRebuild) {
        // This single settings instance is captured by every callback below; the callbacks mutate
        // it in place, so rebuilding re-reads the current values from the same object.
        FeatureSettings fs = FeatureSettings.getInstance();

        // ── Block Highlight Supercategory ──
        SuperCategoryModule bhSC = new SuperCategoryModule(
            Lang.t("Подсветка блоков", "Block Highlight", "ブロック強調", "Surbrillance bloc", "Resaltado bloque"));

        // Toggle pattern repeated throughout: the constructor takes the current boolean, and
        // setOnChange stores the new value and saves right away, with no separate apply step.
        ToggleModule bhToggle = new ToggleModule(
            Lang.t("Подсветка блоков", "Block Highlight", "ブロック強調", "Surbrillance bloc", "Resaltado bloque"),
            fs.blockHighlightEnabled);
        // Persisting in the callback means a setting survives even if the screen is closed without
        // further action.
        bhToggle.setOnChange(v -> { fs.blockHighlightEnabled = v; fs.save(); });
        bhSC.addChild(bhToggle);

        // Separators only label a group of rows; they carry no setting.
        bhSC.addChild(new SeparatorModule(Lang.t("Цвета подсветки", "Highlight Colors", "強調色", "Couleurs surbrillance", "Colores resalte")));

        // The picker is seeded with the current ARGB value and the lambda is the IntSetter that
        // receives the picker's value on every change.
        addColorPicker(bhSC, Lang.t("Обводка", "Outline", "輪郭", "Contour", "Contorno"),
            fs.blockHighlightOutlineColor, v -> { fs.blockHighlightOutlineColor = v; fs.save(); });
        addColorPicker(bhSC, Lang.t("Заливка", "Fill", "塗りつぶし", "Remplissage", "Relleno"),
            fs.blockHighlightFillColor, v -> { fs.blockHighlightFillColor = v; fs.save(); });

        // Resetting writes fixed default colors into the settings, then rebuilds so the two
        // pickers above are recreated showing the new values instead of the ones they were built
        // with.
        bhSC.addChild(new ButtonModule(Lang.t("Сбросить цвета", "Reset Colors", "色リセット", "Réinit. couleurs", "Reiniciar colores"),
            () -> {
                fs.blockHighlightOutlineColor = 0xFF9B76FC;
                fs.blockHighlightFillColor = 0x339B76FC;
                fs.save();
                // Without this call the color pickers would keep displaying the colors from before
                // the reset even though the settings have changed.
                onRebuild.run();
            }));

        cat.addModule(bhSC);

        // ── Aspect Ratio Supercategory ──
        SuperCategoryModule arSC = new SuperCategoryModule(
            Lang.t("Соотношение сторон", "Aspect Ratio", "アスペクト比", "Ratio aspect", "Relación aspecto"));

        ToggleModule arToggle = new ToggleModule(
            Lang.t("Соотношение сторон", "Aspect Ratio", "アスペクト比", "Ratio aspect", "Relación aspecto"),
            fs.aspectRatioEnabled);
        arToggle.setOnChange(v -> { fs.aspectRatioEnabled = v; fs.save(); });
        arSC.addChild(arToggle);

        // The stored setting is the index into this list, not the text, so fs.aspectRatioType 1
        // means "16:9"; reordering or inserting entries changes the meaning of values already
        // saved.
        List<String> ratios = List.of("4:3", "16:9", "16:10", "21:9", "3:2", "5:4", "32:9", "18:9", "5:3", "11:9", "22:15");
        DropdownModule ratioDrop = new DropdownModule(
            Lang.t("Формат", "Format", "フォーマット", "Format", "Formato"),
            ratios, fs.aspectRatioType);
        // The dropdown reports the chosen index, which is stored as is; with 11 entries the valid
        // range is 0 to 10.
        ratioDrop.setOnChange(i -> { fs.aspectRatioType = i; fs.save(); });
        arSC.addChild(ratioDrop);

        cat.addModule(arSC);

        // ── Hand View Supercategory ──
        SuperCategoryModule hvSC = new SuperCategoryModule(
            Lang.t("Вид руки", "Hand View", "手のビュー", "Vue main", "Vista mano"));

        ToggleModule hvToggle = new ToggleModule(
            Lang.t("Вид руки", "Hand View", "手のビュー", "Vue main", "Vista mano"),
            fs.handViewEnabled);
        hvToggle.setOnChange(v -> { fs.handViewEnabled = v; fs.save(); });
        hvSC.addChild(hvToggle);

        // Determine which hand is actually in the main/off role based on the user's
        // configured primary hand.
        class_310 mc = class_310.method_1551();
        // Default labels assume the main hand is on the right; they are swapped below only when
        // the client options can be read.
        String mainSide = Lang.t("Правая", "Right", "右", "Droite", "Derecha");
        String offSide = Lang.t("Левая", "Left", "左", "Gauche", "Izquierda");
        // If either the client instance or its options object is null, the defaults above are kept
        // and the tab still builds.
        if (mc != null && mc.field_1690 != null) {
            class_1306 arm = mc.field_1690.method_42552().method_41753();
            // When the configured arm equals class_1306.field_6182 the two side labels are
            // exchanged; only the separator text changes, the settings fields for main and off
            // hand stay the same.
            if (arm == class_1306.field_6182) {
                mainSide = Lang.t("Левая", "Left", "左", "Gauche", "Izquierda");
                offSide = Lang.t("Правая", "Right", "右", "Droite", "Derecha");
            }
        }

        // ── Main Hand section ──
        hvSC.addChild(new SeparatorModule(
            Lang.t("Главная рука", "Main Hand", "メインハンド", "Main principale", "Mano principal") + " (" + mainSide + ")"));

        // The main-hand group: an enable toggle followed by three offset sliders and three
        // rotation sliders, all writing to the handView* fields.
        ToggleModule hvMainEnabled = new ToggleModule(
            Lang.t("Включить для главной руки", "Enable Main Hand", "メインハンド有効", "Activer main princ.", "Activar mano princ."),
            fs.handViewMainEnabled);
        hvMainEnabled.setOnChange(v -> { fs.handViewMainEnabled = v; fs.save(); });
        hvSC.addChild(hvMainEnabled);

        // Offsets use a range of -1.0 to 1.0; the rotation sliders below use -180 to 180, so a
        // full turn in either direction is reachable.
        SliderModule hvX = new SliderModule(Lang.t("Смещение X", "Offset X", "オフセットX", "Décalage X", "Desplaz. X"),
            -1.0f, 1.0f, fs.handViewX);
        hvX.setOnChange(v -> { fs.handViewX = v; fs.save(); });
        hvSC.addChild(hvX);

        SliderModule hvY = new SliderModule(Lang.t("Смещение Y", "Offset Y", "オフセットY", "Décalage Y", "Desplaz. Y"),
            -1.0f, 1.0f, fs.handViewY);
        hvY.setOnChange(v -> { fs.handViewY = v; fs.save(); });
        hvSC.addChild(hvY);

        SliderModule hvZ = new SliderModule(Lang.t("Смещение Z", "Offset Z", "オフセットZ", "Décalage Z", "Desplaz. Z"),
            -1.0f, 1.0f, fs.handViewZ);
        hvZ.setOnChange(v -> { fs.handViewZ = v; fs.save(); });
        hvSC.addChild(hvZ);

        // Rotation sliders store the raw slider value; for example dragging to the middle of the
        // track stores 0 when the range is symmetric around zero.
        SliderModule hvRX = new SliderModule(Lang.t("Вращение X", "Rotation X", "回転X", "Rotation X", "Rotación X"),
            -180f, 180f, fs.handViewRotX);
        hvRX.setOnChange(v -> { fs.handViewRotX = v; fs.save(); });
        hvSC.addChild(hvRX);

        SliderModule hvRY = new SliderModule(Lang.t("Вращение Y", "Rotation Y", "回転Y", "Rotation Y", "Rotación Y"),
            -180f, 180f, fs.handViewRotY);
        hvRY.setOnChange(v -> { fs.handViewRotY = v; fs.save(); });
        hvSC.addChild(hvRY);

        SliderModule hvRZ = new SliderModule(Lang.t("Вращение Z", "Rotation Z", "回転Z", "Rotation Z", "Rotación Z"),
            -180f, 180f, fs.handViewRotZ);
        hvRZ.setOnChange(v -> { fs.handViewRotZ = v; fs.save(); });
        hvSC.addChild(hvRZ);

        // ── Off Hand section ──
        hvSC.addChild(new SeparatorModule(
            Lang.t("Вторая рука", "Off Hand", "オフハンド", "Main secondaire", "Mano secundaria") + " (" + offSide + ")"));

        // The off-hand group mirrors the main-hand one exactly but writes to the handOffView*
        // fields, so the two hands can be positioned independently.
        ToggleModule hvOffEnabled = new ToggleModule(
            Lang.t("Включить для второй руки", "Enable Off Hand", "オフハンド有効", "Activer main sec.", "Activar mano sec."),
            fs.handViewOffEnabled);
        hvOffEnabled.setOnChange(v -> { fs.handViewOffEnabled = v; fs.save(); });
        hvSC.addChild(hvOffEnabled);

        // Same -1.0 to 1.0 offset range as the main hand, so presets and resets treat both hands
        // alike.
        SliderModule hvOX = new SliderModule(Lang.t("Смещение X", "Offset X", "オフセットX", "Décalage X", "Desplaz. X"),
            -1.0f, 1.0f, fs.handOffViewX);
        hvOX.setOnChange(v -> { fs.handOffViewX = v; fs.save(); });
        hvSC.addChild(hvOX);

        SliderModule hvOY = new SliderModule(Lang.t("Смещение Y", "Offset Y", "オフセットY", "Décalage Y", "Desplaz. Y"),
            -1.0f, 1.0f, fs.handOffViewY);
        hvOY.setOnChange(v -> { fs.handOffViewY = v; fs.save(); });
        hvSC.addChild(hvOY);

        SliderModule hvOZ = new SliderModule(Lang.t("Смещение Z", "Offset Z", "オフセットZ", "Décalage Z", "Desplaz. Z"),
            -1.0f, 1.0f, fs.handOffViewZ);
        hvOZ.setOnChange(v -> { fs.handOffViewZ = v; fs.save(); });
        hvSC.addChild(hvOZ);

        SliderModule hvORX = new SliderModule(Lang.t("Вращение X", "Rotation X", "回転X", "Rotation X", "Rotación X"),
            -180f, 180f, fs.handOffViewRotX);
        hvORX.setOnChange(v -> { fs.handOffViewRotX = v; fs.save(); });
        hvSC.addChild(hvORX);

        SliderModule hvORY = new SliderModule(Lang.t("Вращение Y", "Rotation Y", "回転Y", "Rotation Y", "Rotación Y"),
            -180f, 180f, fs.handOffViewRotY);
        hvORY.setOnChange(v -> { fs.handOffViewRotY = v; fs.save(); });
        hvSC.addChild(hvORY);

        SliderModule hvORZ = new SliderModule(Lang.t("Вращение Z", "Rotation Z", "回転Z", "Rotation Z", "Rotación Z"),
            -180f, 180f, fs.handOffViewRotZ);
        hvORZ.setOnChange(v -> { fs.handOffViewRotZ = v; fs.save(); });
        hvSC.addChild(hvORZ);

        // Resetting re-enables both hands and zeroes all twelve offset and rotation values, then
        // rebuilds so every slider shows zero.
        hvSC.addChild(new ButtonModule(
            Lang.t("Сбросить вид руки", "Reset Hand View", "手ビューリセット", "Réinit. vue main", "Reiniciar vista"),
            () -> {
                fs.handViewMainEnabled = true; fs.handViewOffEnabled = true;
                fs.handViewX = 0; fs.handViewY = 0; fs.handViewZ = 0;
                fs.handViewRotX = 0; fs.handViewRotY = 0; fs.handViewRotZ = 0;
                fs.handOffViewX = 0; fs.handOffViewY = 0; fs.handOffViewZ = 0;
                fs.handOffViewRotX = 0; fs.handOffViewRotY = 0; fs.handOffViewRotZ = 0;
                fs.save();
                onRebuild.run();
            }));

        // ── Presets section ──
        hvSC.addChild(new SeparatorModule(
            Lang.t("Пресеты", "Presets", "プリセット", "Préréglages", "Ajustes")));

        // The preset store is a singleton separate from FeatureSettings; saving copies the current
        // hand-view values into it and applying copies a preset back into fs.
        HandViewPresets hvp = HandViewPresets.getInstance();
        TextFieldModule presetNameTf = new TextFieldModule(
            Lang.t("Название пресета", "Preset Name", "プリセット名", "Nom préréglage", "Nombre ajuste"));
        // Preset names longer than 24 characters cannot be typed into the field.
        presetNameTf.setMaxLength(24);
        hvSC.addChild(presetNameTf);

        hvSC.addChild(new ButtonModule(
            Lang.t("Сохранить пресет", "Save Preset", "保存", "Sauvegarder", "Guardar"),
            () -> {
                // Surrounding whitespace is trimmed and a blank name does nothing, so a name of
                // only spaces never creates a preset.
                String name = presetNameTf.getText().trim();
                if (!name.isEmpty()) {
                    hvp.savePreset(name, fs);
                    // Rebuilding is what makes a newly saved preset appear, because the dropdown
                    // below is built from the preset list at build time.
                    onRebuild.run();
                }
            }));

        // The dropdown and its Apply and Delete buttons are only created when presets exist; with
        // none, the section ends after the Save button.
        if (!hvp.isEmpty()) {
            List<String> presetNames = hvp.getNames();
            // A one-element array holds the selected index so the dropdown callback can update it
            // while the Apply and Delete lambdas read it, which a plain local variable captured by
            // lambdas cannot allow.
            int[] selIdx = {0};
            // The dropdown starts on index 0, matching the initial value of selIdx, so pressing
            // Apply without touching the dropdown applies the first preset.
            DropdownModule presetDrop = new DropdownModule(
                Lang.t("Пресеты", "Presets", "プリセット", "Préréglages", "Ajustes"),
                presetNames, 0);
            presetDrop.setOnChange(i -> selIdx[0] = i);
            hvSC.addChild(presetDrop);

            hvSC.addChild(new ButtonModule(
                Lang.t("Применить", "Apply", "適用", "Appliquer", "Aplicar"),
                () -> {
                    // Applying overwrites the hand-view fields in fs, so the tab is rebuilt to
                    // reseed all hand-view sliders and toggles from the new values.
                    hvp.applyByIndex(selIdx[0], fs);
                    onRebuild.run();
                }));

            hvSC.addChild(new ButtonModule(
                Lang.t("Удалить", "Delete", "削除", "Supprimer", "Eliminar"),
                () -> {
                    // After deletion the rebuild recreates the dropdown from the shortened list
                    // and resets the selection to index 0; if the last preset was removed, the
                    // preset rows disappear entirely.
                    hvp.removeByIndex(selIdx[0]);
                    onRebuild.run();
                }));
        }

        cat.addModule(hvSC);

        // ── GPS Supercategory ──
        SuperCategoryModule gpsSC = new SuperCategoryModule(
            Lang.t(".Гпс", "GPS", "GPS", "GPS", "GPS"));

        // Enables the .gps chat command feature; the target coordinates themselves are set
        // elsewhere and only read here.
        ToggleModule gpsToggle = new ToggleModule(
            Lang.t(".gps команда", ".gps Command", ".gpsコマンド", "Commande .gps", "Comando .gps"),
            fs.gpsEnabled);
        gpsToggle.setOnChange(v -> { fs.gpsEnabled = v; fs.save(); });
        gpsSC.addChild(gpsToggle);

        // The current target is shown as a separator line only when one exists, so the text
        // reflects the state at build time.
        if (fs.gpsHasTarget) {
            gpsSC.addChild(new SeparatorModule(gpsTargetLabel(fs)));
        }

        gpsSC.addChild(new SeparatorModule(
            Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(gpsSC, Lang.t("Метка GPS", "GPS Label", "GPSラベル", "Étiquette GPS", "Etiqueta GPS"),
            fs.gpsLabelColor, v -> { fs.gpsLabelColor = v; fs.save(); });
        addColorPicker(gpsSC, Lang.t("Координаты", "Coordinates", "座標", "Coordonnées", "Coordenadas"),
            fs.gpsCoordsColor, v -> { fs.gpsCoordsColor = v; fs.save(); });
        addColorPicker(gpsSC, Lang.t("Расстояние", "Distance", "距離", "Distance", "Distancia"),
            fs.gpsDistColor, v -> { fs.gpsDistColor = v; fs.save(); });

        // Clearing the flag leaves the stored coordinates in place; the rebuild then drops the
        // target line because the check above fails.
        gpsSC.addChild(new ButtonModule(
            Lang.t("Сбросить маркер", "Reset Marker", "マーカーリセット", "Réinit. marqueur", "Reiniciar marcador"),
            () -> {
                fs.gpsHasTarget = false; fs.save(); onRebuild.run();
            }));

        // Restores the three GPS text colors to fixed defaults and rebuilds so the pickers show
        // them.
        gpsSC.addChild(new ButtonModule(
            Lang.t("Сбросить цвета", "Reset Colors", "色リセット", "Réinit. couleurs", "Reiniciar colores"),
            () -> {
                fs.gpsLabelColor = 0xFFFFFFFF;
                fs.gpsCoordsColor = 0xFFFFFFFF;
                fs.gpsDistColor = 0xFFDDDD44;
                fs.save(); onRebuild.run();
            }));

        cat.addModule(gpsSC);

        // ── Item Beam Supercategory ──
        SuperCategoryModule beamSC = new SuperCategoryModule(
            Lang.t("Луч предметов", "Item Beam", "アイテムビーム", "Faisceau objet", "Rayo objeto"));

        ToggleModule beamToggle = new ToggleModule(
            Lang.t("Включить", "Enable", "有効", "Activer", "Activar"),
            fs.itemBeamEnabled);
        beamToggle.setOnChange(v -> { fs.itemBeamEnabled = v; fs.save(); });
        beamSC.addChild(beamToggle);

        // Beam style is stored as an index into this list, so 0 is Classic, 1 Glow and 2 Pulse;
        // the shape dropdown below works the same way with 0 Round and 1 Square.
        List<String> beamStyles = List.of(
            Lang.t("Классика", "Classic", "クラシック", "Classique", "Clásico"),
            Lang.t("Свечение", "Glow", "グロー", "Lueur", "Brillo"),
            Lang.t("Пульс", "Pulse", "パルス", "Pulsation", "Pulso"));
        DropdownModule beamStyleDrop = new DropdownModule(
            Lang.t("Стиль", "Style", "スタイル", "Style", "Estilo"),
            beamStyles, fs.itemBeamStyle);
        beamStyleDrop.setOnChange(i -> { fs.itemBeamStyle = i; fs.save(); });
        beamSC.addChild(beamStyleDrop);

        List<String> beamShapes = List.of(
            Lang.t("Круглый", "Round", "円形", "Rond", "Redondo"),
            Lang.t("Квадратный", "Square", "四角形", "Carré", "Cuadrado"));
        DropdownModule beamShapeDrop = new DropdownModule(
            Lang.t("Форма", "Shape", "形状", "Forme", "Forma"),
            beamShapes, fs.itemBeamShape);
        beamShapeDrop.setOnChange(i -> { fs.itemBeamShape = i; fs.save(); });
        beamSC.addChild(beamShapeDrop);

        // Each beam slider has its own bounds, for example height 0.3 to 4.0 and width 0.01 to
        // 0.3; the stored value is whatever the slider reports within them.
        SliderModule beamHeight = new SliderModule(
            Lang.t("Высота", "Height", "高さ", "Hauteur", "Altura"),
            0.3f, 4.0f, fs.itemBeamHeight);
        beamHeight.setOnChange(v -> { fs.itemBeamHeight = v; fs.save(); });
        beamSC.addChild(beamHeight);

        SliderModule beamWidth = new SliderModule(
            Lang.t("Ширина", "Width", "幅", "Largeur", "Ancho"),
            0.01f, 0.3f, fs.itemBeamWidth);
        beamWidth.setOnChange(v -> { fs.itemBeamWidth = v; fs.save(); });
        beamSC.addChild(beamWidth);

        SliderModule beamSpeed = new SliderModule(
            Lang.t("Скорость", "Speed", "スピード", "Vitesse", "Velocidad"),
            0.2f, 5.0f, fs.itemBeamSpeed);
        beamSpeed.setOnChange(v -> { fs.itemBeamSpeed = v; fs.save(); });
        beamSC.addChild(beamSpeed);

        // Opacity starts at 0.05 rather than 0, so the slider cannot make the beam fully
        // transparent.
        SliderModule beamOpacity = new SliderModule(
            Lang.t("Прозрачность", "Opacity", "不透明度", "Opacité", "Opacidad"),
            0.05f, 1.0f, fs.itemBeamOpacity);
        beamOpacity.setOnChange(v -> { fs.itemBeamOpacity = v; fs.save(); });
        beamSC.addChild(beamOpacity);

        addColorPicker(beamSC, Lang.t("Цвет луча", "Beam Color", "ビーム色", "Couleur faisceau", "Color rayo"),
            fs.itemBeamColor, v -> { fs.itemBeamColor = v; fs.save(); });

        // The reset writes every beam field, including turning the feature off, and rebuilds so
        // the toggle, dropdowns, sliders and picker all match.
        beamSC.addChild(new ButtonModule(
            Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
            () -> {
                fs.itemBeamEnabled = false; fs.itemBeamStyle = 0; fs.itemBeamShape = 0;
                fs.itemBeamHeight = 1.5f; fs.itemBeamWidth = 0.06f; fs.itemBeamSpeed = 1.5f;
                fs.itemBeamColor = 0xFF6C63FF; fs.itemBeamOpacity = 0.7f;
                fs.save(); onRebuild.run();
            }));

        cat.addModule(beamSC);

        // ── Swing / Hit Animation Supercategory ──
        SuperCategoryModule swingSC = new SuperCategoryModule(
            Lang.t("Анимация удара", "Hit Animations", "ヒットアニメ", "Anim. attaque", "Anim. golpe"));

        ToggleModule swingToggle = new ToggleModule(
            Lang.t("Включить", "Enable", "有効", "Activer", "Activar"),
            fs.swingAnimEnabled);
        swingToggle.setOnChange(v -> { fs.swingAnimEnabled = v; fs.save(); });
        swingSC.addChild(swingToggle);

        // The second entry is the literal "1.7" with no translation, so it reads the same in every
        // language; its stored index is 1.
        List<String> swingStyles = List.of(
            Lang.t("Ванилла", "Vanilla", "バニラ", "Vanilla", "Vainilla"),
            "1.7",
            Lang.t("Плавный", "Smooth", "スムーズ", "Fluide", "Suave"),
            Lang.t("Короткий", "Short", "ショート", "Court", "Corto"),
            Lang.t("Отскок", "Bounce", "バウンス", "Rebond", "Rebote"),
            Lang.t("Катана", "Katana", "刀", "Katana", "Katana"));
        DropdownModule swingStyleDrop = new DropdownModule(
            Lang.t("Стиль", "Style", "スタイル", "Style", "Estilo"),
            swingStyles, fs.swingAnimStyle);
        swingStyleDrop.setOnChange(i -> { fs.swingAnimStyle = i; fs.save(); });
        swingSC.addChild(swingStyleDrop);

        swingSC.addChild(new SeparatorModule(
            Lang.t("Параметры", "Parameters", "パラメーター", "Paramètres", "Parámetros")));

        // Smoothness runs 0 to 1 and intensity 0.1 to 2.0; intensity cannot reach zero from the
        // slider.
        SliderModule swingSmooth = new SliderModule(
            Lang.t("Плавность", "Smoothness", "スムーズ度", "Fluidité", "Suavidad"),
            0.0f, 1.0f, fs.swingAnimSmooth);
        swingSmooth.setOnChange(v -> { fs.swingAnimSmooth = v; fs.save(); });
        swingSC.addChild(swingSmooth);

        SliderModule swingIntensity = new SliderModule(
            Lang.t("Интенсивность", "Intensity", "強度", "Intensité", "Intensidad"),
            0.1f, 2.0f, fs.swingAnimIntensity);
        swingIntensity.setOnChange(v -> { fs.swingAnimIntensity = v; fs.save(); });
        swingSC.addChild(swingIntensity);

        // Swing offsets are limited to -0.5 to 0.5 and the rotations below to -45 to 45, much
        // narrower than the hand-view ranges.
        SliderModule swingOffX = new SliderModule(
            Lang.t("Смещение X", "Offset X", "オフセットX", "Décalage X", "Desplaz. X"),
            -0.5f, 0.5f, fs.swingAnimOffsetX);
        swingOffX.setOnChange(v -> { fs.swingAnimOffsetX = v; fs.save(); });
        swingSC.addChild(swingOffX);

        SliderModule swingOffY = new SliderModule(
            Lang.t("Смещение Y", "Offset Y", "オフセットY", "Décalage Y", "Desplaz. Y"),
            -0.5f, 0.5f, fs.swingAnimOffsetY);
        swingOffY.setOnChange(v -> { fs.swingAnimOffsetY = v; fs.save(); });
        swingSC.addChild(swingOffY);

        SliderModule swingRotX = new SliderModule(
            Lang.t("Вращение X", "Rotation X", "回転X", "Rotation X", "Rotación X"),
            -45.0f, 45.0f, fs.swingAnimRotX);
        swingRotX.setOnChange(v -> { fs.swingAnimRotX = v; fs.save(); });
        swingSC.addChild(swingRotX);

        SliderModule swingRotY = new SliderModule(
            Lang.t("Вращение Y", "Rotation Y", "回転Y", "Rotation Y", "Rotación Y"),
            -45.0f, 45.0f, fs.swingAnimRotY);
        swingRotY.setOnChange(v -> { fs.swingAnimRotY = v; fs.save(); });
        swingSC.addChild(swingRotY);

        SliderModule swingRotZ = new SliderModule(
            Lang.t("Вращение Z", "Rotation Z", "回転Z", "Rotation Z", "Rotación Z"),
            -45.0f, 45.0f, fs.swingAnimRotZ);
        swingRotZ.setOnChange(v -> { fs.swingAnimRotZ = v; fs.save(); });
        swingSC.addChild(swingRotZ);

        // Offset Z is added after the three rotation sliders, so it appears below them; placement
        // affects only the display order.
        SliderModule swingOffZ = new SliderModule(
            Lang.t("Смещение Z", "Offset Z", "オフセットZ", "Décalage Z", "Desplaz. Z"),
            -0.5f, 0.5f, fs.swingAnimOffsetZ);
        swingOffZ.setOnChange(v -> { fs.swingAnimOffsetZ = v; fs.save(); });
        swingSC.addChild(swingOffZ);

        // Weapon type filter
        swingSC.addChild(new SeparatorModule(
            Lang.t("Фильтр оружия", "Weapon Filter", "武器フィルター", "Filtre armes", "Filtro armas")));
        // Label positions map to bits of swingWeaponMask: Swords 1, Axes 2, Tridents 4, Maces 8,
        // Empty Hand 16, Other 32, so reordering the list changes what saved masks mean.
        List<String> weaponLabels = List.of(
            Lang.t("Мечи", "Swords", "剣", "Épées", "Espadas"),
            Lang.t("Топоры", "Axes", "斧", "Haches", "Hachas"),
            Lang.t("Трезубцы", "Tridents", "三叉槍", "Tridents", "Tridentes"),
            Lang.t("Булавы", "Maces", "メイス", "Masses", "Mazas"),
            Lang.t("Пустая рука", "Empty Hand", "素手", "Main vide", "Mano vacía"),
            Lang.t("Другое", "Other", "その他", "Autre", "Otro"));
        // Each checkbox starts checked when its bit is set; for example a mask of 5 checks Swords
        // and Tridents only.
        boolean[] weaponSel = {
            (fs.swingWeaponMask & 1) != 0, (fs.swingWeaponMask & 2) != 0,
            (fs.swingWeaponMask & 4) != 0, (fs.swingWeaponMask & 8) != 0,
            (fs.swingWeaponMask & 16) != 0, (fs.swingWeaponMask & 32) != 0};
        AnyDropdownModule weaponDrop = new AnyDropdownModule(
            Lang.t("Оружие", "Weapons", "武器", "Armes", "Armas"), weaponLabels, weaponSel);
        // The changed row index becomes a bit, 1 << idx; turning on Maces (idx 3) with mask 5
        // gives 5 | 8 = 13, and turning it off again gives 13 & ~8 = 5. Other bits are never
        // touched.
        weaponDrop.setOnChange((idx, on) -> {
            int bit = 1 << idx;
            if (on) fs.swingWeaponMask |= bit; else fs.swingWeaponMask &= ~bit;
            fs.save();
        });
        swingSC.addChild(weaponDrop);

        // Independent of the weapon filter; it only stores whether swings that hit nothing also
        // get the custom animation.
        ToggleModule emptySwingToggle = new ToggleModule(
            Lang.t("Анимация без удара", "Animate empty swings", "空振りアニメ", "Anim. coups vides", "Anim. sin golpe"),
            fs.swingOnEmptySwing);
        emptySwingToggle.setOnChange(v -> { fs.swingOnEmptySwing = v; fs.save(); });
        swingSC.addChild(emptySwingToggle);

        // Particle settings
        swingSC.addChild(new SeparatorModule(
            Lang.t("Частицы удара", "Hit Particles", "ヒット粒子", "Particules coup", "Partículas golpe")));

        // The particle color picker below is stored regardless of this toggle, so the color is
        // kept while the toggle is off.
        ToggleModule particleToggle = new ToggleModule(
            Lang.t("Цветные частицы", "Color Particles", "カラー粒子", "Particules color.", "Partículas color"),
            fs.swingParticleColorEnabled);
        particleToggle.setOnChange(v -> { fs.swingParticleColorEnabled = v; fs.save(); });
        swingSC.addChild(particleToggle);

        addColorPicker(swingSC, Lang.t("Цвет частиц", "Particle Color", "粒子色", "Couleur particule", "Color partícula"),
            fs.swingParticleColor, v -> { fs.swingParticleColor = v; fs.save(); });

        // Axis slowness
        swingSC.addChild(new SeparatorModule(
            Lang.t("Замедление осей", "Axis Slowness", "軸スロー", "Lenteur axes", "Lentitud ejes")));
        // Slowness axis rows map to bits of swingSlownessAxes in this order: offset X 1, Y 2, Z 4,
        // rotation X 8, Y 16, Z 32.
        List<String> slownessLabels = List.of(
            Lang.t("Смещ. X", "Offset X", "オフX", "Décal. X", "Despl. X"),
            Lang.t("Смещ. Y", "Offset Y", "オフY", "Décal. Y", "Despl. Y"),
            Lang.t("Смещ. Z", "Offset Z", "オフZ", "Décal. Z", "Despl. Z"),
            Lang.t("Врещ. X", "Rot. X", "回転X", "Rot. X", "Rot. X"),
            Lang.t("Врещ. Y", "Rot. Y", "回転Y", "Rot. Y", "Rot. Y"),
            Lang.t("Врещ. Z", "Rot. Z", "回転Z", "Rot. Z", "Rot. Z"));
        // Initial check states are decoded from the mask the same way as the weapon filter; a mask
        // of 0 leaves every axis unchecked.
        boolean[] slownessSelState = {
            (fs.swingSlownessAxes & 1) != 0, (fs.swingSlownessAxes & 2) != 0,
            (fs.swingSlownessAxes & 4) != 0, (fs.swingSlownessAxes & 8) != 0,
            (fs.swingSlownessAxes & 16) != 0, (fs.swingSlownessAxes & 32) != 0};
        AnyDropdownModule slownessDrop = new AnyDropdownModule(
            Lang.t("Оси замедления", "Slow Axes", "スロー軸", "Axes lents", "Ejes lentos"), slownessLabels, slownessSelState);
        // Same set-or-clear bit update as the weapon filter, applied to the axes mask; for example
        // checking rotation Y (idx 4) on mask 0 stores 16.
        slownessDrop.setOnChange((idx, on) -> {
            int bit = 1 << idx;
            if (on) fs.swingSlownessAxes |= bit; else fs.swingSlownessAxes &= ~bit;
            fs.save();
        });
        swingSC.addChild(slownessDrop);

        // Speed runs from 0.01 to 1.0, so it cannot be set to zero from the slider.
        SliderModule slownessSpeed = new SliderModule(
            Lang.t("Скорость замедл.", "Slowness Speed", "スロー速度", "Vitesse lente", "Vel. lentitud"),
            0.01f, 1.0f, fs.swingSlownessSpeed);
        slownessSpeed.setOnChange(v -> { fs.swingSlownessSpeed = v; fs.save(); });
        swingSC.addChild(slownessSpeed);

        // Resets animation, particle and slowness settings to defaults and rebuilds;
        // swingWeaponMask and swingOnEmptySwing are not written here and keep their values.
        swingSC.addChild(new ButtonModule(
            Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
            () -> {
                fs.swingAnimEnabled = false; fs.swingAnimStyle = 0;
                fs.swingAnimSmooth = 0.5f; fs.swingAnimIntensity = 1.0f;
                fs.swingAnimOffsetX = 0; fs.swingAnimOffsetY = 0; fs.swingAnimOffsetZ = 0;
                fs.swingAnimRotX = 0; fs.swingAnimRotY = 0; fs.swingAnimRotZ = 0;
                fs.swingParticleColorEnabled = false; fs.swingParticleColor = 0xFFFF4444;
                fs.swingSlownessAxes = 0; fs.swingSlownessSpeed = 0.5f;
                fs.save(); onRebuild.run();
            }));

        cat.addModule(swingSC);

        // ── Road to Death Supercategory ──
        SuperCategoryModule deathSC = new SuperCategoryModule(
            Lang.t("Дорога к смерти", "Road to Death", "死への道", "Route vers la mort", "Camino a la muerte"));

        // Road to Death settings: an enable toggle, a particle toggle, spacing and radius sliders,
        // two colors, and the recorded death point display.
        ToggleModule deathToggle = new ToggleModule(
            Lang.t("Включить", "Enable", "有効化", "Activer", "Activar"),
            fs.deathRoadEnabled);
        deathToggle.setOnChange(v -> { fs.deathRoadEnabled = v; fs.save(); });
        deathSC.addChild(deathToggle);

        ToggleModule deathParticles = new ToggleModule(
            Lang.t("Частицы-звёзды", "Star Particles", "星粒子", "Particules étoiles", "Partículas estrella"),
            fs.deathRoadParticles);
        deathParticles.setOnChange(v -> { fs.deathRoadParticles = v; fs.save(); });
        deathSC.addChild(deathParticles);

        // Spacing is limited to 1 to 20 and the radius to 16 to 256, as the labels in blocks
        // indicate.
        SliderModule deathSpacing = new SliderModule(
            Lang.t("Расстояние между точками", "Spacing (blocks)", "間隔 (ブロック)", "Espacement (blocs)", "Espaciado (bloques)"),
            1.0f, 20.0f, fs.deathRoadSpacing);
        deathSpacing.setOnChange(v -> { fs.deathRoadSpacing = v; fs.save(); });
        deathSC.addChild(deathSpacing);

        SliderModule deathRadius = new SliderModule(
            Lang.t("Радиус поиска", "Search Radius", "検索範囲", "Rayon de recherche", "Radio de búsqueda"),
            16.0f, 256.0f, fs.deathRoadRadius);
        deathRadius.setOnChange(v -> { fs.deathRoadRadius = v; fs.save(); });
        deathSC.addChild(deathRadius);

        deathSC.addChild(new SeparatorModule(
            Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(deathSC, Lang.t("Линия", "Line", "線", "Ligne", "Línea"),
            fs.deathRoadLineColor, v -> { fs.deathRoadLineColor = v; fs.save(); });
        addColorPicker(deathSC, Lang.t("Частицы", "Particles", "粒子", "Particules", "Partículas"),
            fs.deathRoadParticleColor, v -> { fs.deathRoadParticleColor = v; fs.save(); });

        // Only the two colors are reset; spacing, radius and the toggles keep their values.
        deathSC.addChild(new ButtonModule(
            Lang.t("Сбросить цвета", "Reset Colors", "色リセット", "Réinit. couleurs", "Reiniciar colores"),
            () -> {
                fs.deathRoadLineColor = 0xCCFFCC00;
                fs.deathRoadParticleColor = 0xFFFFCC00;
                fs.save(); onRebuild.run();
            }));

        // The recorded point is shown with each coordinate rounded to a whole number by %.0f; for
        // example 12.6, 64.0 and -3.2 appear as "Death: 13 / 64 / -3".
        if (fs.deathRoadHasDeath) {
            deathSC.addChild(new SeparatorModule(
                String.format("Death: %.0f / %.0f / %.0f", fs.deathRoadX, fs.deathRoadY, fs.deathRoadZ)));
        } else {
            deathSC.addChild(new SeparatorModule(
                Lang.t("Точка смерти не записана", "No death recorded", "死亡地点なし", "Aucun décès enregistré", "Sin punto de muerte")));
        }

        // Clearing only drops the flag; the coordinates stay stored, and the rebuild switches the
        // line above to the "No death recorded" text.
        deathSC.addChild(new ButtonModule(
            Lang.t("Очистить точку смерти", "Clear Death Point", "死亡地点クリア", "Effacer point de mort", "Borrar punto de muerte"),
            () -> {
                fs.deathRoadHasDeath = false; fs.save(); onRebuild.run();
            }));

        cat.addModule(deathSC);

        // ── Item Highlight 2 Supercategory ──
        SuperCategoryModule ih2SC = new SuperCategoryModule(
            Lang.t("Подцветка предметов 2", "Item Highlight 2", "アイテム強調2", "Surbrillance objet 2", "Resaltado objeto 2"));

        ToggleModule ih2Toggle = new ToggleModule(
            Lang.t("Включить", "Enable", "有効化", "Activer", "Activar"),
            fs.itemHighlight2Enabled);
        ih2Toggle.setOnChange(v -> { fs.itemHighlight2Enabled = v; fs.save(); });
        ih2SC.addChild(ih2Toggle);

        // Style is stored as an index, 0 Static and 1 Pulse.
        List<String> ih2Styles = List.of(
            Lang.t("Статичный", "Static", "静的", "Statique", "Estático"),
            Lang.t("Пульс", "Pulse", "パルス", "Pulsation", "Pulso"));
        DropdownModule ih2StyleDrop = new DropdownModule(
            Lang.t("Стиль обводки", "Outline Style", "輪郭スタイル", "Style contour", "Estilo contorno"),
            ih2Styles, fs.itemHighlight2Style);
        ih2StyleDrop.setOnChange(i -> { fs.itemHighlight2Style = i; fs.save(); });
        ih2SC.addChild(ih2StyleDrop);

        // Outline thickness is limited to 0.5 to 3.0.
        SliderModule ih2Thick = new SliderModule(
            Lang.t("Толщина", "Thickness", "厚み", "Épaisseur", "Grosor"),
            0.5f, 3.0f, fs.itemHighlight2Thickness);
        ih2Thick.setOnChange(v -> { fs.itemHighlight2Thickness = v; fs.save(); });
        ih2SC.addChild(ih2Thick);

        addColorPicker(ih2SC, Lang.t("Цвет обводки", "Outline Color", "輪郭色", "Couleur contour", "Color contorno"),
            fs.itemHighlight2Color, v -> { fs.itemHighlight2Color = v; fs.save(); });

        ih2SC.addChild(new ButtonModule(
            Lang.t("Сбросить цвет", "Reset Color", "色リセット", "Réinit. couleur", "Reiniciar color"),
            () -> {
                fs.itemHighlight2Color = 0xFF6C63FF;
                fs.save(); onRebuild.run();
            }));

        ih2SC.addChild(new SeparatorModule(
            Lang.t("Список предметов", "Item List", "アイテムリスト", "Liste d'objets", "Lista de objetos")));

        // Ids and labels are used as parallel lists: the dropdown shows labels, and the same index
        // is used to look up the id when a row changes.
        List<String> allItems = ItemRegistry.getAllItemIds();
        List<String> allItemLabels = ItemRegistry.getAllItemLabels();
        // The initial checked state comes from comparing the full id list against the stored
        // selection value via ItemRegistry.
        boolean[] ih2Sel = ItemRegistry.buildSelection(allItems, fs.itemHighlight2Items);
        AnySearchDropdownModule ih2Drop = new AnySearchDropdownModule(
            Lang.t("Предметы", "Items", "アイテム", "Objets", "Objetos"), allItemLabels, ih2Sel);
        // ItemRegistry returns the updated selection for the toggled index, which replaces the
        // stored value before saving.
        ih2Drop.setOnChange((idx, on) -> {
            fs.itemHighlight2Items = ItemRegistry.updateSelection(allItems, fs.itemHighlight2Items, idx, on);
            fs.save();
        });
        ih2SC.addChild(ih2Drop);

        // Select All and Deselect All act on the dropdown itself; they do not write fs or call
        // save directly in this code.
        ih2SC.addChild(new ButtonModule(
            Lang.t("Выбрать все", "Select All", "全選択", "Tout sélect.", "Selec. todo"),
            () -> ih2Drop.selectAll()));
        ih2SC.addChild(new ButtonModule(
            Lang.t("Снять все", "Deselect All", "全解除", "Tout désélect.", "Deselec. todo"),
            () -> ih2Drop.deselectAll()));

        cat.addModule(ih2SC);

        // ── Elytra Trails Supercategory ──
        SuperCategoryModule elySC = new SuperCategoryModule(
            Lang.t("Следы от элитр", "Elytra Trails", "エリトラ軌跡", "Traces élytre", "Rastros élitros"));

        // Elytra trail settings: three toggles, a style dropdown, a color and four sliders, all
        // stored in elytraTrail* fields.
        ToggleModule elyToggle = new ToggleModule(
            Lang.t("Включить", "Enable", "有効化", "Activer", "Activar"),
            fs.elytraTrailEnabled);
        elyToggle.setOnChange(v -> { fs.elytraTrailEnabled = v; fs.save(); });
        elySC.addChild(elyToggle);

        ToggleModule elySelf = new ToggleModule(
            Lang.t("Только свои следы", "Own trail only", "自分の軌跡のみ", "Ma trace seulement", "Solo mi rastro"),
            fs.elytraTrailSelfOnly);
        elySelf.setOnChange(v -> { fs.elytraTrailSelfOnly = v; fs.save(); });
        elySC.addChild(elySelf);

        ToggleModule elyLanding = new ToggleModule(
            Lang.t("Следы при приземлении", "Landing Trails", "着地トレイル", "Traces atterrissage", "Rastros aterrizaje"),
            fs.elytraTrailLandingEnabled);
        elyLanding.setOnChange(v -> { fs.elytraTrailLandingEnabled = v; fs.save(); });
        elySC.addChild(elyLanding);

        // Trail style index order: 0 Lines, 1 Chains, 2 Rings, 3 Wide Line.
        List<String> elyStyles = List.of(
            Lang.t("Линии", "Lines", "ライン", "Lignes", "Líneas"),
            Lang.t("Цепи", "Chains", "チェーン", "Chaînes", "Cadenas"),
            Lang.t("Кольца", "Rings", "リング", "Anneaux", "Anillos"),
            Lang.t("Широкая линия", "Wide Line", "広いライン", "Ligne large", "Línea ancha"));
        DropdownModule elyStyleDrop = new DropdownModule(
            Lang.t("Стиль", "Style", "スタイル", "Style", "Estilo"),
            elyStyles, fs.elytraTrailStyle);
        elyStyleDrop.setOnChange(i -> { fs.elytraTrailStyle = i; fs.save(); });
        elySC.addChild(elyStyleDrop);

        addColorPicker(elySC, Lang.t("Цвет", "Color", "色", "Couleur", "Color"),
            fs.elytraTrailColor, v -> { fs.elytraTrailColor = v; fs.save(); });

        SliderModule elyOpacity = new SliderModule(
            Lang.t("Прозрачность", "Opacity", "不透明度", "Opacité", "Opacidad"), 0.05f, 1.0f, fs.elytraTrailOpacity);
        elyOpacity.setOnChange(v -> { fs.elytraTrailOpacity = v; fs.save(); });
        elySC.addChild(elyOpacity);

        SliderModule elyDensity = new SliderModule(
            Lang.t("Густота", "Density", "密度", "Densité", "Densidad"), 0.1f, 3.0f, fs.elytraTrailDensity);
        elyDensity.setOnChange(v -> { fs.elytraTrailDensity = v; fs.save(); });
        elySC.addChild(elyDensity);

        SliderModule elySize = new SliderModule(
            Lang.t("Размер частиц", "Particle Size", "粒子サイズ", "Taille particule", "Tamaño partícula"), 0.2f, 3.0f, fs.elytraTrailSize);
        elySize.setOnChange(v -> { fs.elytraTrailSize = v; fs.save(); });
        elySC.addChild(elySize);

        // Fade time in seconds, limited to 0.5 to 7.0.
        SliderModule elyFade = new SliderModule(
            Lang.t("Затухание (сек)", "Fade (sec)", "フェード (秒)", "Fondu (sec)", "Fundido (seg)"), 0.5f, 7.0f, fs.elytraTrailFadeS);
        elyFade.setOnChange(v -> { fs.elytraTrailFadeS = v; fs.save(); });
        elySC.addChild(elyFade);

        // Resets every elytra trail field, including turning landing trails back on, and rebuilds
        // so all controls match.
        elySC.addChild(new ButtonModule(
            Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
            () -> {
                fs.elytraTrailEnabled = false; fs.elytraTrailStyle = 0;
                fs.elytraTrailColor = 0xFFE0E8FF; fs.elytraTrailOpacity = 0.8f;
                fs.elytraTrailDensity = 1.0f; fs.elytraTrailSize = 1.0f;
                fs.elytraTrailFadeS = 3.0f; fs.elytraTrailSelfOnly = false;
                fs.elytraTrailLandingEnabled = true;
                fs.save(); onRebuild.run();
            }));

        cat.addModule(elySC);

        // ── Armor Transparency Supercategory ──
        SuperCategoryModule atSC = new SuperCategoryModule(
            Lang.t("Прозрачность брони", "Armor Transparency", "防具透明化", "Transparence armure", "Transparencia armadura"));

        // Armor transparency settings: enable and self-only toggles, a slot mask, per-slot alpha
        // sliders, and elytra and cape options.
        ToggleModule atToggle = new ToggleModule(
            Lang.t("Включить", "Enable", "有効化", "Activer", "Activar"),
            fs.armorTransparencyEnabled);
        atToggle.setOnChange(v -> { fs.armorTransparencyEnabled = v; fs.save(); });
        atSC.addChild(atToggle);

        ToggleModule atSelf = new ToggleModule(
            Lang.t("Только своя броня", "Self armor only", "自分の防具のみ", "Armure perso. seul.", "Solo armadura propia"),
            fs.armorTransparencySelfOnly);
        atSelf.setOnChange(v -> { fs.armorTransparencySelfOnly = v; fs.save(); });
        atSC.addChild(atSelf);

        // Slots mask multi-select
        List<String> slotLabels = List.of(
            Lang.t("Шлем", "Helmet", "兜", "Casque", "Casco"),
            Lang.t("Нагрудник", "Chestplate", "胸当て", "Plastron", "Peto"),
            Lang.t("Поножи", "Leggings", "レギンス", "Jambières", "Pantalones"),
            Lang.t("Ботинки", "Boots", "ブーツ", "Bottes", "Botas"));
        // Four checkboxes decoded from the low four bits; a mask of 15 checks every slot.
        boolean[] slotSel = {
            (fs.armorTransparencySlotsMask & 1) != 0,
            (fs.armorTransparencySlotsMask & 2) != 0,
            (fs.armorTransparencySlotsMask & 4) != 0,
            (fs.armorTransparencySlotsMask & 8) != 0};
        AnyDropdownModule slotDrop = new AnyDropdownModule(
            Lang.t("Затронутые слоты", "Affected slots", "対象スロット", "Emplacements affectés", "Ranuras afectadas"),
            slotLabels, slotSel);
        // Same set-or-clear bit update as the other masks; unchecking Leggings (idx 2) on mask 15
        // stores 11.
        slotDrop.setOnChange((idx, on) -> {
            int bit = 1 << idx;
            if (on) fs.armorTransparencySlotsMask |= bit;
            else fs.armorTransparencySlotsMask &= ~bit;
            fs.save();
        });
        atSC.addChild(slotDrop);

        atSC.addChild(new SeparatorModule(
            Lang.t("Прозрачность по слоту", "Alpha per slot", "スロット透明度", "Alpha par emplacement", "Alfa por ranura")));

        // Each alpha slider runs from 0 to 1, one per armor slot.
        SliderModule atHelmet = new SliderModule(
            Lang.t("Шлем", "Helmet", "兜", "Casque", "Casco"), 0f, 1f, fs.armorTransparencyHelmet);
        atHelmet.setOnChange(v -> { fs.armorTransparencyHelmet = v; fs.save(); });
        atSC.addChild(atHelmet);

        SliderModule atChest = new SliderModule(
            Lang.t("Нагрудник", "Chestplate", "胸当て", "Plastron", "Peto"), 0f, 1f, fs.armorTransparencyChestplate);
        atChest.setOnChange(v -> { fs.armorTransparencyChestplate = v; fs.save(); });
        atSC.addChild(atChest);

        SliderModule atLegs = new SliderModule(
            Lang.t("Поножи", "Leggings", "レギンス", "Jambières", "Pantalones"), 0f, 1f, fs.armorTransparencyLeggings);
        atLegs.setOnChange(v -> { fs.armorTransparencyLeggings = v; fs.save(); });
        atSC.addChild(atLegs);

        SliderModule atBoots = new SliderModule(
            Lang.t("Ботинки", "Boots", "ブーツ", "Bottes", "Botas"), 0f, 1f, fs.armorTransparencyBoots);
        atBoots.setOnChange(v -> { fs.armorTransparencyBoots = v; fs.save(); });
        atSC.addChild(atBoots);

        // Elytra sync and cape transparency
        atSC.addChild(new SeparatorModule(
            Lang.t("Элитры и плащ", "Elytra & Cape", "エリトラ＆マント", "Élytre & Cape", "Élitros y capa")));

        // Stores whether the elytra follows the chestplate's transparency setting.
        ToggleModule atElytraSync = new ToggleModule(
            Lang.t("Синхр. элитры с нагрудником", "Sync elytra with chestplate", "エリトラ同期", "Sync élytre pectoral", "Sincr. élitros"),
            fs.elytraTransparencySyncEnabled);
        atElytraSync.setOnChange(v -> { fs.elytraTransparencySyncEnabled = v; fs.save(); });
        atSC.addChild(atElytraSync);

        // Own cape and other players' capes have separate alpha values, both 0 to 1.
        SliderModule capeSelf = new SliderModule(
            Lang.t("Свой плащ", "Own cape", "自分のマント", "Ma cape", "Mi capa"), 0f, 1f, fs.capeTransparencySelf);
        capeSelf.setOnChange(v -> { fs.capeTransparencySelf = v; fs.save(); });
        atSC.addChild(capeSelf);

        SliderModule capeOthers = new SliderModule(
            Lang.t("Плащи других", "Others' capes", "他人のマント", "Capes des autres", "Capas de otros"), 0f, 1f, fs.capeTransparencyOthers);
        capeOthers.setOnChange(v -> { fs.capeTransparencyOthers = v; fs.save(); });
        atSC.addChild(capeOthers);

        // Restores every alpha to 1.0 and turns elytra sync off; the enable toggle, self-only
        // toggle and slot mask are not written here and keep their values.
        atSC.addChild(new ButtonModule(
            Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
            () -> {
                fs.armorTransparencyHelmet = 1.0f;
                fs.armorTransparencyChestplate = 1.0f;
                fs.armorTransparencyLeggings = 1.0f;
                fs.armorTransparencyBoots = 1.0f;
                fs.elytraTransparencySyncEnabled = false;
                fs.capeTransparencySelf = 1.0f;
                fs.capeTransparencyOthers = 1.0f;
                fs.save(); onRebuild.run();
            }));

        cat.addModule(atSC);

        // ── Proximity Tint Supercategory ──
        SuperCategoryModule ptSC = new SuperCategoryModule(
            Lang.t("Тонировка близости", "Proximity Tint", "近接ティント", "Teinte de proximité", "Tinte de proximidad"));

        ToggleModule ptToggle = new ToggleModule(
            Lang.t("Включить", "Enable", "有効化", "Activer", "Activar"),
            fs.proximityTintEnabled);
        ptToggle.setOnChange(v -> { fs.proximityTintEnabled = v; fs.save(); });
        ptSC.addChild(ptToggle);

        // Mode index 0 is Far and 1 is Near; each label keeps the English mode word in front of
        // the translated description.
        List<String> ptModes = Arrays.asList(
            Lang.t("Far (туман вдали)", "Far (fog at distance)", "Far（遠くにフォグ）", "Far (brouillard distant)", "Far (niebla lejana)"),
            Lang.t("Near (оверлей экрана)", "Near (screen overlay)", "Near（スクリーンオーバーレイ）", "Near (superposition écran)", "Near (superposición pantalla)"));
        DropdownModule ptMode = new DropdownModule(
            Lang.t("Режим", "Mode", "モード", "Mode", "Modo"), ptModes, fs.proximityTintMode);
        ptMode.setOnChange(v -> { fs.proximityTintMode = v; fs.save(); });
        ptSC.addChild(ptMode);

        // Radius runs from 7 to 100 blocks.
        SliderModule ptRadius = new SliderModule(
            Lang.t("Радиус (блоки)", "Radius (blocks)", "半径（ブロック）", "Rayon (blocs)", "Radio (bloques)"), 7f, 100f, fs.proximityTintRadius);
        ptRadius.setOnChange(v -> { fs.proximityTintRadius = v; fs.save(); });
        ptSC.addChild(ptRadius);

        // The slider shows a percentage while the setting holds a fraction, so the stored value is
        // multiplied by 100 for display; 0.3 appears as 30.
        SliderModule ptIntensity = new SliderModule(
            Lang.t("Интенсивность (%)", "Intensity (%)", "強度（%）", "Intensité (%)", "Intensidad (%)"), 5f, 100f, fs.proximityTintIntensity * 100f);
        // The callback divides by 100 to store the fraction again; dragging to 45 stores 0.45.
        // With the slider range 5 to 100, the stored value stays between 0.05 and 1.0.
        ptIntensity.setOnChange(v -> { fs.proximityTintIntensity = v / 100f; fs.save(); });
        ptSC.addChild(ptIntensity);

        // Same percent-to-fraction conversion, but the range starts at 0, so the block tint can be
        // switched off from the slider.
        SliderModule ptBlockIntensity = new SliderModule(
            Lang.t("Тонировка блоков (%)", "Block Tint (%)", "ブロックティント(%)", "Teinte blocs (%)", "Tinte bloques (%)"), 0f, 100f, fs.proximityTintBlockOnlyIntensity * 100f);
        ptBlockIntensity.setOnChange(v -> { fs.proximityTintBlockOnlyIntensity = v / 100f; fs.save(); });
        ptSC.addChild(ptBlockIntensity);

        ptSC.addChild(new SeparatorModule(
            Lang.t("Цвет тонировки", "Tint Color", "ティントカラー", "Couleur de teinte", "Color de tinte")));

        addColorPicker(ptSC, Lang.t("Цвет", "Color", "色", "Couleur", "Color"),
            fs.proximityTintColor, v -> { fs.proximityTintColor = v; fs.save(); });

        // Resets the tint to defaults, including a stored intensity of 0.3 that the rebuilt slider
        // shows as 30.
        ptSC.addChild(new ButtonModule(
            Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
            () -> {
                fs.proximityTintEnabled = false; fs.proximityTintRadius = 15f;
                fs.proximityTintIntensity = 0.3f; fs.proximityTintColor = 0xFFFFFFFF;
                fs.proximityTintMode = 0; fs.proximityTintBlockOnlyIntensity = 0f;
                fs.save(); onRebuild.run();
            }));

        cat.addModule(ptSC);

        // ── Strafe Tilt Supercategory ──
        SuperCategoryModule tiltSC = new SuperCategoryModule(
            Lang.t("Наклон при страфе", "Strafe Tilt", "ストレイフティルト", "Inclinaison de straff", "Inclinación de straff"));

        ToggleModule tiltToggle = new ToggleModule(
            Lang.t("Включить", "Enable", "有効化", "Activer", "Activar"),
            fs.strafeTiltEnabled);
        tiltToggle.setOnChange(v -> { fs.strafeTiltEnabled = v; fs.save(); });
        tiltSC.addChild(tiltToggle);

        // Tilt angle in degrees, 1 to 15; the speed slider below runs 1 to 20.
        SliderModule tiltAngle = new SliderModule(
            Lang.t("Угол (°)", "Angle (°)", "角度（°）", "Angle (°)", "Ángulo (°)"), 1f, 15f, fs.strafeTiltAngle);
        tiltAngle.setOnChange(v -> { fs.strafeTiltAngle = v; fs.save(); });
        tiltSC.addChild(tiltAngle);

        SliderModule tiltSpeed = new SliderModule(
            Lang.t("Скорость", "Speed", "スピード", "Vitesse", "Velocidad"), 1f, 20f, fs.strafeTiltSpeed);
        tiltSpeed.setOnChange(v -> { fs.strafeTiltSpeed = v; fs.save(); });
        tiltSC.addChild(tiltSpeed);

        // Resets the enable flag, angle and speed in one step and rebuilds.
        tiltSC.addChild(new ButtonModule(
            Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
            () -> { fs.strafeTiltEnabled = false; fs.strafeTiltAngle = 3f; fs.strafeTiltSpeed = 8f; fs.save(); onRebuild.run(); }));

        cat.addModule(tiltSC);

        // ── Motion Blur Supercategory ──
        SuperCategoryModule blurSC = new SuperCategoryModule(
            Lang.t("Размытие движения", "Motion Blur", "モーションブラー", "Flou de mouvement", "Desenfoque de movimiento"));

        ToggleModule blurToggle = new ToggleModule(
            Lang.t("Включить", "Enable", "有効化", "Activer", "Activar"),
            fs.motionBlurEnabled);
        blurToggle.setOnChange(v -> { fs.motionBlurEnabled = v; fs.save(); });
        blurSC.addChild(blurToggle);

        List<String> blurModes = List.of(
            Lang.t("Динамичный", "Dynamic", "ダイナミック", "Dynamique", "Dinámico"),
            Lang.t("Постоянный", "Constant", "コンスタント", "Constant", "Constante"));
        // Blur mode index 0 is Dynamic and 1 is Constant.
        DropdownModule blurMode = new DropdownModule(
            Lang.t("Режим", "Mode", "モード", "Mode", "Modo"), blurModes, fs.motionBlurMode);
        blurMode.setOnChange(v -> { fs.motionBlurMode = v; fs.save(); });
        blurSC.addChild(blurMode);

        // Coverage runs 0.1 to 5, intensity 0.1 to 1 and angle 0 to 360 degrees.
        SliderModule blurCoverage = new SliderModule(
            Lang.t("Радиус", "Coverage", "カバレッジ", "Couverture", "Cobertura"), 0.1f, 5f, fs.motionBlurCoverage);
        blurCoverage.setOnChange(v -> { fs.motionBlurCoverage = v; fs.save(); });
        blurSC.addChild(blurCoverage);

        SliderModule blurIntensity = new SliderModule(
            Lang.t("Интенсивность", "Intensity", "強度", "Intensité", "Intensidad"), 0.1f, 1f, fs.motionBlurIntensity);
        blurIntensity.setOnChange(v -> { fs.motionBlurIntensity = v; fs.save(); });
        blurSC.addChild(blurIntensity);

        SliderModule blurAngle = new SliderModule(
            Lang.t("Угол (°)", "Angle (°)", "角度（°）", "Angle (°)", "Ángulo (°)"), 0f, 360f, fs.motionBlurAngle);
        blurAngle.setOnChange(v -> { fs.motionBlurAngle = v; fs.save(); });
        blurSC.addChild(blurAngle);

        // Resets every motion blur field and rebuilds so the toggle, dropdown and three sliders
        // show the defaults.
        blurSC.addChild(new ButtonModule(
            Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
            () -> { fs.motionBlurEnabled = false; fs.motionBlurMode = 0; fs.motionBlurCoverage = 1.2f; fs.motionBlurIntensity = 0.5f; fs.motionBlurAngle = 0f; fs.save(); onRebuild.run(); }));

        cat.addModule(blurSC);

        // ── Players supercategory ──
        SuperCategoryModule playersSC = new SuperCategoryModule(
            Lang.t("Игроки", "Players", "プレイヤー", "Joueurs", "Jugadores"));
        // The Players section holds a single toggle and no reset button.
        ToggleModule hidePlayersToggle = new ToggleModule(
            Lang.t("Скрыть других игроков", "Hide Other Players", "他プレイヤー非表示", "Cacher autres joueurs", "Ocultar otros jugadores"),
            fs.hidePlayersEnabled);
        hidePlayersToggle.setOnChange(v -> { fs.hidePlayersEnabled = v; fs.save(); });
        playersSC.addChild(hidePlayersToggle);
        cat.addModule(playersSC);

        // ── Durability alerts supercategory ──
        SuperCategoryModule durSC = new SuperCategoryModule(
            Lang.t("Оповещения прочности", "Durability Alerts", "耐久アラート", "Alertes durabilité", "Alertas durabilidad"));
        // The remaining sections are built by private helpers that receive the same settings
        // object and rebuild callback, so they follow the same write-then-save and
        // reset-then-rebuild rules.
        buildDurabilityAlerts(durSC, fs, onRebuild);
        cat.addModule(durSC);

        // ── Hotbar Lock ──
        SuperCategoryModule hotbarLockSC = new SuperCategoryModule(
            Lang.t("Блокировка хотбара", "Hotbar Lock", "ホットバーロック", "Verrou hotbar", "Bloqueo hotbar"));
        buildHotbarLock(hotbarLockSC, fs, onRebuild);
        cat.addModule(hotbarLockSC);

        // ── Loot Timer ──
        SuperCategoryModule lootTimerSC = new SuperCategoryModule(
            Lang.t("Таймер лута", "Loot Timer", "ルートタイマー", "Minuterie butin", "Temporizador botín"));
        buildLootTimer(lootTimerSC, fs, onRebuild);
        cat.addModule(lootTimerSC);

        // ── Container Search ──
        SuperCategoryModule csSC = new SuperCategoryModule(
            Lang.t("Поиск в контейнерах", "Container Search", "コンテナ検索", "Rech. conteneur", "Búsqueda cont."));
        buildContainerSearch(csSC, fs, onRebuild);
        cat.addModule(csSC);

        // ── Streamer Mode ──
        SuperCategoryModule smSC = new SuperCategoryModule(
            Lang.t("Режим стримера", "Streamer Mode", "ストリーマーモード", "Mode streamer", "Modo streamer"));
        buildStreamerMode(smSC, fs, onRebuild);
        cat.addModule(smSC);

        // ── Notepad ──
        SuperCategoryModule npSC = new SuperCategoryModule(
            Lang.t("Блокнот", "Notepad", "メモ帳", "Bloc-notes", "Bloc de notas"));
        buildNotepad(npSC, fs, onRebuild);
        cat.addModule(npSC);

        // ── Smart Middle-Click ──
        SuperCategoryModule smcSC = new SuperCategoryModule(
            Lang.t("Умн. колесик", "Smart Middle-Click", "スマートクリック", "Clic molette", "Clic rueda"));
        buildSmartMiddleClick(smcSC, fs, onRebuild);
        cat.addModule(smcSC);

        // ── Visible Ore Highlight ──
        SuperCategoryModule ohSC = new SuperCategoryModule(
            Lang.t("Подсветка руд", "Visible Ore Highlight", "鉱石ハイライト", "Surbrillance minerais", "Resalt. minerales"));
        buildOreHighlight(ohSC, fs, onRebuild);
        cat.addModule(ohSC);

        // ── Toggle Sprint / Sneak ──
        SuperCategoryModule tsSC = new SuperCategoryModule(
            Lang.t("Тогл бег/присед", "Toggle Sprint/Sneak", "トグルスプリント", "Bascule sprint", "Sprint/agacharse"));
        buildToggleSprint(tsSC, fs, onRebuild);
        cat.addModule(tsSC);
    }

    /**
     * Builds the hotbar lock section: enable and label toggles, a language and font choice, a
     * per-slot lock grid, a text color and a reset.
     */
    private static void buildHotbarLock(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule enableToggle = new ToggleModule(
            Lang.t("Блокировка хотбара", "Hotbar Lock", "ホットバーロック", "Verrou hotbar", "Bloqueo hotbar"),
            fs.hotbarLockEnabled);
        enableToggle.setOnChange(v -> { fs.hotbarLockEnabled = v; fs.save(); });
        sc.addChild(enableToggle);

        ToggleModule displayClosure = new ToggleModule(
            Lang.t("Показать замок", "Show Lock Label", "ロック表示", "Afficher verrou", "Mostrar bloqueo"),
            fs.hotbarLockDisplayClosure);
        displayClosure.setOnChange(v -> { fs.hotbarLockDisplayClosure = v; fs.save(); });
        sc.addChild(displayClosure);

        // Index 0 is "Global"; the rest are language names written in their own language and left
        // untranslated. This order differs from the language list in the toggle-sprint section, so
        // the two stored indices are not interchangeable.
        List<String> langs = List.of(
            Lang.t("Глобальный", "Global", "グローバル", "Global", "Global"),
            "Русский", "English", "日本語", "Français", "Español");
        DropdownModule langDrop = new DropdownModule(
            Lang.t("Язык", "Language", "言語", "Langue", "Idioma"), langs, fs.hotbarLockLang);
        langDrop.setOnChange(i -> { fs.hotbarLockLang = i; fs.save(); });
        sc.addChild(langDrop);

        // Uses the default "Font" label; the chosen font id, not its index, is stored.
        addFontDropdown(sc, fs.hotbarLockFont, id -> { fs.hotbarLockFont = id; fs.save(); });

        sc.addChild(new SeparatorModule(
            Lang.t("Слоты", "Slots", "スロット", "Emplacements", "Ranuras")));

        // The grid is seeded with the whole locked-slot mask, one bit per slot.
        HotbarSlotGridModule grid = new HotbarSlotGridModule(
            Lang.t("Слоты хотбара", "Hotbar Slots", "ホットバースロット", "Emplacements hotbar", "Ranuras hotbar"),
            fs.hotbarLockedSlotsMask);
        // Locking slot 3 on an empty mask stores 1 << 3 = 8; unlocking it clears only that bit.
        grid.setOnChange((slot, locked) -> {
            if (locked) fs.hotbarLockedSlotsMask |= (1 << slot);
            else fs.hotbarLockedSlotsMask &= ~(1 << slot);
            fs.save();
        });
        sc.addChild(grid);

        sc.addChild(new SeparatorModule(
            Lang.t("Цвет", "Color", "色", "Couleur", "Color")));
        addColorPicker(sc, Lang.t("Цвет текста", "Text Color", "テキスト色", "Couleur texte", "Color texto"),
            fs.hotbarLockTextColor, v -> { fs.hotbarLockTextColor = v; fs.save(); });

        // Clears every lock by zeroing the mask and restores the other hotbar lock fields to
        // defaults, then rebuilds so the grid shows no locked slots.
        sc.addChild(new ButtonModule(
            Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
            () -> {
                fs.hotbarLockEnabled = false;
                fs.hotbarLockedSlotsMask = 0;
                fs.hotbarLockDisplayClosure = false;
                fs.hotbarLockTextColor = 0xFFFFFFFF;
                fs.hotbarLockLang = 0;
                fs.hotbarLockFont = "iqsz-client:inter_medium";
                fs.save(); onRebuild.run();
            }));
    }

    /**
     * Builds the loot timer section: enable toggle, font, scale, vertical offset, distance,
     * through-blocks toggle, two colors and a reset.
     */
    private static void buildLootTimer(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule toggle = new ToggleModule(
            Lang.t("Таймер лута", "Loot Timer", "ルートタイマー", "Minuterie butin", "Temporizador botín"),
            fs.lootTimerEnabled);
        toggle.setOnChange(v -> { fs.lootTimerEnabled = v; fs.save(); });
        sc.addChild(toggle);

        addFontDropdown(sc, fs.lootTimerFont, id -> { fs.lootTimerFont = id; fs.save(); });

        // Scale runs 0.1 to 3.0, vertical offset -2.0 to 2.0 and distance 5 to 45.
        SliderModule scaleSlider = new SliderModule(
            Lang.t("Размер", "Scale", "サイズ", "Taille", "Tamaño"), 0.1f, 3.0f, fs.lootTimerScale);
        scaleSlider.setOnChange(v -> { fs.lootTimerScale = v; fs.save(); });
        sc.addChild(scaleSlider);

        SliderModule yOffSlider = new SliderModule(
            Lang.t("Смещение Y", "Y Offset", "Y オフセット", "Décalage Y", "Desplazamiento Y"), -2.0f, 2.0f, fs.lootTimerYOffset);
        yOffSlider.setOnChange(v -> { fs.lootTimerYOffset = v; fs.save(); });
        sc.addChild(yOffSlider);

        SliderModule distSlider = new SliderModule(
            Lang.t("Дистанция", "Distance", "距離", "Distance", "Distancia"), 5.0f, 45.0f, fs.lootTimerDistance);
        distSlider.setOnChange(v -> { fs.lootTimerDistance = v; fs.save(); });
        sc.addChild(distSlider);

        ToggleModule throughToggle = new ToggleModule(
            Lang.t("Через блоки", "Through Blocks", "ブロック越し", "À travers blocs", "A través bloques"),
            fs.lootTimerThroughBlocks);
        throughToggle.setOnChange(v -> { fs.lootTimerThroughBlocks = v; fs.save(); });
        sc.addChild(throughToggle);

        sc.addChild(new SeparatorModule(
            Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(sc, Lang.t("Текст", "Text", "テキスト", "Texte", "Texto"),
            fs.lootTimerTextColor, v -> { fs.lootTimerTextColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"),
            fs.lootTimerBgColor, v -> { fs.lootTimerBgColor = v; fs.save(); });

        // Resets every loot timer field, including the font id, and rebuilds so the font dropdown
        // reselects the default.
        sc.addChild(new ButtonModule(
            Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
            () -> {
                fs.lootTimerEnabled = false;
                fs.lootTimerTextColor = 0xFFFFFFFF;
                fs.lootTimerBgColor = 0x80000000;
                fs.lootTimerFont = "iqsz-client:inter_medium";
                fs.lootTimerScale = 1.0f;
                fs.lootTimerYOffset = 0.0f;
                fs.lootTimerDistance = 20.0f;
                fs.lootTimerThroughBlocks = false;
                fs.save(); onRebuild.run();
            }));
    }

    /**
     * Builds the durability alert section: enable toggle, scale, language, threshold selection,
     * two colors and a reset.
     */
    private static void buildDurabilityAlerts(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule toggle = new ToggleModule(
            Lang.t("Оповещения прочности", "Durability Alerts", "耐久アラート", "Alertes durabilité", "Alertas durabilidad"),
            fs.durabilityAlertEnabled);
        toggle.setOnChange(v -> { fs.durabilityAlertEnabled = v; fs.save(); });
        sc.addChild(toggle);

        SliderModule scale = new SliderModule(
            Lang.t("Размер", "Scale", "サイズ", "Taille", "Tamaño"), 0.5f, 2.0f, fs.durabilityAlertScale);
        scale.setOnChange(v -> { fs.durabilityAlertScale = v; fs.save(); });
        sc.addChild(scale);

        List<String> langs = List.of(
            Lang.t("Глобальный", "Global", "グローバル", "Global", "Global"),
            "Русский", "English", "日本語", "Français", "Español");
        DropdownModule langDrop = new DropdownModule(
            Lang.t("Язык", "Language", "言語", "Langue", "Idioma"), langs, fs.durabilityAlertLang);
        langDrop.setOnChange(i -> { fs.durabilityAlertLang = i; fs.save(); });
        sc.addChild(langDrop);

        sc.addChild(new SeparatorModule(
            Lang.t("Пороги", "Thresholds", "しきい値", "Seuils", "Umbrales")));

        // Six fixed threshold labels; label position maps to a bit of
        // durabilityAlertThresholdMask, so "25" is bit 1 and "1" is bit 32.
        List<String> thresholdLabels = List.of("25", "20", "15", "10", "5", "1");
        boolean[] thresholdSel = new boolean[6];
        // Decodes the mask into six checkboxes; for example a mask of 5 checks "25" and "15".
        for (int i = 0; i < 6; i++)
            thresholdSel[i] = (fs.durabilityAlertThresholdMask & (1 << i)) != 0;
        AnyDropdownModule threshDrop = new AnyDropdownModule(
            Lang.t("Пороговые значения", "Threshold Values", "しきい値選択", "Valeurs seuils", "Valores umbrales"),
            thresholdLabels, thresholdSel);
        // Checking "10" (idx 3) sets bit 8; unchecking it clears only that bit, leaving the other
        // thresholds alone.
        threshDrop.setOnChange((idx, on) -> {
            if (on) fs.durabilityAlertThresholdMask |= (1 << idx);
            else fs.durabilityAlertThresholdMask &= ~(1 << idx);
            fs.save();
        });
        sc.addChild(threshDrop);

        sc.addChild(new SeparatorModule(
            Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(sc, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"),
            fs.durabilityAlertBgColor, v -> { fs.durabilityAlertBgColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Текст", "Text", "テキスト", "Texte", "Texto"),
            fs.durabilityAlertTextColor, v -> { fs.durabilityAlertTextColor = v; fs.save(); });

        sc.addChild(new ButtonModule(
            Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
            () -> {
                fs.durabilityAlertEnabled = false;
                fs.durabilityAlertScale = 1.0f;
                fs.durabilityAlertLang = 0;
                // 0x3F is 63, which sets all six threshold bits, so after a reset every threshold
                // is checked.
                fs.durabilityAlertThresholdMask = 0x3F;
                fs.durabilityAlertBgColor = 0xCC121212;
                fs.durabilityAlertTextColor = 0xFFFFFFFF;
                fs.save(); onRebuild.run();
            }));
    }

    /**
     * Convenience overload that supplies the localized "Font" label and delegates to the labelled
     * version.
     */
    private static void addFontDropdown(SuperCategoryModule sc, String currentFontId,
            Consumer<String> setter) {
        addFontDropdown(sc, Lang.t("Шрифт", "Font", "フォント", "Police", "Fuente"), currentFontId, setter);
    }

    /**
     * Builds a font dropdown whose rows come from GuiFont in the GUI's current language; the
     * setter receives a font id rather than an index, so stored values survive reordering of the
     * font list.
     */
    private static void addFontDropdown(SuperCategoryModule sc, String label, String currentFontId,
            Consumer<String> setter) {
        // Called before the labels and index are read, so both are taken after GuiFont has been
        // reset by this call.
        GuiFont.invalidate();
        int lang = GuiSettings.getInstance().getLanguage();
        List<String> labels = GuiFont.getLabels(lang);
        // The current id is converted to a row index so the dropdown opens on the font now in use.
        int idx = GuiFont.indexOfId(currentFontId);
        DropdownModule dd = new DropdownModule(label, labels, idx);
        // Converts the chosen row back to its id before handing it to the setter.
        dd.setOnChange(i -> setter.accept(GuiFont.getIdAt(i)));
        sc.addChild(dd);
    }

    /**
     * Adds one color picker row; despite the parameter name, defaultColor is the current value the
     * picker starts from.
     */
    private static void addColorPicker(SuperCategoryModule sc, String label, int defaultColor, IntSetter setter) {
        ColorPickerModule cp = new ColorPickerModule(label, defaultColor);
        // The callback takes no argument, so it reads the picker's ARGB value at the moment of the
        // change and passes it to the setter.
        cp.setOnChange(() -> {
            setter.set(cp.getArgb());
        });
        sc.addChild(cp);
    }

    /**
     * Builds the GPS status text: a localized "No marker set" when there is no target, otherwise
     * the three target coordinates.
     */
    private static String gpsTargetLabel(FeatureSettings fs) {
        if (!fs.gpsHasTarget) return Lang.t("Маркер не задан", "No marker set", "マーカー未設定", "Aucun marqueur", "Sin marcador");
        // Each coordinate is rounded to a whole number; a target at 100.4, 70.0, -250.6 is shown
        // as "GPS: 100, 70, -251".
        return String.format("GPS: %.0f, %.0f, %.0f", fs.gpsTargetX, fs.gpsTargetY, fs.gpsTargetZ);
    }

    /**
     * Builds the container search section: an enable toggle, a searchable item selector and a
     * Clear All button.
     */
    private static void buildContainerSearch(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule toggle = new ToggleModule(
            Lang.t("Поиск в контейнерах", "Container Search", "コンテナ検索", "Rech. conteneur", "Búsqueda cont."),
            fs.containerSearchEnabled);
        toggle.setOnChange(v -> { fs.containerSearchEnabled = v; fs.save(); });
        sc.addChild(toggle);

        sc.addChild(new SeparatorModule(
            Lang.t("Предметы для поиска", "Items to search", "検索アイテム", "Articles recherchés", "Objetos buscar")));

        // Ids and labels are parallel lists, and each label shows the display name followed by the
        // id in parentheses so items with the same name can be told apart.
        List<String> allIds = ContainerSearchManager.getAllItemIds();
        List<String> allLabels = allIds.stream()
            .map(id -> ContainerSearchManager.getItemDisplayName(id) + " (" + id + ")")
            .toList();

        // Restore current selection
        boolean[] selected = new boolean[allIds.size()];
        // The stored selection is a comma-separated string; splitting it into a set lets each id
        // be checked with a single lookup.
        Set<String> current = new HashSet<>(
            Arrays.asList(fs.containerSearchItems.split(",")));
        // Each row is checked only if its id appears exactly in the stored string.
        for (int i = 0; i < allIds.size(); i++) {
            selected[i] = current.contains(allIds.get(i));
        }
        AnySearchDropdownModule searchDrop =
            new AnySearchDropdownModule(
                Lang.t("Выбрать предметы", "Select Items", "アイテム選択", "Sélect. objets", "Sel. objetos"),
                allLabels, selected);
        // Changes start from the manager's own selected ids, add or remove the toggled one, hand
        // the set back to the manager, then store the manager's serialized form in the settings
        // before saving.
        searchDrop.setOnChange((idx, on) -> {
            Set<String> sel = new HashSet<>(
                ContainerSearchManager.getInstance().getSelectedIds());
            if (on) sel.add(allIds.get(idx));
            else sel.remove(allIds.get(idx));
            ContainerSearchManager.getInstance().setSelectedIds(sel);
            fs.containerSearchItems = ContainerSearchManager.getInstance().serialize();
            fs.save();
        });
        sc.addChild(searchDrop);

        // Clears both the manager's selection and the stored string, then rebuilds so every
        // checkbox is unchecked.
        sc.addChild(new ButtonModule(
            Lang.t("Очистить всё", "Clear All", "すべてクリア", "Tout effacer", "Borrar todo"),
            () -> {
                ContainerSearchManager.getInstance().clearAll();
                fs.containerSearchItems = ""; fs.save(); onRebuild.run();
            }));
    }

    /**
     * Builds the streamer mode section: an enable toggle, two replacement text fields and a reset.
     */
    private static void buildStreamerMode(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule toggle = new ToggleModule(
            Lang.t("Режим стримера", "Streamer Mode", "ストリーマーモード", "Mode streamer", "Modo streamer"),
            fs.streamerModeEnabled);
        toggle.setOnChange(v -> { fs.streamerModeEnabled = v; fs.save(); });
        sc.addChild(toggle);

        sc.addChild(new SeparatorModule(
            Lang.t("Настройки", "Settings", "設定", "Paramètres", "Ajustes")));

        TextFieldModule nickField = new TextFieldModule(
            Lang.t("Замена ника", "Nick replacement", "ニック代替", "Rempl. pseudo", "Reempl. nick"));
        // Text fields are seeded with setText after construction; the change callback stores the
        // full text, including an empty one.
        nickField.setText(fs.streamerNickReplacement);
        nickField.setOnChange(t -> { fs.streamerNickReplacement = t; fs.save(); });
        sc.addChild(nickField);

        TextFieldModule ipField = new TextFieldModule(
            Lang.t("Замена IP", "IP replacement", "IP代替", "Rempl. IP", "Reempl. IP"));
        ipField.setText(fs.streamerIpReplacement);
        ipField.setOnChange(t -> { fs.streamerIpReplacement = t; fs.save(); });
        sc.addChild(ipField);

        // Restores the replacement texts to their default strings and rebuilds so both fields show
        // them.
        sc.addChild(new ButtonModule(
            Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
            () -> {
                fs.streamerModeEnabled = false; fs.streamerNickReplacement = "Protected";
                fs.streamerIpReplacement = "NoneIP"; fs.save(); onRebuild.run();
            }));
    }

    /**
     * Builds the notepad section: enable toggle, open button, key binding, two fonts, two colors
     * and a reset.
     */
    private static void buildNotepad(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule toggle = new ToggleModule(
            Lang.t("Блокнот", "Notepad", "メモ帳", "Bloc-notes", "Bloc de notas"),
            fs.notepadEnabled);
        toggle.setOnChange(v -> { fs.notepadEnabled = v; fs.save(); });
        sc.addChild(toggle);

        // Marks the notepad as open in its manager, then passes a new NotepadScreen to method_1507
        // on the instance from class_310.method_1551().
        sc.addChild(new ButtonModule(
            Lang.t("Открыть блокнот", "Open Notepad", "メモ帳を開く", "Ouvrir bloc-notes", "Abrir bloc"),
            () -> { NotepadManager.getInstance().setOpen(true); class_310.method_1551().method_1507(new NotepadScreen()); }));

        sc.addChild(new SeparatorModule(
            Lang.t("Управление", "Controls", "操作", "Contrôles", "Controles")));

        // The key binding is seeded from the stored notepadKey and writes the new key back on
        // change.
        KeyBindModule notepadKeyBind = new KeyBindModule(
            Lang.t("Клавиша открытия", "Open/Close Key", "開閉キー", "Touche ouverture", "Tecla abrir"),
            fs.notepadKey);
        notepadKeyBind.setOnChange(k -> { fs.notepadKey = k; fs.save(); });
        sc.addChild(notepadKeyBind);

        sc.addChild(new SeparatorModule(
            Lang.t("Шрифт окна", "Window Font", "ウィンドウフォント", "Police fenêtre", "Fuente ventana")));
        addFontDropdown(sc,
            Lang.t("Шрифт интерфейса", "Window Chrome Font", "ウィンドウフォント", "Police interface", "Fuente interfaz"),
            fs.notepadWindowFont, v -> { fs.notepadWindowFont = v; fs.save(); });
        // When no separate text font is stored, the dropdown shows the window font as selected;
        // notepadTextFont stays blank until a font is picked here.
        addFontDropdown(sc,
            Lang.t("Шрифт текста", "Text Entry Font", "テキストフォント", "Police texte", "Fuente texto"),
            fs.notepadTextFont.isBlank() ? fs.notepadWindowFont : fs.notepadTextFont,
            v -> { fs.notepadTextFont = v; fs.save(); });

        sc.addChild(new SeparatorModule(
            Lang.t("Внешний вид", "Appearance", "外観", "Apparence", "Apariencia")));
        addColorPicker(sc, Lang.t("Цвет фона", "Background Color", "背景色", "Couleur fond", "Color fondo"),
            fs.notepadBgColor, v -> { fs.notepadBgColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Цвет сетки", "Grid Color", "グリッド色", "Couleur grille", "Color cuadrícula"),
            fs.notepadGridColor, v -> { fs.notepadGridColor = v; fs.save(); });

        // Resets colors, both fonts and the key, and leaves the text font blank so the dropdown
        // above falls back to the window font after the rebuild.
        sc.addChild(new ButtonModule(
            Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
            () -> {
                fs.notepadEnabled = false;
                fs.notepadBgColor = 0xFF0A0A0F;
                fs.notepadGridColor = 0xFF1A1A28;
                fs.notepadWindowFont = "iqsz-client:inter_medium";
                fs.notepadTextFont = "";
                fs.notepadKey = -1;
                fs.save(); onRebuild.run();
            }));
    }

    /**
     * Smart middle-click has only an enable toggle; onRebuild is accepted for uniformity but not
     * used.
     */
    private static void buildSmartMiddleClick(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule toggle = new ToggleModule(
            Lang.t("Умный сред. клик", "Smart Middle-Click", "スマートクリック", "Clic molette", "Clic rueda"),
            fs.smartMiddleClickEnabled);
        toggle.setOnChange(v -> { fs.smartMiddleClickEnabled = v; fs.save(); });
        sc.addChild(toggle);
    }

    /**
     * Builds the ore highlight section: enable toggle, searchable ore selector, outline color,
     * Clear All and Reset.
     */
    private static void buildOreHighlight(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule toggle = new ToggleModule(
            Lang.t("Подсветка руд", "Visible Ore Highlight", "鉱石ハイライト", "Surbrillance minerais", "Resalt. minerales"),
            fs.oreHighlightEnabled);
        toggle.setOnChange(v -> { fs.oreHighlightEnabled = v; fs.save(); });
        sc.addChild(toggle);

        sc.addChild(new SeparatorModule(
            Lang.t("Руды", "Ores", "鉱石", "Minerais", "Minerales")));

        // Same label pattern as container search: display name followed by the id in parentheses,
        // parallel to the id list.
        List<String> oreIds = OreHighlightManager.getAllOreIds();
        List<String> oreLabels = oreIds.stream()
            .map(id -> OreHighlightManager.getOreDisplayName(id) + " (" + id + ")")
            .toList();
        // Unlike container search, the initial checks come from the manager's current selection
        // rather than from the stored string.
        boolean[] selected = new boolean[oreIds.size()];
        Set<String> current = new HashSet<>(
            OreHighlightManager.getInstance().getSelectedIds());
        for (int i = 0; i < oreIds.size(); i++) {
            selected[i] = current.contains(oreIds.get(i));
        }
        AnySearchDropdownModule oreDrop =
            new AnySearchDropdownModule(
                Lang.t("Выбрать руды", "Select Ores", "鉱石選択", "Sélect. minerais", "Sel. minerales"),
                oreLabels, selected);
        // Copies the manager's selection, toggles one id, writes it back, and stores the manager's
        // serialized form in oreHighlightSelected before saving.
        oreDrop.setOnChange((idx, on) -> {
            Set<String> sel = new HashSet<>(
                OreHighlightManager.getInstance().getSelectedIds());
            if (on) sel.add(oreIds.get(idx));
            else sel.remove(oreIds.get(idx));
            OreHighlightManager.getInstance().setSelectedIds(sel);
            fs.oreHighlightSelected = OreHighlightManager.getInstance().serialize();
            fs.save();
        });
        sc.addChild(oreDrop);

        addColorPicker(sc, Lang.t("Цвет контура", "Outline Color", "輪郭色", "Couleur contour", "Color contorno"),
            fs.oreHighlightColor, v -> { fs.oreHighlightColor = v; fs.save(); });

        sc.addChild(new ButtonModule(
            Lang.t("Убрать все", "Clear All", "すべてクリア", "Tout effacer", "Borrar todo"),
            () -> {
                // Does nothing when no ore is selected, so the tab is not rebuilt needlessly.
                if (!OreHighlightManager.getInstance().getSelectedIds().isEmpty()) {
                    OreHighlightManager.getInstance().clearAll();
                    fs.oreHighlightSelected = ""; fs.save(); onRebuild.run();
                }
            }));

        // Turns the feature off, clears the selection in both the manager and the stored string,
        // restores the outline color and rebuilds.
        sc.addChild(new ButtonModule(
            Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"),
            () -> {
                fs.oreHighlightEnabled = false; fs.oreHighlightSelected = "";
                fs.oreHighlightColor = 0xFFFFAA00;
                OreHighlightManager.getInstance().clearAll();
                fs.save(); onRebuild.run();
            }));
    }

    /**
     * Builds the toggle sprint and sneak section: two toggles, a pill font, a text language and a
     * position reset.
     */
    private static void buildToggleSprint(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule sprintToggle = new ToggleModule(
            Lang.t("Зажимаемый бег", "Toggle Sprint", "トグルダッシュ", "Bascule sprint", "Activar sprint"),
            fs.toggleSprintEnabled);
        sprintToggle.setOnChange(v -> { fs.toggleSprintEnabled = v; fs.save(); });
        sc.addChild(sprintToggle);

        ToggleModule sneakToggle = new ToggleModule(
            Lang.t("Зажимаемый присед", "Toggle Sneak", "トグルスニーク", "Bascule accroupi", "Activar agachado"),
            fs.toggleSneakEnabled);
        sneakToggle.setOnChange(v -> { fs.toggleSneakEnabled = v; fs.save(); });
        sc.addChild(sneakToggle);

        sc.addChild(new SeparatorModule(
            Lang.t("Шрифт и язык", "Font & Language", "フォントと言語", "Police & langue", "Fuente y lengua")));

        // A blank stored font is shown as the default font id so the dropdown has a valid
        // selection; the stored value changes only when a font is picked.
        addFontDropdown(sc,
            Lang.t("Шрифт пилюль", "Pill Font", "ピルフォント", "Police pilule", "Fuente pastilla"),
            fs.toggleSprintFont.isBlank() ? "iqsz-client:inter_medium" : fs.toggleSprintFont,
            v -> { fs.toggleSprintFont = v; fs.save(); });

        // Index order here is English, Russian, Japanese, French, Spanish, with no "Global" entry,
        // unlike the hotbar lock and durability lists.
        List<String> langLabels = List.of(
            Lang.t("Английский", "English", "英語", "Anglais", "Inglés"),
            Lang.t("Русский", "Russian", "ロシア語", "Russe", "Ruso"),
            Lang.t("Японский", "Japanese", "日本語", "Japonais", "Japonés"),
            Lang.t("Французский", "French", "フランス語", "Français", "Francés"),
            Lang.t("Испанский", "Spanish", "スペイン語", "Espagnol", "Español"));
        // The stored index is clamped into 0 to 4 for display only; a stored 7 selects index 4 and
        // -1 selects index 0, while the stored value itself is not rewritten.
        DropdownModule langDd = new DropdownModule(
            Lang.t("Язык текста", "Text Language", "テキスト言語", "Langue texte", "Idioma texto"),
            langLabels, Math.max(0, Math.min(langLabels.size() - 1, fs.toggleSprintLang)));
        langDd.setOnChange(i -> { fs.toggleSprintLang = i; fs.save(); });
        sc.addChild(langDd);

        // Sets both position fields to -1 and saves; no control in this tab shows the position, so
        // no rebuild is run.
        sc.addChild(new ButtonModule(
            Lang.t("Сбросить позицию", "Reset Position", "位置リセット", "Réinit. pos.", "Reiniciar pos."),
            () -> {
                fs.toggleSprintX = -1; fs.toggleSprintY = -1; fs.save();
            }));
    }

    /**
     * Callback used by addColorPicker to receive a picker's ARGB value as a primitive int.
     */
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    interface IntSetter {
        void set(int value);
    }
}
