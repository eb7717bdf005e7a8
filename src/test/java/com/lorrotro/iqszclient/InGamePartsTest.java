/*
 * Boots an example host once as the user Tester, with its game directory in a temporary folder,
 * and joins a world before any test runs. Each test switches on a feature flag in the shared
 * FeatureSettings instance, drives one renderer, tracker or render event directly, and then checks
 * either the texts recorded on a fresh class_332 or the vertices caught by a stub buffer. Settings
 * and client fields outlive each test, so several tests switch their flag off or clear what they
 * set before they return.
 */
package com.lorrotro.iqszclient;

import static net.fabricmc.loader.impl.ExampleHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.hud.CoordBarHudRenderer;
import com.lorrotro.iqszclient.hud.DurabilityAlertRenderer;
import com.lorrotro.iqszclient.hud.HudPosition;
import com.lorrotro.iqszclient.network.PingTracker;
import com.lorrotro.iqszclient.streamer.StreamerModeManager;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.impl.client.rendering.world.WorldRenderContextImpl;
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
        // The property is set before boot so the host's game directory points at the temporary
        // folder.
        System.setProperty("fabric.gameDir", gameDir.toString());
        boot("Tester");
        // Joining comes before the first tick because coordBarCentre and the durability test use
        // the player in field_1724.
        join();
        tick();
    }

    /** The Coord Bar's bold centre label, the last text it draws. */
    static String coordBarCentre(float yaw) {
        client().field_1724.setRotation(yaw, 0);
        class_332 ctx = new class_332();
        CoordBarHudRenderer.render(ctx, new HudPosition(5, 5), false, ctx.method_51421(), ctx.method_51443());
        // The centre label is drawn last, so the last entry of texts holds it.
        return ctx.texts.get(ctx.texts.size() - 1);
    }

    @Test
    void coordBarCentreNamesTheDirectionFaced() {
        fs().coordBarEnabled = true;
        // A yaw of 0 should read S, 90 should read W and 180 should read N.
        assertEquals(List.of("S", "W", "N"), List.of(coordBarCentre(0), coordBarCentre(90), coordBarCentre(180)));
    }

    @Test
    void streamerReplacementHoldingTheNickMasksOnceAndThenChangesNothing() {
        fs().streamerModeEnabled = true;
        fs().streamerNickReplacement = "Tester_TV";
        StreamerModeManager smm = StreamerModeManager.getInstance();
        // The lower-case "tester" is replaced as well, so matching the nick ignores case.
        String once = smm.maskText("<Tester> hi tester", client());
        assertEquals("<Tester_TV> hi Tester_TV", once);
        // Masking the result again must change nothing, even though "Tester_TV" still contains the
        // nick.
        assertEquals(once, smm.maskText(once, client()));
        fs().streamerModeEnabled = false;
    }

    @Test
    void streamerIpReplacementIsPlainText() {
        fs().streamerModeEnabled = true;
        fs().streamerIpReplacement = "$ip hidden";
        // A "$" in the replacement stays literal, so the replacement is not read as a regex group
        // reference.
        assertEquals("join $ip hidden now", StreamerModeManager.getInstance().maskText("join 192.0.2.7 now", client()));
        fs().streamerModeEnabled = false;
    }

    @Test
    void aSecondToolOfTheSameKindAlertsWhenItWearsDown() {
        fs().durabilityAlertEnabled = true;
        class_1792 axe = class_7923.field_41178.method_63535(class_2960.method_60655("minecraft", "diamond_axe"));
        class_1661 inv = client().field_1724.method_31548();
        for (int slot = 0; slot < 2; slot++) {
            class_1799 held = new class_1799(axe);
            // This leaves each axe one point of damage above the state whose text ends in ": 25/",
            // which a single further point then reaches.
            held.setDamage(held.method_7936() - 26);
            inv.setStack(slot, held);
        }
        // Use the first axe down to 25, then switch to the second and use it down to 25 too.
        for (int slot = 0; slot < 2; slot++) {
            inv.method_61496(slot);
            // Ticking both before and after the damage lets the alert see the newly selected slot
            // first and then the wear on it.
            tick();
            inv.method_5438(slot).setDamage(inv.method_5438(slot).method_7919() + 1);
            tick();
        }
        class_332 ctx = new class_332();
        DurabilityAlertRenderer.getInstance().render(ctx, ctx.method_51421(), ctx.method_51443());
        // Both axes must be listed; on failure the message prints every recorded text.
        assertEquals(2, ctx.texts.stream().filter(t -> t.contains(": 25/")).count(), ctx.texts.toString());
        // Emptying both slots keeps the axes out of later tests.
        inv.setStack(0, class_1799.field_8037);
        inv.setStack(1, class_1799.field_8037);
        fs().durabilityAlertEnabled = false;
    }

    /** PingMeasurerMixin hands each pong's round trip on to PingTracker.onMeasuredRtt. */
    @Test
    void statsPanelShowsTheTrackersPing() {
        client().setServerEntry(new class_642());
        fs().statsEnabled = true;
        fs().statsShowPing = true;
        // The round trip is handed to the tracker directly rather than measured over a network.
        PingTracker.getInstance().onMeasuredRtt(42);
        class_332 ctx = new class_332();
        // Firing the whole HUD callback reaches the stats panel through its registered listener.
        HudRenderCallback.EVENT.invoker().onHudRender(ctx, class_9779.field_51956);
        // The server entry is cleared before the assertion, so a failing check still leaves the
        // client without one.
        client().setServerEntry(null);
        assertTrue(ctx.texts.contains("42ms"), ctx.texts.toString());
    }

    record Vertex(float x, float y, float z, int argb) {}

    /** The vertices a world frame draws in the given colour. */
    static List<Vertex> worldFrameIn(int argb) {
        List<Vertex> drawn = new ArrayList<>();
        // Each vertex must set its position before its colour, because the colour call records the
        // stored position in at. A vertex is kept only when its packed ARGB equals argb; for
        // example, a=0xFF, r=0x9B, g=0x76, b=0xFC packs to 0xFF9B76FC.
        class_4588 buffer = new class_4588.Sink() {
            float[] at;
            @Override public class_4588 method_22912(float x, float y, float z) { at = new float[] {x, y, z}; return this; }
            @Override public class_4588 method_1336(int r, int g, int b, int a) {
                if ((a << 24 | r << 16 | g << 8 | b) == argb) drawn.add(new Vertex(at[0], at[1], at[2], argb));
                return this;
            }
        };
        // Every render layer maps to the same stub buffer, so whatever layer the highlight uses is
        // captured.
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(
                new WorldRenderContextImpl(new class_4587(), layer -> buffer, new class_11658(), new class_11659() {}));
        return drawn;
    }

    @Test
    void blockHighlightDrawsTheTargetedBlocksBoxOnlyForABlock() {
        fs().blockHighlightEnabled = true;
        fs().blockHighlightOutlineColor = 0xFF9B76FC;
        // The target is block (1, 64, 2), so its box spans x 1 to 2, y 64 to 65 and z 2 to 3,
        // which the min and max checks below sample.
        client().field_1765 = new class_3965(new class_243(1.5, 65, 2.5), class_2350.field_11036, new class_2338(1, 64, 2), false);
        List<Vertex> box = worldFrameIn(0xFF9B76FC);
        assertEquals(24, box.size(), "12 edges of two vertices");
        assertEquals(1, box.stream().mapToDouble(Vertex::x).min().getAsDouble(), 0.01);
        assertEquals(65, box.stream().mapToDouble(Vertex::y).max().getAsDouble(), 0.01);
        assertEquals(3, box.stream().mapToDouble(Vertex::z).max().getAsDouble(), 0.01);

        // method_17778 builds the result the assertion message calls a miss, and for that result
        // nothing may be drawn in the outline colour.
        client().field_1765 = class_3965.method_17778(new class_243(1.5, 70, 2.5), class_2350.field_11036, new class_2338(1, 70, 2));
        assertEquals(List.of(), worldFrameIn(0xFF9B76FC), "a miss targets no block");
        client().field_1765 = null;
    }
}
