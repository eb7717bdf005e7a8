/*
 * Writes a categories file that marks Skins as a favourite, then boots an example host as Tester
 * and joins a world. Most tests open the ClickGui with a Right Shift press and release, find a
 * button by category, section and label, and click it through press. The tests then check the
 * resulting screen, singleton state or saved file. Singletons such as CategorySettings,
 * NotepadManager, ConfigManager and AnimationSettings persist across tests, and the notepad and
 * premium tests restore what they change.
 */
package com.lorrotro.iqszclient.gui;

import static net.fabricmc.loader.impl.ExampleHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorrotro.iqszclient.feature.ConfigManager;
import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.component.Category;
import com.lorrotro.iqszclient.gui.component.IModule;
import com.lorrotro.iqszclient.gui.component.SuperCategoryModule;
import com.lorrotro.iqszclient.gui.settings.AnimationSettings;
import com.lorrotro.iqszclient.gui.settings.CategorySettings;
import com.lorrotro.iqszclient.notepad.NotepadManager;
import com.lorrotro.iqszclient.notepad.NotepadScreen;
import com.lorrotro.iqszclient.premium.PremiumListForTest;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import org.junit.jupiter.api.AfterEach;
import org.lwjgl.glfw.GLFW;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ClickGui buttons and settings that must carry through: Open Notepad, Save Order after a drag, premium animations. */
class ClickGuiButtonsTest {
    @TempDir static Path gameDir;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Files.createDirectories(gameDir.resolve("config"));
        // The file exists before boot, so the favourite read at start is what the favourite test
        // checks.
        Files.writeString(gameDir.resolve("config/iqsz-categories.json"), "{\"favourites\": [\"Skins\"]}");
        boot("Tester");
        join();
        tick();
    }

    /**
     * Runs after every test, passing null to method_1507 so the next test does not start on a
     * screen opened by the previous one.
     */
    @AfterEach
    void closeScreen() { client().method_1507(null); }

    static ClickGui openGui() {
        // The key is released in a separate tick from the press, so the press is seen as its own
        // event.
        pressKey(GLFW.GLFW_KEY_RIGHT_SHIFT);
        tick();
        releaseKey(GLFW.GLFW_KEY_RIGHT_SHIFT);
        tick();
        // The test fails unless field_1755 now holds a ClickGui.
        return assertInstanceOf(ClickGui.class, client().field_1755);
    }

    static Category category(ClickGui gui, String name) {
        return gui.getCategories().stream().filter(c -> c.getName().equals(name)).findFirst().orElseThrow();
    }

    /** The first module labelled {@code label} in the category's section {@code section}. */
    static IModule find(Category cat, String section, String label) {
        // The section module is cast to SuperCategoryModule, and an unknown category, section or
        // label throws, which fails the test.
        return cat.getModules().stream().filter(m -> m.getLabel().equals(section)).findFirst()
                .map(m -> ((SuperCategoryModule) m).getChildren().stream().filter(c -> c.getLabel().equals(label)).findFirst().orElseThrow())
                .orElseThrow();
    }

    /** A left click at the module's top edge, as the panel passes it on. */
    static void press(IModule m) { m.mousePressed(0, 0, 0, 0); m.mouseReleased(0); }

    @Test
    void openNotepadShowsTheNotepad() {
        FeatureSettings.getInstance().notepadEnabled = true;
        press(find(category(openGui(), "Other"), "Notepad", "Open Notepad"));
        tick();
        assertInstanceOf(NotepadScreen.class, client().field_1755);
        assertTrue(NotepadManager.getInstance().isOpen());
    }

    @Test
    void pageUpOntoAShorterLineKeepsTheCursorOnItsText() {
        NotepadManager nm = NotepadManager.getInstance();
        nm.setOpen(true);
        nm.deserialize("ab\u00b6a longer second line");
        nm.keyPressed(GLFW.GLFW_KEY_DOWN, 0);
        nm.keyPressed(GLFW.GLFW_KEY_END, 0);
        nm.keyPressed(GLFW.GLFW_KEY_PAGE_UP, GLFW.GLFW_MOD_SHIFT);
        assertEquals(2, nm.getCursorCol());
        nm.toggleFormatInSelection("\u00a7l");                 // toolbar "B"
        assertEquals("ab\u00a7r\u00a7l", nm.getLines().get(0));
        nm.setOpen(false);
    }

    @Test
    void aFavouriteSavedBeforeTheStartIsStillAFavourite() {
        assertTrue(CategorySettings.getInstance().isFavourite("Skins"));
    }

    @Test
    void saveOrderAfterADragStoresTheDraggedOrder() throws Exception {
        CategorySettings.getInstance().setMovementActive(true);
        ClickGui gui = openGui();
        List<String> names = gui.getCategories().stream().map(Category::getName).toList();
        // 960x540 scaled window: sidebar rows (48 px + 3 gap) start at y 157.5 under the GUI's left edge x 216.
        double worldY = 181.5 + names.indexOf("World") * 51, hudsY = 181.5 + names.indexOf("HUDs") * 51;
        // Row centres lie at 157.5 + 24 + index × 51, and x 236 is 20 px inside the left edge at
        // 216. The press lands on World, the drag moves by the gap down to the HUDs row, and the
        // release ends there.
        click(236, worldY, 0);
        gui.method_25403(new class_11909(236, hudsY, new class_11910(0, 0)), 0, hudsY - worldY);
        release(236, hudsY, 0);

        press(find(category(gui, "Settings"), "Categories", "Save Order"));
        assertEquals(List.of("World", "HUDs", "Crosshair"), CategorySettings.getInstance().getOrderedNames().subList(0, 3));
        // Whitespace is stripped so the check does not depend on how the JSON is laid out.
        String saved = Files.readString(gameDir.resolve("config/iqsz-categories.json")).replaceAll("\\s", "");
        assertTrue(saved.contains("[\"World\",\"HUDs\",\"Crosshair\","), saved);
    }

    @Test
    void aPremiumToggleKeepsItsValueAfterARestart() throws Exception {
        // Putting Tester on the premium list makes the premium animation toggle usable, and the
        // finally block empties the list again.
        PremiumListForTest.set("Tester");
        try {
            ConfigManager cm = ConfigManager.getInstance();
            cm.save(); // the account has a config, as after any other change
            // The first "Enable" of the section is Animated Background's.
            press(find(category(new ClickGui(), "Settings"), "Animation & Visuals", "Enable"));
            AnimationSettings as = AnimationSettings.getInstance();
            assertTrue(as.animatedBgEnabled);

            as.resetToDefaults(); // a restart: the settings start fresh and load what was saved
            // The config is loaded before AnimationSettings reads its values, so the toggle comes
            // back from what was saved.
            cm.load(cm.getCurrentConfig());
            as.load();
            assertTrue(as.animatedBgEnabled);
        } finally {
            PremiumListForTest.set();
        }
    }
}
