package com.lorrotro.iqszclient;

import static net.fabricmc.loader.impl.ExampleHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorrotro.iqszclient.feature.ConfigManager;
import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.hud.ChatMessageStore;
import com.lorrotro.iqszclient.notepad.NotepadManager;
import com.lorrotro.iqszclient.notepad.NotepadScreen;
import com.lorrotro.iqszclient.notification.NotificationEntry;
import com.lorrotro.iqszclient.notification.NotificationManager;
import com.lorrotro.iqszclient.togglesprint.ToggleSprintManager;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.*;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job IqszClientMod wires to the host's events, driven through the stand-in host as the game fires them. */
class HostEventsTest {
    /**
     * Static, so one directory serves all tests. Config files are written under it through
     * fabric.gameDir.
     */
    @TempDir static Path gameDir;
    /** When NotificationManager first saw the player; pickups are silent for 5 s after it. */
    static long firstTickMs;

    static FeatureSettings fs() { return FeatureSettings.getInstance(); }

    @BeforeAll
    static void start() throws Exception {
        // Set before boot so the config directory resolves inside the temporary directory.
        System.setProperty("fabric.gameDir", gameDir.toString());
        boot("Tester");
        fs().notifyEnabled = true; // on before the first tick, so the join grace starts there
        join();
        tick();
        // Taken after the first tick, so it is no earlier than the moment the grace period began,
        // and waiting from it never waits too little.
        firstTickMs = System.currentTimeMillis();
    }

    /**
     * Press and release each get their own tick, so both edges are seen separately.
     */
    static void tap(int key) {
        pressKey(key);
        tick();
        releaseKey(key);
        tick();
    }

    static String savedConfig() throws Exception {
        return Files.readString(ConfigManager.getConfigDirectory().resolve(ConfigManager.getInstance().getCurrentConfig() + ".iqcfg"));
    }

    @Test
    void sprintKeyTogglesSprint() {
        fs().toggleSprintEnabled = true;
        tap(341);
        assertTrue(ToggleSprintManager.getInstance().isSprintToggled(), "one press turns it on and release keeps it");
        assertTrue(client().field_1724.method_5624(), "the player is kept sprinting");
        tap(341);
        assertFalse(ToggleSprintManager.getInstance().isSprintToggled());
    }

    @Test
    void pickedUpItemMakesANotification() throws Exception {
        // Waits out the 5 s grace plus 100 ms. For example, 2 s after firstTickMs this sleeps 3.1
        // s; max(0, ...) keeps the sleep from going negative.
        Thread.sleep(Math.max(0, firstTickMs + 5_100 - System.currentTimeMillis()));
        tick();
        client().field_1724.method_31548().setStack(5, new class_1799(class_1802.field_8071, 3));
        tick();
        List<NotificationEntry> active = NotificationManager.getInstance().getActive();
        assertEquals(1, active.size());
        assertEquals(NotificationEntry.Type.PICKUP, active.get(0).getType());
        assertSame(class_1802.field_8071, active.get(0).getStack().method_7909());
        assertEquals(3, active.get(0).getCount());
    }

    @Test
    void notepadKeyOpensNotepadAndItsTextIsSavedOnClose() throws Exception {
        fs().notepadEnabled = true;
        fs().notepadKey = 298; // F9
        tap(298);
        NotepadManager nm = NotepadManager.getInstance();
        assertTrue(nm.isOpen());
        class_437 screen = client().field_1755;
        assertInstanceOf(NotepadScreen.class, screen);
        // Types "hi" one character at a time, with modifiers 0.
        for (char c : "hi".toCharArray()) screen.method_25400(new class_11905(c, 0));

        tap(298);
        assertFalse(nm.isOpen());
        assertNull(client().field_1755, "the notepad screen dismisses itself once closed");
        assertTrue(savedConfig().contains("text=hi"), "closing writes the text to the config file");

        // Clears the in-memory text first, so the next assert proves the lines came back from the
        // file.
        nm.deserialize("");
        ConfigManager.getInstance().load(ConfigManager.getInstance().getCurrentConfig());
        nm.deserialize(ConfigManager.getInstance().get("notepad", "text", "")); // as onInitializeClient does
        assertEquals(List.of("hi"), nm.getLines());
    }

    @Test
    void fullbrightKeyFlipsFullbrightAndSavesIt() throws Exception {
        fs().fullbrightKey = 66; // B
        // Compared with the current value, because the settings singleton is shared and the order
        // the tests run in is not fixed.
        boolean before = fs().fullbrightEnabled;
        tap(66);
        assertEquals(!before, fs().fullbrightEnabled);
        assertTrue(savedConfig().contains("fullbrightEnabled=" + !before));
    }

    @Test
    void hudBindHidesAndShowsItsHud() {
        fs().bindStats = 75; // K
        boolean before = fs().statsEnabled;
        tap(75);
        assertEquals(!before, fs().statsEnabled);
        tap(75);
        assertEquals(before, fs().statsEnabled);
    }

    @Test
    void gpsCommandSetsTheMarkerAndIsNotSent() {
        fs().gpsEnabled = true;
        assertFalse(sendChat(".gps 100 64 -20"));
        assertFalse(SENT_CHAT.contains(".gps 100 64 -20"));
        assertTrue(fs().gpsHasTarget);
        assertEquals(100.0, fs().gpsTargetX);
        assertEquals(64.0, fs().gpsTargetY);
        assertEquals(-20.0, fs().gpsTargetZ);
        assertTrue(sendChat("hello"), "other chat still goes out");
    }

    @Test
    void receivedChatReachesTheChatHudStore() {
        receiveChat("line from the server");
        assertTrue(ChatMessageStore.getInstance().getAll().stream().anyMatch(e -> e.text().equals("line from the server")));
    }

    @Test
    void draggingAHudInChatMovesAndSavesIt() throws Exception {
        fs().keybindsEnabled = true; // default position (5, 75), 58 wide
        client().method_1507(new class_408());
        hudFrame();
        // (10, 80) lies inside the HUD at (5, 75). Dragging to (110, 180) moves it by (100, 100),
        // to (105, 175).
        click(10, 80, 0);
        moveMouse(110, 180);
        hudFrame();
        release(110, 180, 0);
        client().method_1507(null);
        assertEquals(105f, fs().keybindsX);
        assertEquals(175f, fs().keybindsY);
        String cfg = savedConfig();
        assertTrue(cfg.contains("keybindsX=105.0") && cfg.contains("keybindsY=175.0"), cfg);
    }

    /**
     * The tick before setHealth lets the starting health be seen. The "-6.0" the tests expect
     * follows from a drop from 20 to 14.
     */
    static class_1309 hitMob() {
        fs().damageBillboardEnabled = true;
        class_1309 mob = new class_1309();
        mob.setPos(2, 0, 0);
        client().field_1687.addEntity(mob);
        tick();
        mob.setHealth(14f);
        tick();
        return mob;
    }

    @Test
    void damageBillboardAppearsWhenHealthDrops() {
        hitMob();
        // Cleared so that only text from the next frame counts.
        client().field_1772.drawn.clear();
        worldFrame();
        assertTrue(client().field_1772.drawn.contains("-6.0"), client().field_1772.drawn.toString());
    }

    @Test
    void disconnectDropsTheLastWorldsBillboards() {
        hitMob();
        // Leaving and rejoining must not carry over the billboard from before the disconnect.
        disconnect();
        join();
        client().field_1772.drawn.clear();
        worldFrame();
        assertFalse(client().field_1772.drawn.contains("-6.0"));
    }
}
