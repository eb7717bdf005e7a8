package com.lorrotro.iqszclient.feature;

import static org.junit.jupiter.api.Assertions.*;

import com.lorrotro.iqszclient.gui.SettingsCategoryBuilder;
import com.lorrotro.iqszclient.gui.component.Category;
import com.lorrotro.iqszclient.gui.component.IModule;
import com.lorrotro.iqszclient.gui.component.SuperCategoryModule;
import com.lorrotro.iqszclient.gui.feature.HudsCategoryBuilder;
import com.lorrotro.iqszclient.gui.feature.WorldCategoryBuilder;
import com.lorrotro.iqszclient.gui.settings.GuiSettings;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.class_310;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Feature settings as the ClickGui (English labels, the default language) edits and persists them. */
class FeatureSettingsTest {
    @TempDir static Path gameDir;

    @BeforeAll
    static void pointGameDir() {
        System.setProperty("fabric.gameDir", gameDir.toString());
        class_310.setInstance(new class_310());
    }

    /** The first module labelled {@code label} inside one of the category's sections. */
    @SuppressWarnings("unchecked")
    static <T extends IModule> T find(Category cat, String label) {
        for (IModule m : cat.getModules())
            if (m instanceof SuperCategoryModule sc)
                for (IModule c : sc.getChildren()) if (c.getLabel().equals(label)) return (T) c;
        throw new AssertionError("no module labelled " + label);
    }

    /** A left click at the top edge of the module, as the panel passes it on. */
    static void click(IModule m, float x) { m.mousePressed(x, 0, 0, 0); m.mouseReleased(0); }

    static String file(String config) throws Exception {
        return Files.readString(gameDir.resolve("krave_configs").resolve(config + ".iqcfg"));
    }

    @Test
    void guiEditsAreSavedToTheConfigAndReadBackAfterSwitching() throws Exception {
        ConfigManager cm = ConfigManager.getInstance();
        cm.switchConfig("pvp");
        FeatureSettings fs = FeatureSettings.getInstance();
        Category world = new Category("World", "M");
        WorldCategoryBuilder.build(world, () -> {});

        click(find(world, "Custom Weather"), 0);
        // 150 px of the 300 px track is half of 0–24, hence timeHour=12.0.
        click(find(world, "Hour of day (0–24)"), 150); // mid-track of the default 300 px panel
        // Each GUI edit is written to the active config's file straight away.
        assertTrue(file("pvp").contains("weatherEnabled=true"));
        assertTrue(file("pvp").contains("timeHour=12.0"));

        cm.switchConfig("survival");
        // switchConfig reloads the same FeatureSettings instance, so fs shows each config's values
        // in turn.
        assertFalse(fs.weatherEnabled, "a fresh config has the defaults");
        assertEquals(6f, fs.timeHour);
        cm.switchConfig("pvp");
        assertTrue(fs.weatherEnabled);
        assertEquals(12f, fs.timeHour);
    }

    @Test
    void clearConfigBringsTheDefaultsBack() throws Exception {
        ConfigManager cm = ConfigManager.getInstance();
        cm.switchConfig("cleared");
        FeatureSettings fs = FeatureSettings.getInstance();
        fs.weatherEnabled = true;
        fs.armorX = 40f;
        fs.fogColor = 0xFF112233;
        fs.save();

        Category settings = new Category("Settings", "N");
        Runnable none = () -> {};
        // Runnable::run runs whatever that argument is handed at once. The other callbacks do
        // nothing.
        new SettingsCategoryBuilder().build(settings, GuiSettings.getInstance(),
                none, none, Runnable::run, none, none, none);
        click(find(settings, "Clear Config"), 0);

        assertFalse(fs.weatherEnabled);
        assertEquals(-1f, fs.armorX);
        assertEquals(0xFFCCCCCC, fs.fogColor);
        // The file is rewritten too, so switching away and back cannot restore the old values.
        assertFalse(file("cleared").contains("weatherEnabled=true"));
        cm.switchConfig("other");
        cm.switchConfig("cleared");
        assertFalse(fs.weatherEnabled, "the cleared file keeps the defaults");
        assertEquals(-1f, fs.armorX);
    }

    /**
     * Hour 6 is tick 0 and each hour is 1000 ticks, wrapping at 24000. So 0 gives (0−6)×1000 +
     * 24000 = 18000, 5.5 gives 23500, and 24 lands where 0 does.
     */
    @Test
    void hourToTicksStartsTheDayAtSixAndWraps() {
        assertEquals(0, FeatureSettings.hourToTicks(6f));
        assertEquals(6000, FeatureSettings.hourToTicks(12f));
        assertEquals(18000, FeatureSettings.hourToTicks(0f));
        assertEquals(18000, FeatureSettings.hourToTicks(24f));
        assertEquals(23500, FeatureSettings.hourToTicks(5.5f));
    }

    @Test
    void resetButtonsResetOnlyWhatTheyName() throws Exception {
        // A config of its own, so these edits stay out of the other tests' files.
        ConfigManager.getInstance().switchConfig("huds");
        FeatureSettings fs = FeatureSettings.getInstance();
        Category huds = new Category("HUDs", "H");
        HudsCategoryBuilder.build(huds, () -> {});
        fs.armorX = 40f;
        fs.statsP2Y = 300f;
        fs.armorBgColor = 0xFF00FF00;
        fs.fogColor = 0xFF112233;

        click(find(huds, "Reset All Positions"), 0);
        assertEquals(-1f, fs.armorX, "back to the layout default");
        assertEquals(27f, fs.statsP2Y, "stats pages go to their own default");
        assertEquals(0xFF00FF00, fs.armorBgColor, "colours are kept");
        assertTrue(file("huds").contains("armorX=-1.0"));

        fs.armorX = 40f;
        click(find(huds, "Reset All Colors"), 0);
        assertEquals(0xCC121212, fs.armorBgColor);
        assertEquals(0xFFCCCCCC, fs.fogColor);
        assertEquals(40f, fs.armorX, "positions are kept");
        // Colours are written as their signed int value, so 0xCC121212 appears as a negative
        // decimal.
        assertTrue(file("huds").contains("armorBgColor=" + 0xCC121212));
    }
}
