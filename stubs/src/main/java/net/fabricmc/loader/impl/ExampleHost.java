// Stand-in for the part of Fabric Loader and Minecraft that starts a client mod and drives it: reads
// fabric.mod.json from the classpath, creates each "client" entrypoint and calls onInitializeClient(), joins a
// stand-in world with a stand-in player, and runs client ticks, HUD frames, world frames, screens and input
// through the Fabric API events. main() is the example host; tests call the same steps. With no iqsz.workerUrl set,
// main() first starts the worker stand-in on loopback with a key made for that run.
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.impl.client.rendering.world.WorldRenderContextImpl;
import net.minecraft.*;
import worker.WorkerStandIn;

public final class ExampleHost {
    /** Chat messages that reached the server (those no ALLOW_CHAT listener held back). */
    public static final List<String> SENT_CHAT = new CopyOnWriteArrayList<>();

    private ExampleHost() {}

    public static class_310 client() { return class_310.method_1551(); }

    /** Creates the client and starts every client entrypoint named in fabric.mod.json. */
    public static class_310 boot(String username) throws Exception {
        class_310 client = new class_310();
        client.setSession(new class_320(username));
        class_310.setInstance(client);
        JsonObject mod;
        try (Reader r = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (var entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            Class<?> type = Class.forName(entry.getAsString());
            ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        return client;
    }

    /** Puts a player of the session's name into a new world and fires JOIN. */
    public static class_746 join() {
        class_310 client = client();
        class_638 world = new class_638();
        class_746 player = new class_746(client.method_1548().method_1676());
        world.addEntity(player);
        client.field_1687 = world;
        client.field_1724 = player;
        client.setNetworkHandler(new class_634());
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.method_1562(), new net.fabricmc.fabric.api.networking.v1.PacketSender() {}, client);
        return player;
    }

    public static void disconnect() {
        class_310 client = client();
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.method_1562(), client);
        client.field_1687 = null;
        client.field_1724 = null;
        client.setNetworkHandler(null);
    }

    /** One client tick: queued tasks, the screen's tick, then END_CLIENT_TICK. */
    public static void tick() {
        class_310 client = client();
        client.runTasks();
        if (client.field_1755 != null) client.field_1755.method_25393();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        client.runTasks();
    }

    public static void hudFrame() {
        HudRenderCallback.EVENT.invoker().onHudRender(new class_332(), class_9779.field_51956);
    }

    public static void worldFrame() {
        WorldRenderContext ctx = new WorldRenderContextImpl(new class_4587(), new class_4597.class_4598(), new class_11658(), new class_11659() {});
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(ctx);
        WorldRenderEvents.END_MAIN.invoker().endMain(ctx);
    }

    public static void renderScreen() {
        class_310 client = client();
        if (client.field_1755 != null) {
            int s = client.method_22683().method_4495();
            client.field_1755.method_25394(new class_332(), (int) client.field_1729.method_1603() / s, (int) client.field_1729.method_1604() / s, 1f);
        }
    }

    public static void pressKey(int key) {
        class_3675.press(key);
        class_310 client = client();
        if (client.field_1755 != null) client.field_1755.method_25404(new class_11908(key, 0, 0));
    }

    public static void releaseKey(int key) { class_3675.release(key); }

    /** Moves the cursor to scaled (x, y), as the game reports it in window pixels. */
    public static void moveMouse(double x, double y) {
        int s = client().method_22683().method_4495();
        client().field_1729.setPosition(x * s, y * s);
    }

    public static void click(double x, double y, int button) {
        moveMouse(x, y);
        class_437 screen = client().field_1755;
        if (screen == null) return;
        class_11909 click = new class_11909(x, y, new class_11910(button, 0));
        screen.method_25402(click, false);
        ScreenMouseEvents.afterMouseClick(screen).invoker().afterMouseClick(screen, click);
    }

    public static void release(double x, double y, int button) {
        moveMouse(x, y);
        class_437 screen = client().field_1755;
        if (screen == null) return;
        class_11909 click = new class_11909(x, y, new class_11910(button, 0));
        screen.method_25406(click);
        ScreenMouseEvents.afterMouseRelease(screen).invoker().afterMouseRelease(screen, click);
    }

    public static void scroll(double x, double y, double amount) {
        class_437 screen = client().field_1755;
        if (screen == null) return;
        screen.method_25401(x, y, 0, amount);
        ScreenMouseEvents.afterMouseScroll(screen).invoker().afterMouseScroll(screen, x, y, 0, amount);
    }

    public static void receiveChat(String text) {
        ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(class_2561.method_43470(text), null, null, null, Instant.now());
    }

    /** Sends a chat line as the chat screen does; returns whether it reached the server. */
    public static boolean sendChat(String message) {
        if (!ClientSendMessageEvents.ALLOW_CHAT.invoker().allowSendChatMessage(message)) return false;
        SENT_CHAT.add(message);
        return true;
    }

    public static void main(String[] args) throws Exception {
        String name = args.length > 0 ? args[0] : "Player";
        if (System.getProperty("iqsz.workerUrl", "").isBlank()) {
            String key = UUID.randomUUID().toString();
            WorkerStandIn worker = WorkerStandIn.start(key);
            System.setProperty("iqsz.workerUrl", worker.url());
            System.setProperty("iqsz.workerKey", key);
            System.out.println("[host] started the worker stand-in at " + worker.url());
        }
        boot(name);
        System.out.println("[host] booted the client entrypoints of fabric.mod.json as " + name);
        join();
        System.out.println("[host] joined a world; player at " + client().field_1724.method_30950(1f));
        var ids = com.lorrotro.iqszclient.registry.PlayerIdStore.getInstance();
        for (int i = 0; i < 100 && ids.isLoading(); i++) Thread.sleep(50);
        System.out.println("[host] player ID as the ClickGui shows it: " + (ids.getId().isEmpty() ? "none" : ids.getId()));
        for (int i = 0; i < 20; i++) {
            tick();
            hudFrame();
            worldFrame();
        }
        System.out.println("[host] ran 20 client ticks, HUD frames and world frames");
        pressKey(344);
        tick();
        releaseKey(344);
        class_437 screen = client().field_1755;
        System.out.println("[host] pressed Right Shift (344): screen is " + (screen == null ? "none" : screen.getClass().getName()));
        renderScreen();
        System.out.println("[host] rendered the screen a frame");
        disconnect();
        System.out.println("[host] disconnected");
        System.exit(0);
    }
}
