package com.lorrotro.iqszclient;

import static net.fabricmc.loader.impl.ExampleHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.hud.CoordBarHudRenderer;
import com.lorrotro.iqszclient.hud.HudPosition;
import com.lorrotro.iqszclient.streamer.StreamerModeManager;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.*;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** In-game parts driven from the example host's start: compass, streamer nick, measured ping, block highlight. */
class InGamePartsTest {
    @TempDir static Path gameDir;

    static FeatureSettings fs() { return FeatureSettings.getInstance(); }

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        boot("Tester");
        join();
        tick();
    }

    /** The Coord Bar's bold centre label, the last text it draws. */
    static String coordBarCentre(float yaw) {
        client().field_1724.setRotation(yaw, 0);
        class_332 ctx = new class_332();
        CoordBarHudRenderer.render(ctx, new HudPosition(5, 5), false, ctx.method_51421(), ctx.method_51443());
        return ctx.texts.get(ctx.texts.size() - 1);
    }

    @Test
    void coordBarCentreNamesTheDirectionFaced() {
        fs().coordBarEnabled = true;
        assertEquals(List.of("S", "W", "N"), List.of(coordBarCentre(0), coordBarCentre(90), coordBarCentre(180)));
    }

    @Test
    void streamerReplacementHoldingTheNickMasksOnceAndThenChangesNothing() {
        fs().streamerModeEnabled = true;
        fs().streamerNickReplacement = "Tester_TV";
        StreamerModeManager smm = StreamerModeManager.getInstance();
        String once = smm.maskText("<Tester> hi tester", client());
        assertEquals("<Tester_TV> hi Tester_TV", once);
        assertEquals(once, smm.maskText(once, client()));
        fs().streamerModeEnabled = false;
    }
}
