/*
 * Fills a Category with four groups of controls: free camera, fullbright, zoom and kiss. Each
 * group is a SuperCategoryModule whose children are toggles, key binds, sliders or a text
 * separator. Each control starts from the current field of the FeatureSettings singleton, and its
 * onChange writes the new value back to that field and calls save at once, so settings persist on
 * every edit. Every group is built, but it is added to the category only when
 * SuperCategoryVisibilitySettings reports it visible for "Additional" and that group's key.
 */
package com.lorrotro.iqszclient.gui.feature;

import com.lorrotro.iqszclient.altcamera.FreelookState;
import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.component.Category;
import com.lorrotro.iqszclient.gui.component.KeyBindModule;
import com.lorrotro.iqszclient.gui.component.SeparatorModule;
import com.lorrotro.iqszclient.gui.component.SliderModule;
import com.lorrotro.iqszclient.gui.component.SuperCategoryModule;
import com.lorrotro.iqszclient.gui.component.ToggleModule;
import com.lorrotro.iqszclient.gui.settings.Lang;
import com.lorrotro.iqszclient.gui.settings.SuperCategoryVisibilitySettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Строит UI-модули категории «Additional»:
 * AltCamera (свободный взгляд), Fullbright, Zoom, Kiss.
 */
@Environment(EnvType.CLIENT)
public final class AdditionalCategoryBuilder {

    /**
     * Static helper only; it is never instantiated.
     */
    private AdditionalCategoryBuilder() {}

    public static void build(Category cat, Runnable onRebuild) {
        // The lambdas below capture these instances, so later edits go to the settings objects
        // fetched at build time.
        FeatureSettings fs = FeatureSettings.getInstance();
        SuperCategoryVisibilitySettings svs = SuperCategoryVisibilitySettings.getInstance();

        // ── AltCamera (свободный взгляд) ─────
        SuperCategoryModule altCamSC = new SuperCategoryModule(Lang.t("АльтКамера", "AltCamera", "代替カメラ", "AltCamera", "AltCámara"));
        // Lang.t receives the same label in five languages; the initial state comes from the
        // stored setting.
        ToggleModule altCamToggle = new ToggleModule(Lang.t("Включить", "Enable", "有効", "Activer", "Activar"), fs.altCameraEnabled);
        altCamToggle.setOnChange(v -> { fs.altCameraEnabled = v; fs.save(); });
        altCamSC.addChild(altCamToggle);
        KeyBindModule altCamKey = new KeyBindModule(
                Lang.t("Клавиша (удерживать)", "Key (hold)", "キー（のみ）", "Touche (maintenir)", "Tecla (mantener)"),
                fs.altCameraKey);
        // Besides saving, a rebind while freelook is active switches it off and clears its
        // offsets, so freelook starts inactive and reset under the new key.
        altCamKey.setOnChange(k -> {
            fs.altCameraKey = k; fs.save();
            if (FreelookState.isActive()) { FreelookState.setActive(false); FreelookState.resetOffsets(); }
        });
        altCamSC.addChild(altCamKey);
        // Range 0.05 to 1.0, seeded with the saved sensitivity.
        SliderModule sensitivitySlider = new SliderModule(
                Lang.t("Чувствительность", "Sensitivity", "感度", "Sensibilité", "Sensibilidad"),
                0.05f, 1.0f, fs.altCameraSensitivity);
        sensitivitySlider.setOnChange(v -> { fs.altCameraSensitivity = v; fs.save(); });
        altCamSC.addChild(sensitivitySlider);
        // The visibility key uses the group's English name, whatever translation is displayed.
        if (svs.isVisible("Additional", "AltCamera")) cat.addModule(altCamSC);

        // ── Fullbright ────────────────────────────────────────────
        SuperCategoryModule fbSC = new SuperCategoryModule(Lang.t("Полный свет", "Fullbright", "フルブライト", "Pleine lumière", "Luz total"));
        ToggleModule fbToggle = new ToggleModule(Lang.t("Включить", "Enable", "有効", "Activer", "Activar"), fs.fullbrightEnabled);
        fbToggle.setOnChange(v -> { fs.fullbrightEnabled = v; fs.save(); });
        fbSC.addChild(fbToggle);
        KeyBindModule fbKey = new KeyBindModule(
                Lang.t("Клавиша (переключение)", "Key (toggle)", "キー（トグル）", "Touche (bascule)", "Tecla (alternar)"),
                fs.fullbrightKey);
        fbKey.setOnChange(k -> { fs.fullbrightKey = k; fs.save(); });
        fbSC.addChild(fbKey);
        // Fullbright has no slider, and its key is labeled as a toggle rather than a hold.
        if (svs.isVisible("Additional", "Fullbright")) cat.addModule(fbSC);

        // ── Zoom ──────────────────────────────────────────────────
        SuperCategoryModule zoomSC = new SuperCategoryModule(Lang.t("Приближение", "Zoom", "ズーム", "Zoom", "Zoom"));
        ToggleModule zoomToggle = new ToggleModule(Lang.t("Включить", "Enable", "有効", "Activer", "Activar"), fs.zoomEnabled);
        zoomToggle.setOnChange(v -> { fs.zoomEnabled = v; fs.save(); });
        zoomSC.addChild(zoomToggle);
        KeyBindModule zoomKey = new KeyBindModule(
                Lang.t("Клавиша (удерживать)", "Key (hold)", "キー（ホールド）", "Touche (maintenir)", "Tecla (mantener)"),
                fs.zoomKey);
        zoomKey.setOnChange(k -> { fs.zoomKey = k; fs.save(); });
        zoomSC.addChild(zoomKey);
        // The FOV multiplier is limited to 0.05 to 0.9.
        SliderModule zoomFovSlider = new SliderModule(
                Lang.t("Множитель FOV", "FOV Multiplier", "FOV倍率", "Multiplicateur FOV", "Multiplicador FOV"),
                0.05f, 0.9f, fs.zoomFovMult);
        zoomFovSlider.setOnChange(v -> { fs.zoomFovMult = v; fs.save(); });
        zoomSC.addChild(zoomFovSlider);
        // Smooth zoom and its speed are separate settings, and the speed slider is added whatever
        // state the toggle is in.
        ToggleModule zoomSmooth = new ToggleModule(Lang.t("Плавный зум", "Smooth Zoom", "スムーズズーム", "Zoom fluide", "Zoom suave"), fs.zoomSmooth);
        zoomSmooth.setOnChange(v -> { fs.zoomSmooth = v; fs.save(); });
        zoomSC.addChild(zoomSmooth);
        // Transition speed range is 1.0 to 20.0.
        SliderModule zoomSmoothSpeedSlider = new SliderModule(
                Lang.t("Скорость перехода", "Transition Speed", "遷移速度", "Vitesse transition", "Velocidad transición"),
                1.0f, 20.0f, fs.zoomSmoothSpeed);
        zoomSmoothSpeedSlider.setOnChange(v -> { fs.zoomSmoothSpeed = v; fs.save(); });
        zoomSC.addChild(zoomSmoothSpeedSlider);
        if (svs.isVisible("Additional", "Zoom")) cat.addModule(zoomSC);

        // ── Kiss ──────────────────────────────────────────────────
        SuperCategoryModule kissSC = new SuperCategoryModule(Lang.t("Поцелуй", "Kiss", "キス", "Bisou", "Beso"));
        ToggleModule kissToggle = new ToggleModule(Lang.t("Включить", "Enable", "有効", "Activer", "Activar"), fs.kissEnabled);
        kissToggle.setOnChange(v -> { fs.kissEnabled = v; fs.save(); });
        kissSC.addChild(kissToggle);
        KeyBindModule kissKey = new KeyBindModule(Lang.t("Клавиша", "Key", "キー", "Touche", "Tecla"), fs.kissKey);
        kissKey.setOnChange(k -> { fs.kissKey = k; fs.save(); });
        kissSC.addChild(kissKey);
        // Mob and block targets are separate stored flags, each saved on change.
        ToggleModule kissMobs = new ToggleModule(Lang.t("Kiss на мобах", "Kiss on Mobs", "モブにキス", "Kiss sur mobs", "Kiss en mobs"), fs.kissOnMobs);
        kissMobs.setOnChange(v -> { fs.kissOnMobs = v; fs.save(); });
        kissSC.addChild(kissMobs);
        ToggleModule kissBlocks = new ToggleModule(Lang.t("Kiss на блоках", "Kiss on Blocks", "ブロックにキス", "Kiss sur blocs", "Kiss en bloques"), fs.kissOnBlocks);
        kissBlocks.setOnChange(v -> { fs.kissOnBlocks = v; fs.save(); });
        kissSC.addChild(kissBlocks);
        // The separator only carries text describing the trigger and is bound to no setting.
        kissSC.addChild(new SeparatorModule(Lang.t(
                "Триггер: Shift + ПКМ на игрока",
                "Trigger: Sneak + RMB on player",
                "トリガー: スニーク＋右クリック",
                "Déclencheur: Sneaker + Clic droit",
                "Activar: Agachar + Clic derecho")));
        // Groups are added in the order AltCamera, Fullbright, Zoom, Kiss, skipping any that are
        // hidden.
        if (svs.isVisible("Additional", "Kiss")) cat.addModule(kissSC);
    }
}
