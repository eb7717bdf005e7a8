package com.lorrotro.iqszclient;

import static org.junit.jupiter.api.Assertions.*;

import com.lorrotro.iqszclient.gui.ClickGui;
import com.lorrotro.iqszclient.gui.screen.PasswordScreen;
import com.lorrotro.iqszclient.premium.PremiumListForTest;
import com.lorrotro.iqszclient.registry.PasswordStore;
import java.nio.file.Path;
import net.fabricmc.loader.impl.ExampleHost;
import net.minecraft.class_11905;
import net.minecraft.class_437;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import worker.WorkerStandIn;

/** The start for a premium player with a stored password: the GUI key asks for it first. */
class IqszClientModPremiumTest {
    @TempDir static Path gameDir;
    static WorkerStandIn worker;

    /**
     * Order matters. The WorkerStandIn must hold the password, and its URL and key must be in
     * system properties, before boot reads them.
     */
    @BeforeAll
    static void boot() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        worker = WorkerStandIn.start("test-key");
        worker.putPassword("Tester", "open-sesame");
        System.setProperty("iqsz.workerUrl", worker.url());
        System.setProperty("iqsz.workerKey", "test-key");
        ExampleHost.boot("Tester");
        PremiumListForTest.set("Tester");
    }

    @AfterAll
    static void stop() {
        worker.stop();
    }

    @Test
    void guiKeyAsksForThePasswordBeforeTheClickGui() throws Exception {
        ExampleHost.join();
        // Waits for the fetch, so the key press meets a known password.
        IqszClientModTest.waitFor(() -> PasswordStore.getInstance().isFetched());

        // 344 is GLFW_KEY_RIGHT_SHIFT, the GUI key ClickGuiButtonsTest presses by name.
        ExampleHost.pressKey(344);
        ExampleHost.tick();
        ExampleHost.releaseKey(344);
        PasswordScreen screen = assertInstanceOf(PasswordScreen.class, ExampleHost.client().field_1755);

        // A wrong entry costs exactly one attempt and leaves the same screen open.
        int attempts = PasswordStore.getInstance().getAttemptsLeft();
        type(screen, "wrong");
        assertEquals(attempts - 1, PasswordStore.getInstance().getAttemptsLeft());
        assertSame(screen, ExampleHost.client().field_1755);

        type(screen, "open-sesame");
        IqszClientModTest.waitFor(() -> {
            ExampleHost.renderScreen(); // the closing animation runs the callback on its last frame
            return ExampleHost.client().field_1755 instanceof ClickGui;
        });
    }

    /**
     * Sends each code point as a typed character, then Enter (GLFW key 257) to submit.
     */
    private static void type(class_437 screen, String text) {
        text.codePoints().forEach(c -> screen.method_25400(new class_11905(c, 0)));
        ExampleHost.pressKey(257);
        ExampleHost.releaseKey(257);
    }
}
