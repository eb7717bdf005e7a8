package com.lorrotro.iqszclient;

import static org.junit.jupiter.api.Assertions.*;

import com.lorrotro.iqszclient.gui.ClickGui;
import com.lorrotro.iqszclient.gui.component.ButtonModule;
import com.lorrotro.iqszclient.gui.component.Category;
import com.lorrotro.iqszclient.gui.component.SuperCategoryModule;
import com.lorrotro.iqszclient.music.MusicController;
import com.lorrotro.iqszclient.music.MusicSettings;
import com.lorrotro.iqszclient.music.Playlist;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import net.fabricmc.loader.impl.ExampleHost;
import net.minecraft.class_332;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start: the entrypoint of fabric.mod.json, booted by the example host as a non-premium player. */
class IqszClientModTest {
    @TempDir static Path gameDir;

    @BeforeAll
    static void boot() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        // For the music test: local files and the "Local Files" source chosen before the client starts.
        Path music = gameDir.resolve("krave_music");
        Files.createDirectories(music.resolve("Chill"));
        // Two files in the folder itself and one in Chill give playlist root with 2 tracks and
        // Chill with 1.
        writeWav(music.resolve("a.wav"));
        writeWav(music.resolve("b.wav"));
        writeWav(music.resolve("Chill").resolve("c.wav"));
        MusicSettings.getInstance().selectedService = 4; // 4 = "Local Files" in the music source dropdown
        ExampleHost.boot("Player");
    }

    /**
     * Each test opens its own screen. Closing it here keeps one test's GUI from carrying into the
     * next.
     */
    @AfterEach
    void closeScreen() { ExampleHost.client().method_1507(null); }

    @Test
    void guiKeyOpensTheClickGuiAndItsFrameShowsTheCategories() throws Exception {
        ClickGui gui = openGui();
        int sw = ExampleHost.client().method_22683().method_4486(), sh = ExampleHost.client().method_22683().method_4502();
        // The GUI's left and top edges sit at 22.5% of the scaled window. On 960x540 the point is
        // x 216+20 = 236 and y 121+60 = 181, on the first sidebar row.
        int mx = (int) (sw * 0.225f) + 20, my = (int) (sh * 0.225f) + 60; // over the first sidebar row
        // Only the last frame is checked, after the scale-in and slide-open have run.
        class_332 frame = null;
        for (int i = 0; i < 40; i++, Thread.sleep(16)) { // the window scales in and the hovered sidebar slides open
            frame = new class_332();
            gui.method_25394(frame, mx, my, 1f);
        }
        List<Category> cats = gui.getCategories();
        assertTrue(cats.size() > 1);
        cats.forEach(c -> assertFalse(c.getModules().isEmpty(), c.getName()));
        assertEquals("Settings", cats.get(cats.size() - 1).getName());
        assertTrue(frame.texts.contains("Krave Client"), frame.texts.toString());
        assertTrue(frame.texts.contains(cats.get(0).getName()), "the hovered sidebar shows the category names: " + frame.texts);
    }

    @Test
    void sessionTimerStartsOnJoinAndResetTimerRestartsIt() throws Exception {
        // The start time is zero until a join, and only this test joins in this class.
        assertEquals(0L, IqszClientMod.getSessionStartMs());
        long before = System.currentTimeMillis();
        ExampleHost.join();
        long started = IqszClientMod.getSessionStartMs();
        assertTrue(started >= before);

        // The sleep makes the reset land on a later millisecond, so the strictly-greater check can
        // pass.
        Thread.sleep(20);
        List<Category> cats = openGui().getCategories();
        SuperCategoryModule timer = (SuperCategoryModule) cats.get(cats.size() - 1).getModules().stream()
                .filter(m -> m.getLabel().equals("Timer")).findFirst().orElseThrow();
        ButtonModule reset = (ButtonModule) timer.getChildren().stream()
                .filter(m -> m.getLabel().equals("Reset Timer")).findFirst().orElseThrow();
        assertTrue(reset.mousePressed(0, 0, 0, 0)); // the button's own click handler, as the GUI calls it
        assertTrue(IqszClientMod.getSessionStartMs() > started);
    }

    @Test
    void localWavFilesComeBackAsPlaylists() throws Exception {
        waitFor(() -> !MusicController.getInstance().getPlaylists().isEmpty());
        List<Playlist> lists = MusicController.getInstance().getPlaylists();
        assertEquals(List.of("root:2", "Chill:1"), lists.stream().map(p -> p.id + ":" + p.trackCount).toList());
        assertEquals("Chill", lists.get(1).name);
    }

    /**
     * The key is held over one tick and released before the next, as a real press would be.
     */
    private static ClickGui openGui() {
        ExampleHost.pressKey(344);
        ExampleHost.tick();
        ExampleHost.releaseKey(344);
        ExampleHost.tick();
        return assertInstanceOf(ClickGui.class, ExampleHost.client().field_1755);
    }

    /**
     * Polls for up to 8 s, ticking the host between checks so queued client work can run.
     * IqszClientModPremiumTest uses it too.
     */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (long end = System.nanoTime() + 8_000_000_000L; !cond.getAsBoolean(); Thread.sleep(20)) {
            if (System.nanoTime() > end) fail("timed out");
            ExampleHost.tick();
        }
    }

    private static void writeWav(Path file) throws Exception {
        // 800 bytes of 8-bit mono at 8000 Hz is 0.1 s of silence, enough for a playable WAV.
        AudioFormat fmt = new AudioFormat(8000f, 8, 1, true, false);
        byte[] pcm = new byte[800];
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), fmt, pcm.length),
                AudioFileFormat.Type.WAVE, file.toFile());
    }
}
