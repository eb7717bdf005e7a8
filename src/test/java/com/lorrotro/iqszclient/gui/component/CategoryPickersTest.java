package com.lorrotro.iqszclient.gui.component;

import static org.junit.jupiter.api.Assertions.*;

import com.lorrotro.iqszclient.feature.ConfigManager;
import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.feature.ItemRegistry;
import com.lorrotro.iqszclient.gui.feature.OtherCategoryBuilder;
import com.lorrotro.iqszclient.gui.feature.WorldCategoryBuilder;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pickers inside a category's sections, pressed and dragged as ClickGui forwards the mouse: the
 * press goes to the section with its top, a drag goes straight to the picker the section reports,
 * with elementY 0, and x is relative to the content panel.
 */
class CategoryPickersTest {
    @TempDir static Path gameDir;

    /**
     * SECTION_TOP is the top ClickGui would give the section, passed as the last argument of every
     * press. x runs from 0 to PANEL_W across the content panel.
     */
    static final float SECTION_TOP = 120f, PANEL_W = 300f;

    @BeforeAll
    static void pointGameDir() {
        // Set before anything builds the config, so default.iqcfg is written under the temporary
        // directory that the first test reads back.
        System.setProperty("fabric.gameDir", gameDir.toString());
        net.minecraft.class_310.setInstance(new net.minecraft.class_310());
    }

    @Test
    void aColourDraggedInWorldFogColorReachesTheSettingAndTheConfig() throws Exception {
        Category world = new Category("World", "M", "worldcat");
        WorldCategoryBuilder.build(world, () -> {});
        SuperCategoryModule fog = sectionWithChild(world, "Fog Color");
        ColorPickerModule picker = (ColorPickerModule) child(fog, "Fog Color");
        fog.setPanelWidth(PANEL_W);

        // x 20 at 5 below the top lands on the section header.
        fog.mousePressed(20f, SECTION_TOP + 5f, 0, SECTION_TOP);        // open the section
        // Opening animates, so child heights, and the tops childTop adds up from them, are only
        // final after settling.
        settle(fog);
        float top = childTop(fog, picker);
        fog.mousePressed(20f, top + 10f, 0, SECTION_TOP);               // open the picker
        settle(fog);

        // Press in the middle of the saturation/value field, drag to its top-right corner.
        assertTrue(fog.mousePressed(PANEL_W / 2f, top + 48f + 65f, 0, SECTION_TOP));
        // The press landed in the field, so the section records this picker. ClickGui then sends
        // drags straight to it with elementY 0.
        ColorPickerModule dragging = fog.getLastPressedColorPicker();
        assertSame(picker, dragging);
        dragging.mouseDragged(PANEL_W - 12f, top + 48f, 0, 0f);
        dragging.mouseReleased(0);

        // Hue 0 (the grey default keeps hue 0) at full saturation and value: opaque red.
        assertEquals(0xFFFF0000, FeatureSettings.getInstance().fogColor);
        // 0xFFFF0000 is -65536 as a signed int, so the line checked is fogColor=-65536. The file
        // is read right after the release, with no frame in between.
        String saved = Files.readString(gameDir.resolve("krave_configs/default.iqcfg"));
        assertTrue(saved.contains("fogColor=" + 0xFFFF0000), saved);
    }

    @Test
    void itemHighlight2SelectionSurvivesAConfigSwitch() {
        int diamond = ItemRegistry.getAllItemIds().indexOf("minecraft:diamond");
        int elytra = ItemRegistry.getAllItemIds().indexOf("minecraft:elytra");
        assertTrue(diamond >= 0 && elytra >= 0);

        SuperCategoryModule ih2 = itemHighlight2();
        AnySearchDropdownModule items = (AnySearchDropdownModule) child(ih2, "Items");
        ih2.mousePressed(20f, SECTION_TOP + 5f, 0, SECTION_TOP);
        settle(ih2);
        float top = childTop(ih2, items);
        ih2.mousePressed(20f, top + 5f, 0, SECTION_TOP);                // open the list
        settle(ih2);
        // Rows start below the header and search box, and row idx sits at rows + idx * ROW_H. This
        // only holds while the list is unscrolled and in getAllItemIds order.
        float rows = top + AnySearchDropdownModule.HEADER_H + AnySearchDropdownModule.SEARCH_H;
        for (int idx : new int[] {diamond, elytra}) {
            assertTrue(ih2.mousePressed(20f, rows + idx * AnySearchDropdownModule.ROW_H + 5f, 0, SECTION_TOP));
        }

        // Switching away must empty the set and switching back must reload it, so the picks must
        // already be in the default config.
        ConfigManager.getInstance().switchConfig("other");
        assertTrue(FeatureSettings.getInstance().itemHighlight2Items.isEmpty());
        ConfigManager.getInstance().switchConfig("default");

        // This is a newly built section, so its picks come from the reloaded settings.
        AnySearchDropdownModule reloaded = (AnySearchDropdownModule) child(itemHighlight2(), "Items");
        assertTrue(reloaded.isSelected(diamond));
        assertTrue(reloaded.isSelected(elytra));
        assertEquals("2/" + reloaded.getOptions().size(), reloaded.getSummary());
    }

    // ── ClickGui's layout, as far as these presses need it ───────────────────

    static SuperCategoryModule itemHighlight2() {
        Category other = new Category("Other", "D", "other");
        OtherCategoryBuilder.build(other, () -> {});
        for (IModule m : other.getModules())
            if (m instanceof SuperCategoryModule sc && sc.getLabel().equals("Item Highlight 2")) return sc;
        return fail("no Item Highlight 2 section");
    }

    static SuperCategoryModule sectionWithChild(Category cat, String label) {
        for (IModule m : cat.getModules())
            if (m instanceof SuperCategoryModule sc && sc.getChildren().stream().anyMatch(c -> c.getLabel().equals(label)))
                return sc;
        return fail("no section holds " + label);
    }

    static IModule child(SuperCategoryModule sc, String label) {
        return sc.getChildren().stream().filter(c -> c.getLabel().equals(label)).findFirst().orElseThrow();
    }

    /** Top y of a child, stacked the way SuperCategoryModule hands its children their tops. */
    static float childTop(SuperCategoryModule sc, IModule target) {
        // This mirrors SuperCategoryModule: header plus top padding, then each earlier child's
        // height and a gap. Change both together.
        float y = SECTION_TOP + SuperCategoryModule.HEADER_H + SuperCategoryModule.CHILD_TOP_PAD;
        for (IModule c : sc.getChildren()) {
            if (c == target) return y;
            y += c.getHeight() + SuperCategoryModule.CHILD_GAP;
        }
        return fail("not a child");
    }

    /** Frames until the open animations have finished. */
    static void settle(IModule m) {
        // 120 frames of 1/60 s give two seconds of animation time.
        for (int i = 0; i < 120; i++) m.update(1f / 60f);
    }
}
