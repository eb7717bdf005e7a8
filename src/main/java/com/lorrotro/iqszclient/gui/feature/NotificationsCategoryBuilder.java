/*
 * Builds the notification settings category: a master toggle, a style dropdown, duration and scale
 * sliders, and five colour pickers, each bound to a field of the shared FeatureSettings singleton.
 * Every control's change handler writes its new value into that field and then calls save() at
 * once, so settings persist per edit. The colour pickers are all built by addColorPicker, which
 * takes an IntSetter lambda so one helper can target any int colour field.
 */
package com.lorrotro.iqszclient.gui.feature;

import com.lorrotro.iqszclient.feature.FeatureSettings;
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

@Environment(EnvType.CLIENT)
public final class NotificationsCategoryBuilder {
    private NotificationsCategoryBuilder() {}

    public static void build(Category cat, Runnable onRebuild) {
        FeatureSettings fs = FeatureSettings.getInstance();

        cat.addModule(new SeparatorModule(Lang.t("Уведомления", "Notifications")));

        ToggleModule notifyToggle = new ToggleModule(Lang.t("Уведомления", "Notifications"), fs.notifyEnabled);
        notifyToggle.setOnChange(v -> { fs.notifyEnabled = v; fs.save(); });
        cat.addModule(notifyToggle);

        // Стиль
        List<String> styles = List.of(
            Lang.t("Дефолт", "Default"),
            Lang.t("Стекло", "Glass"),
            Lang.t("Контур", "Outline"),
            Lang.t("Неон", "Neon"),
            Lang.t("Ретро", "Retro"),
            Lang.t("Призрак", "Ghost")
        );
        // The dropdown reports a position in this list, and that number is what gets stored, so
        // the order of the entries decides which saved number means which style (0 is Default, 5
        // is Ghost).
        DropdownModule styleDrop = new DropdownModule(Lang.t("Стиль", "Style"), styles, fs.notifyStyle);
        styleDrop.setOnChange(i -> { fs.notifyStyle = i; fs.save(); });
        cat.addModule(styleDrop);

        // Длительность
        SliderModule durationSlider = new SliderModule(Lang.t("Длительность (мс)", "Duration (ms)"),
                500f, 8000f, fs.notifyDurationMs);
        // The slider passes a float, and longValue() drops the fraction before storing
        // milliseconds, so 1234.9 is saved as 1234. The range given above is 500 to 8000.
        durationSlider.setOnChange(v -> { fs.notifyDurationMs = v.longValue(); fs.save(); });
        cat.addModule(durationSlider);

        // Масштаб
        SliderModule scaleSlider = new SliderModule(Lang.t("Размер", "Scale"), 0.5f, 2.0f, fs.notifyScale);
        // The scale is stored as the float itself, unrounded, within the 0.5 to 2.0 slider range.
        scaleSlider.setOnChange(v -> { fs.notifyScale = v; fs.save(); });
        cat.addModule(scaleSlider);

        // Цвета
        cat.addModule(new SeparatorModule(Lang.t("Цвета", "Colors")));

        // Each lambda names the exact field to update, so the same helper serves all five colours
        // without any switch on the label.
        addColorPicker(cat, Lang.t("Фон", "Background"), fs.notifyBgColor, v -> { fs.notifyBgColor = v; fs.save(); });
        addColorPicker(cat, Lang.t("Обводка", "Outline"), fs.notifyOutlineColor, v -> { fs.notifyOutlineColor = v; fs.save(); });
        addColorPicker(cat, Lang.t("Текст предмета", "Item Text"), fs.notifyItemTextColor, v -> { fs.notifyItemTextColor = v; fs.save(); });
        addColorPicker(cat, Lang.t("Цвет поднято", "Pickup Color"), fs.notifyPickupTextColor, v -> { fs.notifyPickupTextColor = v; fs.save(); });
        addColorPicker(cat, Lang.t("Цвет выброшено", "Drop Color"), fs.notifyDropTextColor, v -> { fs.notifyDropTextColor = v; fs.save(); });
    }

    /**
     * defaultColor only seeds the picker's starting colour. Later values come from the picker
     * itself, not from this parameter.
     */
    private static void addColorPicker(Category cat, String label, int defaultColor, IntSetter setter) {
        ColorPickerModule cp = new ColorPickerModule(label, defaultColor);
        // The change callback takes no argument, so the current ARGB value is read back from the
        // picker on each change and handed to the setter.
        cp.setOnChange(() -> setter.set(cp.getArgb()));
        cat.addModule(cp);
    }

    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    interface IntSetter { void set(int v); }
}
