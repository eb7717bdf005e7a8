/*
 * Builds the Custom Crosshair settings category by adding toggles, a style dropdown, an editor
 * button, two sliders and a color picker to the given Category. Every control starts from the
 * current field in the shared FeatureSettings instance. Each change handler writes that field back
 * and calls save() straight away, so edits persist one at a time and no separate apply step
 * exists. The onRebuild callback is accepted but not used by any module here.
 */
package com.lorrotro.iqszclient.gui.feature;

import com.lorrotro.iqszclient.crosshair.CrosshairEditorScreen;
import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.component.ButtonModule;
import com.lorrotro.iqszclient.gui.component.Category;
import com.lorrotro.iqszclient.gui.component.ColorPickerModule;
import com.lorrotro.iqszclient.gui.component.DropdownModule;
import com.lorrotro.iqszclient.gui.component.SeparatorModule;
import com.lorrotro.iqszclient.gui.component.SliderModule;
import com.lorrotro.iqszclient.gui.component.ToggleModule;
import com.lorrotro.iqszclient.gui.settings.Lang;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/** Custom crosshair category modules. */
@Environment(EnvType.CLIENT)
public final class CrosshairCategoryBuilder {

    /**
     * Private constructor because the class only offers the static build method.
     */
    private CrosshairCategoryBuilder() {}

    /**
     * Labels are resolved by Lang.t once, while build runs, and stored in the modules as plain
     * strings. The modules show the settings values read at this moment; a later change made
     * outside these controls is not reflected until build runs again.
     */
    public static void build(Category cat, Runnable onRebuild) {
        FeatureSettings fs = FeatureSettings.getInstance();

        ToggleModule enableToggle = new ToggleModule(
                Lang.t("Кастомный прицел", "Custom Crosshair", "カスタム照準",
                        "Viseur perso.", "Mira personaliz."), fs.crosshairEnabled);
        enableToggle.setOnChange(v -> { fs.crosshairEnabled = v; fs.save(); });
        cat.addModule(enableToggle);

        ToggleModule thirdPersonToggle = new ToggleModule(
                Lang.t("Показать от 3-го лица", "Show in 3rd Person", "三人称表示",
                        "Afficher 3ème pers.", "Mostrar 3ª persona"),
                fs.crosshairInThirdPerson);
        thirdPersonToggle.setOnChange(v -> { fs.crosshairInThirdPerson = v; fs.save(); });
        cat.addModule(thirdPersonToggle);

        // The position of each label in this list is the number stored in crosshairStyle. For
        // example, picking Dot stores 3 and picking Brackets stores 5. Reordering or inserting
        // entries therefore changes how saved styles are read back.
        List<String> styles = List.of(
                Lang.t("Кастомный", "Custom", "カスタム", "Personnalisé", "Personalizado"),
                Lang.t("Плюс (+)", "Plus (+)", "プラス (+)", "Plus (+)", "Cruz (+)"),
                Lang.t("Крест (X)", "Cross (X)", "クロス (X)", "Croix (X)", "Cruz (X)"),
                Lang.t("Точка", "Dot", "点", "Point", "Punto"),
                Lang.t("Круг", "Circle", "円", "Cercle", "Círculo"),
                Lang.t("Уголки", "Brackets", "ブラケット", "Crochets", "Esquinas"));
        DropdownModule styleDrop = new DropdownModule(
                Lang.t("Стиль", "Style", "スタイル", "Style", "Estilo"),
                styles, fs.crosshairStyle);
        // The handler receives the selected index, not the label, so the saved value does not
        // depend on the active language.
        styleDrop.setOnChange(i -> { fs.crosshairStyle = i; fs.save(); });
        cat.addModule(styleDrop);

        // Each click creates a new CrosshairEditorScreen and passes it to method_1507 on the
        // object returned by class_310.method_1551(); no screen instance is kept between clicks.
        ButtonModule editorBtn = new ButtonModule(
                Lang.t("Открыть редактор", "Open Editor", "エディタ開く",
                        "Ouvrir éditeur", "Abrir editor"),
                () -> class_310.method_1551().method_1507(new CrosshairEditorScreen()));
        cat.addModule(editorBtn);

        ToggleModule dynamicToggle = new ToggleModule(
                Lang.t("Динамичный", "Dynamic", "ダイナミック", "Dynamique", "Dinámico"),
                fs.crosshairDynamic);
        dynamicToggle.setOnChange(v -> { fs.crosshairDynamic = v; fs.save(); });
        cat.addModule(dynamicToggle);

        ToggleModule cooldownToggle = new ToggleModule(
                Lang.t("Кулдаун расширения", "Expansion Cooldown", "拡張クールダウン",
                        "CD expansion", "Recarga expansión"),
                fs.crosshairCooldownEnabled);
        cooldownToggle.setOnChange(v -> { fs.crosshairCooldownEnabled = v; fs.save(); });
        cat.addModule(cooldownToggle);

        // The slider is bounded to 100..2000, in the unit the label shows as ms. The saved
        // crosshairCooldownMs is always a value the slider produced inside that range.
        SliderModule cooldownSlider = new SliderModule(
                Lang.t("Время кулдауна (мс)", "Cooldown (ms)", "クールダウン(ms)",
                        "Cooldown (ms)", "Tiempo recarga (ms)"),
                100f, 2000f, fs.crosshairCooldownMs);
        cooldownSlider.setOnChange(v -> { fs.crosshairCooldownMs = v; fs.save(); });
        cat.addModule(cooldownSlider);

        // The scale is limited to 0.5..3.0. A value of 1.0 lies inside this range.
        SliderModule scaleSlider = new SliderModule(
                Lang.t("Размер", "Scale", "サイズ", "Taille", "Escala"),
                0.5f, 3.0f, fs.crosshairScale);
        scaleSlider.setOnChange(v -> { fs.crosshairScale = v; fs.save(); });
        cat.addModule(scaleSlider);

        cat.addModule(new SeparatorModule(
                Lang.t("Цвет", "Color", "色", "Couleur", "Color")));

        ColorPickerModule colorPicker = new ColorPickerModule(
                Lang.t("Цвет прицела", "Crosshair Color", "照準色",
                        "Couleur viseur", "Color mira"),
                fs.crosshairColor);
        // The handler takes no argument, so it reads the current color back from the picker with
        // getArgb() at the moment of change. That is why the lambda refers to colorPicker itself.
        colorPicker.setOnChange(() -> { fs.crosshairColor = colorPicker.getArgb(); fs.save(); });
        cat.addModule(colorPicker);
    }
}
