/*
 * Builds the World category of the client settings GUI from five groups: weather, fog, clouds,
 * time of day and chunk rendering. Each group is a SuperCategoryModule holding toggles, dropdowns,
 * sliders, color pickers and a reset button, and it is attached to the category only if
 * SuperCategoryVisibilitySettings reports it visible under "World". Every control starts from a
 * field of the FeatureSettings singleton. Its change callback writes the new value back to that
 * field and saves at once, so FeatureSettings is the state shared between this GUI and whatever
 * reads those fields.
 */
package com.lorrotro.iqszclient.gui.feature;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.component.ButtonModule;
import com.lorrotro.iqszclient.gui.component.Category;
import com.lorrotro.iqszclient.gui.component.ColorPickerModule;
import com.lorrotro.iqszclient.gui.component.DropdownModule;
import com.lorrotro.iqszclient.gui.component.SeparatorModule;
import com.lorrotro.iqszclient.gui.component.SliderModule;
import com.lorrotro.iqszclient.gui.component.SuperCategoryModule;
import com.lorrotro.iqszclient.gui.component.ToggleModule;
import com.lorrotro.iqszclient.gui.settings.Lang;
import com.lorrotro.iqszclient.gui.settings.SuperCategoryVisibilitySettings;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Fabric loads this class only on the client side; it holds one static method and no state.
 */
@Environment(EnvType.CLIENT)
public final class WorldCategoryBuilder {
    /**
     * Private so the class cannot be instantiated; all use goes through build.
     */
    private WorldCategoryBuilder() {}

    /**
     * Adds groups to cat in a fixed order (weather, fog, clouds, time, rendering), skipping hidden
     * ones. onRebuild is run only by the reset buttons of the fog, clouds, time and rendering
     * groups, after they have overwritten several fields at once.
     */
    public static void build(Category cat, Runnable onRebuild) {
        // Both singletons are fetched once and captured by every callback below, so all edits land
        // on these same instances.
        FeatureSettings fs = FeatureSettings.getInstance();
        SuperCategoryVisibilitySettings svs = SuperCategoryVisibilitySettings.getInstance();

        // ── Погода ──────────────────────────────────────────────────────────
        SuperCategoryModule weatherSC = new SuperCategoryModule(
                Lang.t("Погода", "Weather", "天気", "Météo", "Clima"));
        // The toggle is seeded with the current stored value, so the GUI opens showing the saved
        // state.
        ToggleModule weatherToggle = new ToggleModule(
                Lang.t("Кастомная погода", "Custom Weather", "カスタム天気", "Météo perso.", "Clima pers."),
                fs.weatherEnabled);
        // Every flip is persisted immediately rather than batched, so no separate apply step is
        // needed.
        weatherToggle.setOnChange(v -> { fs.weatherEnabled = v; fs.save(); });
        weatherSC.addChild(weatherToggle);
        // The stored value is the list index in the order given: 0 is Clear, 1 is Rain and 2 is
        // Storm.
        DropdownModule weatherDrop = new DropdownModule(
                Lang.t("Тип погоды", "Weather Type", "天気タイプ", "Type météo", "Tipo clima"),
                List.of(
                        Lang.t("Ясно",  "Clear", "晴れ", "Clair",   "Despejado"),
                        Lang.t("Дождь", "Rain",  "雨",  "Pluie",   "Lluvia"),
                        Lang.t("Гроза", "Storm", "嵐",  "Orage",   "Tormenta")),
                fs.weatherType);
        weatherDrop.setOnChange(i -> { fs.weatherType = i; fs.save(); });
        weatherSC.addChild(weatherDrop);
        // This reset only turns custom weather off and leaves weatherType as it was. Because it
        // also calls setEnabled on the toggle directly, the visible widget matches the field
        // without running onRebuild.
        weatherSC.addChild(new ButtonModule(
                Lang.t("Сбросить погоду", "Reset Weather", "天気リセット", "Réinit. météo", "Reiniciar clima"),
                () -> { fs.weatherEnabled = false; weatherToggle.setEnabled(false); fs.save(); }));
        // The visibility lookup uses fixed English keys, so hiding works the same whatever
        // language Lang displays. The group is built either way; only attaching it is skipped.
        if (svs.isVisible("World", "Weather")) cat.addModule(weatherSC);

        // ── Туман ────────────────────────────────────────────────────────────
        SuperCategoryModule fogSC = new SuperCategoryModule(
                Lang.t("Туман", "Fog", "霧", "Brouillard", "Niebla"));
        ToggleModule fogToggle = new ToggleModule(
                Lang.t("Кастомный туман", "Custom Fog", "カスタム霧", "Brouillard pers.", "Niebla pers."),
                fs.fogEnabled);
        fogToggle.setOnChange(v -> { fs.fogEnabled = v; fs.save(); });
        fogSC.addChild(fogToggle);
        ToggleModule fogNightToggle = new ToggleModule(
                Lang.t("Ночь", "Night", "夜", "Nuit", "Noche"), fs.fogNightEnabled);
        fogNightToggle.setOnChange(v -> { fs.fogNightEnabled = v; fs.save(); });
        fogSC.addChild(fogNightToggle);
        // The label reads "Time of Day", but the toggle stores into fogClearSkyEnabled.
        ToggleModule fogClearSkyToggle = new ToggleModule(
                Lang.t("Время суток", "Time of Day", "時間帯", "Heure du jour", "Hora del día"),
                fs.fogClearSkyEnabled);
        fogClearSkyToggle.setOnChange(v -> { fs.fogClearSkyEnabled = v; fs.save(); });
        fogSC.addChild(fogClearSkyToggle);
        // The range 0 to 1 is a fraction of view distance, as the label says. For example, 0.1
        // puts the fog start at a tenth of it. Nothing here keeps the start below the end slider's
        // value.
        SliderModule fogStartSlider = new SliderModule(
                Lang.t("Начало (% видимости)", "Start (% of view dist.)", "開始(%)", "Début (%)", "Inicio (%)"),
                0f, 1f, fs.fogStart);
        fogStartSlider.setOnChange(v -> { fs.fogStart = v; fs.save(); });
        fogSC.addChild(fogStartSlider);
        SliderModule fogEndSlider = new SliderModule(
                Lang.t("Конец (% видимости)", "End (% of view dist.)", "終了(%)", "Fin (%)", "Fin (%)"),
                0f, 1f, fs.fogEnd);
        fogEndSlider.setOnChange(v -> { fs.fogEnd = v; fs.save(); });
        fogSC.addChild(fogEndSlider);
        ToggleModule fogColorToggle = new ToggleModule(
                Lang.t("Свой цвет тумана", "Custom Fog Color", "カスタム霧色", "Couleur brouillard pers.", "Color niebla pers."),
                fs.fogUseColor);
        fogColorToggle.setOnChange(v -> { fs.fogUseColor = v; fs.save(); });
        fogSC.addChild(fogColorToggle);
        // Unlike the other controls, the picker's callback takes no argument, so it reads the
        // packed ARGB int back from the picker itself.
        ColorPickerModule fogColorPicker = new ColorPickerModule(
                Lang.t("Цвет тумана", "Fog Color", "霧色", "Couleur brouillard", "Color niebla"),
                fs.fogColor);
        fogColorPicker.setOnChange(() -> { fs.fogColor = fogColorPicker.getArgb(); fs.save(); });
        fogSC.addChild(fogColorPicker);
        // The separator only labels the sky-color controls that follow. They still write into
        // fog-prefixed fields and are reset by this group's button.
        fogSC.addChild(new SeparatorModule(Lang.t("Цвет неба", "Sky Color", "空の色", "Couleur ciel", "Color cielo")));
        ToggleModule fogSkyToggle = new ToggleModule(
                Lang.t("Свой цвет неба", "Custom Sky Color", "カスタム空色", "Couleur ciel pers.", "Color cielo pers."),
                fs.fogSkyEnabled);
        fogSkyToggle.setOnChange(v -> { fs.fogSkyEnabled = v; fs.save(); });
        fogSC.addChild(fogSkyToggle);
        ColorPickerModule fogSkyPicker = new ColorPickerModule(
                Lang.t("Цвет неба", "Sky Color", "空色", "Couleur ciel", "Color cielo"),
                fs.fogSkyColor);
        fogSkyPicker.setOnChange(() -> { fs.fogSkyColor = fogSkyPicker.getArgb(); fs.save(); });
        fogSC.addChild(fogSkyPicker);
        // The reset writes defaults directly into the fields: a fog range of 0.1 to 0.9, opaque
        // light gray 0xFFCCCCCC for the fog and opaque sky blue 0xFF87CEEB for the sky, with every
        // fog toggle off.
        fogSC.addChild(new ButtonModule(Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"), () -> {
            fs.fogEnabled = false; fs.fogStart = 0.1f; fs.fogEnd = 0.9f;
            fs.fogUseColor = false; fs.fogColor = 0xFFCCCCCC;
            fs.fogSkyEnabled = false; fs.fogSkyColor = 0xFF87CEEB;
            fs.fogNightEnabled = false; fs.fogClearSkyEnabled = false;
            // The fields are changed before onRebuild runs, so widgets rebuilt from
            // FeatureSettings show the defaults instead of the values they were seeded with.
            fs.save(); onRebuild.run();
        }));
        if (svs.isVisible("World", "Fog")) cat.addModule(fogSC);

        // ── Облака ───────────────────────────────────────────────────────────
        SuperCategoryModule cloudsSC = new SuperCategoryModule(
                Lang.t("Облака", "Clouds", "雲", "Nuages", "Nubes"));
        ToggleModule cloudsToggle = new ToggleModule(
                Lang.t("Кастомные облака", "Custom Clouds", "カスタム雲", "Nuages pers.", "Nubes pers."),
                fs.cloudsEnabled);
        cloudsToggle.setOnChange(v -> { fs.cloudsEnabled = v; fs.save(); });
        cloudsSC.addChild(cloudsToggle);
        // Indices follow the list order: 0 is Off, 1 is Fast and 2 is Fancy. cloudsType stores the
        // index.
        DropdownModule cloudTypeDrop = new DropdownModule(
                Lang.t("Тип облаков", "Cloud Type", "雲タイプ", "Type nuages", "Tipo nubes"),
                List.of(
                        Lang.t("Выкл",     "Off",     "オフ",   "Désactivé", "Desactivado"),
                        Lang.t("Быстрые",  "Fast",    "高速",  "Rapide",    "Rápido"),
                        Lang.t("Объёмные", "Fancy",   "高品質", "Qualité",   "Calidad")),
                fs.cloudsType);
        cloudTypeDrop.setOnChange(i -> { fs.cloudsType = i; fs.save(); });
        cloudsSC.addChild(cloudTypeDrop);
        ColorPickerModule cloudsColorPicker = new ColorPickerModule(
                Lang.t("Цвет облаков", "Cloud Color", "雲の色", "Couleur nuages", "Color nubes"),
                fs.cloudsColor);
        cloudsColorPicker.setOnChange(() -> { fs.cloudsColor = cloudsColorPicker.getArgb(); fs.save(); });
        cloudsSC.addChild(cloudsColorPicker);
        ColorPickerModule cloudsShadowPicker = new ColorPickerModule(
                Lang.t("Цвет тени облаков", "Cloud Shadow Color", "雲の影色", "Couleur ombre nuages", "Color sombra nubes"),
                fs.cloudsShadowColor);
        // Shadow color is kept separate from the cloud color and saved the same way as a packed
        // ARGB int.
        cloudsShadowPicker.setOnChange(() -> { fs.cloudsShadowColor = cloudsShadowPicker.getArgb(); fs.save(); });
        cloudsSC.addChild(cloudsShadowPicker);
        cloudsSC.addChild(new ButtonModule(Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"), () -> {
            // A cloudsType of 2 selects the third entry, Fancy. Colors reset to opaque white and
            // opaque gray 0xFF8A8A8A.
            fs.cloudsEnabled = false; fs.cloudsType = 2;
            fs.cloudsColor = 0xFFFFFFFF; fs.cloudsShadowColor = 0xFF8A8A8A;
            fs.save(); onRebuild.run();
        }));
        if (svs.isVisible("World", "Clouds")) cat.addModule(cloudsSC);

        // ── Время суток ──────────────────────────────────────────────────────
        SuperCategoryModule timeSC = new SuperCategoryModule(
                Lang.t("Время суток [Не работает]", "Time of Day [Doesn't work]",
                        "時間帯 [動作しません]", "Heure du jour [Ne fonctionne pas]", "Hora del día [No funciona]"));
        ToggleModule timeToggle = new ToggleModule(
                Lang.t("Кастомное время", "Custom Time", "カスタム時間", "Heure pers.", "Hora pers."),
                fs.timeEnabled);
        timeToggle.setOnChange(v -> { fs.timeEnabled = v; fs.save(); });
        timeSC.addChild(timeToggle);
        // The hour is a float from 0 to 24, so fractional hours such as 6.5 can be stored.
        SliderModule timeSlider = new SliderModule(
                Lang.t("Час дня (0–24)", "Hour of day (0–24)", "時刻 (0–24)", "Heure (0–24)", "Hora (0–24)"),
                0f, 24f, fs.timeHour);
        timeSlider.setOnChange(v -> { fs.timeHour = v; fs.save(); });
        timeSC.addChild(timeSlider);
        timeSC.addChild(new ButtonModule(Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"), () -> {
            // The default hour is 6, with the custom time switched off.
            fs.timeEnabled = false; fs.timeHour = 6f; fs.save(); onRebuild.run();
        }));
        if (svs.isVisible("World", "Time of Day")) cat.addModule(timeSC);

        // ── Прорисовка ───────────────────────────────────────────────────────
        SuperCategoryModule chunkFadeSC = new SuperCategoryModule(
                Lang.t("Прорисовка", "Rendering", "レンダリング", "Rendu", "Renderizado"));
        // The group is titled Rendering, but its fields are the chunkFade settings, and its
        // visibility key is "Rendering".
        ToggleModule chunkFadeToggle = new ToggleModule(
                Lang.t("Прорисовка", "Enable", "有効", "Activer", "Activar"),
                fs.chunkFadeEnabled);
        chunkFadeToggle.setOnChange(v -> { fs.chunkFadeEnabled = v; fs.save(); });
        chunkFadeSC.addChild(chunkFadeToggle);
        // The speed range is 0.1 to 5.0. The lower bound keeps the value above zero, with 1.0 as
        // the reset default.
        SliderModule chunkFadeSpeedSlider = new SliderModule(
                Lang.t("Скорость прорисовки", "Render Speed", "描画速度", "Vitesse rendu", "Vel. renderizado"),
                0.1f, 5.0f, fs.chunkFadeSpeed);
        chunkFadeSpeedSlider.setOnChange(v -> { fs.chunkFadeSpeed = v; fs.save(); });
        chunkFadeSC.addChild(chunkFadeSpeedSlider);
        // Index 0 is Static and 1 is Animated, stored in chunkFadeMode.
        DropdownModule chunkFadeModeDrop = new DropdownModule(
                Lang.t("Режим", "Mode", "モード", "Mode", "Modo"),
                List.of(
                        Lang.t("Статичная", "Static",   "静的", "Statique", "Estático"),
                        Lang.t("Анимиров.", "Animated", "アニメ", "Animé",    "Animado")),
                fs.chunkFadeMode);
        chunkFadeModeDrop.setOnChange(i -> { fs.chunkFadeMode = i; fs.save(); });
        chunkFadeSC.addChild(chunkFadeModeDrop);
        // The animation speed uses the same 0.1 to 5.0 range as the render speed but is stored
        // separately in chunkFadeAnimSpeed.
        SliderModule chunkFadeAnimSpeedSlider = new SliderModule(
                Lang.t("Скорость анимации", "Anim. Speed", "アニメ速度", "Vit. anim.", "Vel. animación"),
                0.1f, 5.0f, fs.chunkFadeAnimSpeed);
        chunkFadeAnimSpeedSlider.setOnChange(v -> { fs.chunkFadeAnimSpeed = v; fs.save(); });
        chunkFadeSC.addChild(chunkFadeAnimSpeedSlider);
        chunkFadeSC.addChild(new ButtonModule(Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"), () -> {
            // The reset restores both speeds to 1.0 and the mode to 0, Static, then disables the
            // feature.
            fs.chunkFadeEnabled = false; fs.chunkFadeSpeed = 1.0f;
            fs.chunkFadeMode = 0; fs.chunkFadeAnimSpeed = 1.0f;
            fs.save(); onRebuild.run();
        }));
        // This is the last group, so when visible it always ends up at the bottom of the World
        // category.
        if (svs.isVisible("World", "Rendering")) cat.addModule(chunkFadeSC);
    }
}
