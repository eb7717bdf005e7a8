/*
 * Builds the skin settings category from FeatureSettings and SkinManager: an enable toggle, a
 * preview, a label naming the current file, buttons to pick or reset a skin, and an optional skin
 * history group. Most actions end by running onRebuild. The label text is computed once while
 * building, so the category has to be rebuilt to show a newly chosen or reset skin. The history
 * group is always created but added only when SuperCategoryVisibilitySettings reports it visible.
 */
package com.lorrotro.iqszclient.gui.feature;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.component.ButtonModule;
import com.lorrotro.iqszclient.gui.component.Category;
import com.lorrotro.iqszclient.gui.component.SeparatorModule;
import com.lorrotro.iqszclient.gui.component.SkinHistoryModule;
import com.lorrotro.iqszclient.gui.component.SkinPreviewModule;
import com.lorrotro.iqszclient.gui.component.SuperCategoryModule;
import com.lorrotro.iqszclient.gui.component.ToggleModule;
import com.lorrotro.iqszclient.gui.settings.Lang;
import com.lorrotro.iqszclient.gui.settings.SuperCategoryVisibilitySettings;
import com.lorrotro.iqszclient.skin.SkinManager;

import java.nio.file.Paths;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class SkinsCategoryBuilder {
    private SkinsCategoryBuilder() {}

    public static void build(Category cat, Runnable onRebuild) {
        FeatureSettings fs = FeatureSettings.getInstance();

        // Включить скин — при включении открываем окно выбора файла если путь не задан
        ToggleModule enableToggle = new ToggleModule(
                Lang.t("Включить скин", "Enable Skin", "スキン有効", "Activer skin", "Activar skin"),
                fs.skinEnabled);
        // When switched on with no stored path, this handler neither sets skinEnabled nor saves.
        // It only opens the file picker and rebuilds once that finishes. When a path exists, the
        // flag is saved before restoreOnStartup is called.
        enableToggle.setOnChange(v -> {
            if (v) {
                if (fs.skinFilePath.isEmpty()) {
                    // Путь не задан — сразу открываем окно выбора файла
                    SkinManager.getInstance().openFilePicker(() -> onRebuild.run());
                } else {
                    fs.skinEnabled = true;
                    fs.save();
                    SkinManager.getInstance().restoreOnStartup();
                    onRebuild.run();
                }
            } else {
                fs.skinEnabled = false;
                fs.save();
                onRebuild.run();
            }
        });
        cat.addModule(enableToggle);

        // Превью скина
        cat.addModule(new SkinPreviewModule());

        // Текущий скин
        String currentLabel = fs.skinFilePath.isEmpty()
                ? Lang.t("Скин не выбран", "No skin selected", "スキン未選択", "Aucun skin", "Sin skin")
                : Paths.get(fs.skinFilePath).getFileName().toString();
        cat.addModule(new SeparatorModule(currentLabel));

        cat.addModule(new ButtonModule(
                Lang.t("Выбрать файл скина", "Choose Skin File", "スキンファイル選択", "Choisir fichier skin", "Elegir archivo skin"),
                () -> SkinManager.getInstance().openFilePicker(onRebuild)));

        cat.addModule(new ButtonModule(
                Lang.t("Сбросить скин", "Reset Skin", "スキンリセット", "Réinitialiser skin", "Restablecer skin"),
                () -> {
                    SkinManager.getInstance().resetSkin();
                    onRebuild.run();
                }));

        // История скинов – в СуперКатегории (добавляется, если видна)
        SuperCategoryModule historySC = new SuperCategoryModule(
                Lang.t("История скинов", "Skin History", "スキン履歴", "Historique skins", "Historial skins"));
        // The history module gets onRebuild so that choosing an entry there can refresh this
        // category, the same way the buttons above do.
        SkinHistoryModule history = new SkinHistoryModule();
        history.setOnRebuild(onRebuild);
        historySC.addChild(history);
        // The visibility lookup uses the fixed English keys "Skins" and "Skin History", not the
        // translated title, so the check is the same in every language.
        if (SuperCategoryVisibilitySettings.getInstance().isVisible("Skins", "Skin History")) {
            cat.addModule(historySC);
        }
    }
}
