package com.lorrotro.iqszclient;

import static net.fabricmc.loader.impl.ExampleHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorrotro.iqszclient.altcamera.FreelookState;
import com.lorrotro.iqszclient.death.DeathLogSettings;
import com.lorrotro.iqszclient.death.DeathLogger;
import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.ClickGui;
import com.lorrotro.iqszclient.gui.component.Category;
import com.lorrotro.iqszclient.gui.settings.GuiSettings;
import com.lorrotro.iqszclient.gui.tooltip.TooltipDescriptions;
import com.lorrotro.iqszclient.gui.tooltip.TooltipSystem;
import com.lorrotro.iqszclient.sound.HitSoundManager;
import com.lorrotro.iqszclient.strafe.StrafeTiltState;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The triggers of strafe tilt, death logging, ClickGui descriptions, crit hit sound and freelook mouse look. */
class TriggersTest {
    @TempDir static Path gameDir;

    static FeatureSettings fs() { return FeatureSettings.getInstance(); }

    /**
     * The boot and join happen once for the class. All tests share the joined client and the
     * singleton settings.
     */
    @BeforeAll
    static void start() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        boot("Tester");
        join();
        tick();
    }

    /** Smooths for a while at a speed that reaches the target within a few frames. */
    static float settledTilt() throws InterruptedException {
        float t = 0;
        for (int i = 0; i < 5; i++) { t = StrafeTiltState.computeAndGetTilt(1000f); Thread.sleep(10); }
        return t;
    }

    @Test
    void strafingLeftTiltsByTheAngleAndReleasingLevelsOut() throws Exception {
        fs().strafeTiltEnabled = true;
        fs().strafeTiltAngle = 5f;
        pressKey(65); // A, the left key
        tick();
        assertEquals(5f, settledTilt(), 0.01f);
        releaseKey(65);
        tick();
        assertEquals(0f, settledTilt(), 0.01f);
    }

    /** DeathMixin (LivingEntity.onDeath) and DeathScreenMixin hand the death on to DeathLogger.record. */
    @Test
    void deathsAreLoggedOnlyWithRecordDeathsOn() {
        DeathLogger log = DeathLogger.getInstance();
        // Sizes are counted relative to the current size because the log is a shared singleton. A
        // new entry is appended at index before.
        int before = log.getEntries().size();
        DeathLogSettings.getInstance().enabled = false;
        log.record("Tester", "1 64 2", "Tester fell from a high place");
        assertEquals(before, log.getEntries().size());
        DeathLogSettings.getInstance().enabled = true;
        log.record("Tester", "1 64 2", "Tester fell from a high place");
        assertEquals(before + 1, log.getEntries().size());
        assertEquals("Tester fell from a high place", log.getEntries().get(before).cause());
    }

    static List<String> frame(ClickGui gui, int mx, int my) {
        class_332 ctx = new class_332();
        gui.method_25394(ctx, mx, my, 1f);
        return ctx.texts;
    }

    @Test
    void hoveringAModuleForThreeSecondsShowsItsDescription() throws Exception {
        GuiSettings.getInstance().setDescriptionsEnabled(true);
        pressKey(344);
        tick();
        releaseKey(344);
        ClickGui gui = assertInstanceOf(ClickGui.class, client().field_1755);
        // 960x540 scaled window: the GUI is 528x297 at (216, 121.5); sidebar rows (48 px + 3 gap) start at y 157.5.
        List<Category> cats = gui.getCategories();
        int row = cats.stream().map(Category::getName).toList().indexOf("Combat");
        // Clicks the centre of the Combat row: 157.5 + row × 51 + 24, half of the 48 px row.
        click(236, 157.5 + row * 51 + 24, 0);
        release(236, 157.5 + row * 51 + 24, 0);
        // The first module spans y 201.5..233.5 (under the 36 px top bar and 36 px header, after an 8 px gap).
        String desc = TooltipDescriptions.get(cats.get(row).getModules().get(0).getLabel());
        assertNotNull(desc);
        // y 215 lies inside the first module's 201.5..233.5 span.
        int mx = 704, my = 215;
        moveMouse(mx, my);
        frame(gui, mx, my); // the hover starts here
        // Waits 200 ms past the delay, drawing a frame every 100 ms so the hover stays tracked.
        long end = System.currentTimeMillis() + TooltipSystem.SHOW_DELAY_MS + 200;
        while (System.currentTimeMillis() < end) { Thread.sleep(100); frame(gui, mx, my); }
        assertTrue(String.join(" ", frame(gui, mx, my)).contains(desc));

        GuiSettings.getInstance().setDescriptionsEnabled(false);
        // Turning descriptions off hides the text on the very next frame.
        assertFalse(String.join(" ", frame(gui, mx, my)).contains(desc));
        client().method_1507(null);
    }

    /**
     * CritSoundMixin (PlayerEntity.addCritParticles) hands a local crit on to HitSoundManager.onCritHit. Playing needs a
     * sound device; what shows the chosen file was read is the upload task the decoder queues on the client thread.
     */
    @Test
    void critHitDecodesTheChosenSoundForPlayback() throws Exception {
        Path dir = Files.createDirectories(gameDir.resolve("krave_sound"));
        // 200 frames of 16-bit mono are the 400 bytes given.
        AudioFormat pcm = new AudioFormat(8000f, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[400]), pcm, 200),
                AudioFileFormat.Type.WAVE, dir.resolve("crit.wav").toFile());
        fs().hitSoundEnabled = true;
        fs().hitSoundFile = "crit.wav";
        class_310 real = client();
        CompletableFuture<Runnable> upload = new CompletableFuture<>();
        // Only tasks whose class name starts with HitSoundManager's are caught, and that prefix
        // includes its nested and anonymous classes. Every other task goes to the real client.
        class_310.setInstance(new class_310() {
            @Override public synchronized void execute(Runnable task) {
                if (task.getClass().getName().startsWith(HitSoundManager.class.getName())) upload.complete(task);
                else real.execute(task);
            }
        });
        try {
            HitSoundManager.getInstance().onCritHit();
            assertNotNull(upload.get(5, TimeUnit.SECONDS));
        } finally {
            class_310.setInstance(real);
        }
    }

    /** FreelookMouseMixin (Entity.changeLookDirection) hands the mouse delta on to FreelookState.consumeMouseLook. */
    @Test
    void mouseLookDuringFreelookMovesTheCameraOffsets() {
        fs().altCameraSensitivity = 0.5f;
        // Offsets start from zero, so the expected values below are absolute.
        FreelookState.resetOffsets();
        FreelookState.setActive(true);
        assertTrue(FreelookState.consumeMouseLook(40, -20));
        // At sensitivity 0.5 a delta of 40 gives 3.0 and -20 gives -1.5, a factor of 0.075.
        assertEquals(3.0, FreelookState.getYawOffset(), 1e-9);
        assertEquals(-1.5, FreelookState.getPitchOffset(), 1e-9);
        FreelookState.setActive(false);
        // While inactive the delta is not consumed and the offsets stay as they were.
        assertFalse(FreelookState.consumeMouseLook(40, -20));
        assertEquals(3.0, FreelookState.getYawOffset(), 1e-9);
        assertEquals(-1.5, FreelookState.getPitchOffset(), 1e-9);
    }
}
