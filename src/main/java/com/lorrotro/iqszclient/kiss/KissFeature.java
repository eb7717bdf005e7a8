package com.lorrotro.iqszclient.kiss;

import com.lorrotro.iqszclient.combat.QuickDisconnectManager;
import com.lorrotro.iqszclient.feature.FeatureSettings;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3965;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class KissFeature {

    private KissFeature() {}

    /** Min. przerwa między kolejnymi całusami (ms) — anti-spam. */
    private static final long   COOLDOWN_MS  = 600L;

    /**
     * Edge-detect state is static, so one instance of the feature is shared for the whole client.
     */
    private static boolean keyWasDown   = false;
    private static boolean rmcWasDown   = false;  // do edge-detect prawego kliku myszy
    /**
     * Starts at 0, so the first kiss after launch is never blocked by the cooldown.
     */
    private static long    lastTriggerMs = 0L;

    public static void register() {
        // Zarejestruj pakiety sieci
        KissNetworkHandler.register();
        // Ticker klawiatury
        ClientTickEvents.END_CLIENT_TICK.register(KissFeature::onClientTick);
    }

    // ── Ticker klawiatury ─────────────────────────────────────────────────────

    private static void onClientTick(class_310 client) {
        FeatureSettings fs = FeatureSettings.getInstance();
        // Any open screen, missing window, player or world cancels input handling.
        if (!fs.kissEnabled || client.field_1755 != null
                || client.method_22683() == null || client.field_1724 == null
                || client.field_1687 == null) { // m.in. brak świata — raycast nie zadziała
            // Resetting the held flags means a key still held when the screen closes counts as a
            // fresh press.
            keyWasDown = false;
            rmcWasDown = false;
            return;
        }

        long now = System.currentTimeMillis();

        // 1) Klawisz configurowalny (edge-detect, cooldown 600ms).
        if (fs.kissKey != GLFW.GLFW_KEY_UNKNOWN) {
            boolean kDown = QuickDisconnectManager.isKeyDown(client, fs.kissKey);
            // Fires on the press edge, and while held, repeats at most once per COOLDOWN_MS (600
            // ms).
            if (kDown && (!keyWasDown || now - lastTriggerMs >= COOLDOWN_MS)) {
                tryKiss(client, now);
            }
            keyWasDown = kDown;
        }

        // 2) Prawy klik myszy — edge-detect, liczy się tylko razem z wciśniętym
        // klawiszem użycia.
        boolean rDown = GLFW.glfwGetMouseButton(client.method_22683().method_4490(), GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
        // Right click counts only while the use key is also pressed, so plain right clicks used
        // elsewhere do not kiss.
        if (rDown && client.field_1690.field_1832.method_1434()) {
            // Both inputs share lastTriggerMs, so the key and mouse together cannot bypass the
            // cooldown.
            if (!rmcWasDown || now - lastTriggerMs >= COOLDOWN_MS) {
                tryKiss(client, now);
            }
        }
        // Updated even when no kiss fired, so releasing the button re-arms the edge.
        rmcWasDown = rDown;
    }

    /**
     * Dispatch pocałunku wg celownika:
     *   - hit na gracza → kissuj gracza
     *   - hit na moba (living, !player) AND fs.kissOnMobs → kissuj moba
     *   - cel celownika to blok AND fs.kissOnBlocks → całus w blok
     */
    private static void tryKiss(class_310 client, long nowMs) {
        FeatureSettings fs = FeatureSettings.getInstance();
        // Entity raycast runs first; block kisses are only tried when no eligible entity is hit.
        class_1297 target = getEntityFromCameraRaycast(client);

        // Gracz → klasyczny entity kiss.
        if (target instanceof class_1657 && target != client.field_1724) {
            KissNetworkHandler.sendKiss(target);
            client.field_1724.method_6104(class_1268.field_5808);
            lastTriggerMs = nowMs;
            return;
        }
        // Mob living → opcjonalnie
        if (fs.kissOnMobs && target instanceof class_1309 && !(target instanceof class_1657)) {
            KissNetworkHandler.sendKiss(target);
            client.field_1724.method_6104(class_1268.field_5808);
            lastTriggerMs = nowMs;
            return;
        }
        // Blok → opcjonalnie blokowy pocałunek
        if (fs.kissOnBlocks) {
            // Uses the client's current crosshair hit rather than the custom raycast, so block
            // reach follows that target.
            class_239 hit = client.field_1765;
            if (hit instanceof class_3965 blockHit) {
                class_2338 pos = blockHit.method_17777();
                client.field_1724.method_6104(class_1268.field_5808);
                // Tylko lokalny efekt, bez pakietu:
                KissEffectHandler.triggerBlockEffect(pos, client.field_1687);
                // lastTriggerMs is only set when something was actually kissed, so a miss does not
                // start the cooldown.
                lastTriggerMs = nowMs;
            }
        }
    }

    /**
     * Raycast z oka kamery w kierunku patrzenia; zwraca najbliższą żywą,
     * nie-spectatorską entity przeciętą promieniem albo null.
     */
    private static class_1297 getEntityFromCameraRaycast(class_310 client) {
        class_1297 cam = client.method_1560();
        if (cam == null || client.field_1687 == null) return null;

        class_243 eye = cam.method_5836(1.0F);
        class_243 rotVec = cam.method_5828(1.0F);
        // Falls back to 3.0 blocks when there is no player to read reach from.
        double reach = client.field_1724 != null ? client.field_1724.method_55755() : 3.0;
        class_243 end = eye.method_1019(rotVec.method_1021(reach));
        // Box covers the whole ray segment, grown by 1 block each way so entities touching the
        // ray's edge are still queried.
        class_238 box = new class_238(eye, end).method_1009(1.0, 1.0, 1.0);

        class_1297 closest = null;
        double closestD = Double.MAX_VALUE;
        // Candidates skip spectators and dead entities; the camera entity is excluded by the query
        // itself.
        for (class_1297 e : client.field_1687.method_8333(cam, box,
                entity -> !entity.method_7325() && entity.method_5805())) {
            Optional<class_243> hit = e.method_5829().method_992(eye, end);
            if (hit.isPresent()) {
                // Compares squared distances, which keeps the same order as real distances without
                // a square root.
                double d = eye.method_1025(hit.get());
                if (d < closestD) {
                    closestD = d;
                    closest = e;
                }
            }
        }
        return closest;
    }
}
