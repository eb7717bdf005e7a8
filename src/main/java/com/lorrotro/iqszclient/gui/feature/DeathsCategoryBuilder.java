/*
 * Builds the Deaths category in three stages: a recording toggle, a collapsible group of log
 * appearance settings, and a read-only listing of the recorded deaths. Settings come from the
 * shared DeathLogSettings instance, and each control saves as soon as it changes. The death lines
 * come from DeathLogger and are read once per build, so deaths recorded after that time appear
 * only when the category is built again. The reset button calls onRebuild, which redraws the
 * controls with the restored values.
 */
package com.lorrotro.iqszclient.gui.feature;

import com.lorrotro.iqszclient.death.DeathLogSettings;
import com.lorrotro.iqszclient.death.DeathLogger;
import com.lorrotro.iqszclient.gui.component.ButtonModule;
import com.lorrotro.iqszclient.gui.component.Category;
import com.lorrotro.iqszclient.gui.component.ColorPickerModule;
import com.lorrotro.iqszclient.gui.component.SeparatorModule;
import com.lorrotro.iqszclient.gui.component.SliderModule;
import com.lorrotro.iqszclient.gui.component.SuperCategoryModule;
import com.lorrotro.iqszclient.gui.component.ToggleModule;
import com.lorrotro.iqszclient.gui.settings.Lang;
import com.lorrotro.iqszclient.gui.settings.SuperCategoryVisibilitySettings;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Deaths category modules. */
@Environment(EnvType.CLIENT)
public final class DeathsCategoryBuilder {

    /**
     * Private constructor because only the static methods are meant to be used.
     */
    private DeathsCategoryBuilder() {}

    public static void build(Category cat, Runnable onRebuild) {
        DeathLogger log = DeathLogger.getInstance();
        DeathLogSettings ds = DeathLogSettings.getInstance();

        ToggleModule enableToggle = new ToggleModule(
                Lang.t("Записывать смерти", "Record Deaths", "死亡を記録",
                        "Enregistrer morts", "Registrar muertes"), ds.enabled);
        enableToggle.setOnChange(v -> { ds.enabled = v; ds.save(); });
        cat.addModule(enableToggle);

        // The group and all of its children are always created. The visibility check further down
        // decides only whether the group is added to the category.
        SuperCategoryModule visualSC = new SuperCategoryModule(
                Lang.t("Внешний вид лога", "Log Visual", "ログ表示",
                        "Apparence log", "Visual log"));
        addColorPicker(visualSC,
                Lang.t("Фон", "Background", "背景", "Fond", "Fondo"),
                ds.bgColor, v -> { ds.bgColor = v; ds.save(); });
        addColorPicker(visualSC,
                Lang.t("Обводка", "Outline", "輪郭", "Contour", "Contorno"),
                ds.outlineColor, v -> { ds.outlineColor = v; ds.save(); });
        addColorPicker(visualSC,
                Lang.t("Время", "Timestamp", "タイムスタンプ", "Horodatage", "Marca tiempo"),
                ds.timestampColor, v -> { ds.timestampColor = v; ds.save(); });
        addColorPicker(visualSC,
                Lang.t("Имя игрока", "Player Name", "プレイヤー名", "Nom joueur", "Nombre jugador"),
                ds.playerNameColor, v -> { ds.playerNameColor = v; ds.save(); });
        addColorPicker(visualSC,
                Lang.t("Сообщение", "Message", "メッセージ", "Message", "Mensaje"),
                ds.messageColor, v -> { ds.messageColor = v; ds.save(); });
        addColorPicker(visualSC,
                Lang.t("Причина смерти", "Death Cause", "死因", "Cause mort", "Causa muerte"),
                ds.deathCauseColor, v -> { ds.deathCauseColor = v; ds.save(); });

        SliderModule scaleSlider = new SliderModule(
                Lang.t("Масштаб", "Scale", "スケール", "Échelle", "Escala"), 0.5f, 2.0f, ds.scale);
        scaleSlider.setOnChange(v -> { ds.scale = v; ds.save(); });
        visualSC.addChild(scaleSlider);

        // Restores fixed colors and a scale of 1.0, saves once, and then calls onRebuild. Each
        // picker and slider took its starting value when it was created, so without the rebuild
        // they would go on showing the old values.
        visualSC.addChild(new ButtonModule(
                Lang.t("Сбросить цвета", "Reset Colors", "色リセット",
                        "Réinit. couleurs", "Reiniciar colores"),
                () -> {
                    ds.bgColor = -871296746;
                    ds.outlineColor = -9673729;
                    ds.timestampColor = -7829368;
                    ds.playerNameColor = -2236929;
                    ds.messageColor = -3355444;
                    ds.deathCauseColor = -43691;
                    ds.scale = 1.0f;
                    ds.save();
                    onRebuild.run();
                }));
        // The lookup uses the fixed English keys "Deaths" and "Log Visual", not the localized
        // labels, so the visibility setting holds whatever language is active.
        if (SuperCategoryVisibilitySettings.getInstance()
                .isVisible("Deaths", "Log Visual")) {
            cat.addModule(visualSC);
        }

        cat.addModule(new SeparatorModule(
                Lang.t("Лог смертей", "Death Log", "死亡ログ", "Journal morts", "Registro muertes")));

        List<DeathLogger.DeathEntry> entries = log.getEntries();
        if (entries.isEmpty()) {
            cat.addModule(new SeparatorModule(
                    Lang.t("Смертей нет", "No deaths recorded", "死亡記録なし", "Aucune mort", "Sin muertes")));
        } else {
            // Walks from the last index down to 0, so the last element of getEntries is shown
            // first. For example, with 3 entries the order is 2, 1, 0.
            for (int i = entries.size() - 1; i >= 0; i--) {
                DeathLogger.DeathEntry e = entries.get(i);
                // Produces "[timestamp] [coords] " followed by the localized phrase, the cause and
                // " :>".
                String line = "[" + e.timestamp() + "] [" + e.coords() + "] "
                        + Lang.t("ты умер как животное от ",
                        "you died like an animal from ",
                        "あなたは獣として死にました「",
                        "tu es mort comme un animal de ",
                        "moriste como animal por ")
                        + e.cause() + " :>";
                SeparatorModule sep = new SeparatorModule(line);
                // Each death is a compact separator, so the list is display-only and has no
                // controls.
                sep.setCompact(true);
                cat.addModule(sep);
            }
        }
    }

    /**
     * Adapts the int-taking setter lambdas used for the six color fields so that addColorPicker
     * can share one wiring path.
     */
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    private interface IntSetter { void set(int value); }

    /**
     * ColorPickerModule's change callback takes no value, so the wrapper reads getArgb() when the
     * change happens and hands the result to the setter. Each setter both assigns its own field
     * and calls save(). defaultColor is only the picker's starting value.
     */
    private static void addColorPicker(SuperCategoryModule sc, String label,
                                       int defaultColor, IntSetter setter) {
        ColorPickerModule cp = new ColorPickerModule(label, defaultColor);
        cp.setOnChange(() -> setter.set(cp.getArgb()));
        sc.addChild(cp);
    }
}
