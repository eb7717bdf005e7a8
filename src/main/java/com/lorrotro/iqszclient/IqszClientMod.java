package com.lorrotro.iqszclient;

import com.lorrotro.iqszclient.blur.MotionBlurManager;
import com.lorrotro.iqszclient.combat.QuickDisconnectManager;
import com.lorrotro.iqszclient.combat.WinChanceCalculator;
import com.lorrotro.iqszclient.discord.DiscordRpcClient;
import com.lorrotro.iqszclient.feature.ConfigManager;
import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gps.GpsRenderer;
import com.lorrotro.iqszclient.gui.ClickGui;
import com.lorrotro.iqszclient.gui.screen.PasswordScreen;
import com.lorrotro.iqszclient.gui.settings.AnimationSettings;
import com.lorrotro.iqszclient.gui.settings.GuiSettings;
import com.lorrotro.iqszclient.gui.settings.PlayerIdentity;
import com.lorrotro.iqszclient.hud.*;
import com.lorrotro.iqszclient.kiss.KissFeature;
import com.lorrotro.iqszclient.music.MusicController;
import com.lorrotro.iqszclient.network.PingTracker;
import com.lorrotro.iqszclient.notepad.NotepadManager;
import com.lorrotro.iqszclient.notepad.NotepadScreen;
import com.lorrotro.iqszclient.notification.NotificationManager;
import com.lorrotro.iqszclient.orehighlight.OreHighlightManager;
import com.lorrotro.iqszclient.orehighlight.OreHighlightRenderer;
import com.lorrotro.iqszclient.premium.PremiumSystem;
import com.lorrotro.iqszclient.registry.GlobalPlayerRegistry;
import com.lorrotro.iqszclient.registry.PasswordCache;
import com.lorrotro.iqszclient.registry.PasswordScreenMode;
import com.lorrotro.iqszclient.registry.PasswordSystem;
import com.lorrotro.iqszclient.role.RoleSystem;
import com.lorrotro.iqszclient.search.ContainerSearchManager;
import com.lorrotro.iqszclient.search.ContainerSearchRenderer;
import com.lorrotro.iqszclient.skin.SkinManager;
import com.lorrotro.iqszclient.strafe.StrafeTiltState;
import com.lorrotro.iqszclient.togglesprint.ToggleSprintHudRenderer;
import com.lorrotro.iqszclient.togglesprint.ToggleSprintManager;
import com.lorrotro.iqszclient.world.ChunkFadeTracker;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_408;

/**
 * Client entrypoint named in fabric.mod.json: starts the parts nothing else starts, joins the
 * HUD, world-render, tick, key, connection and chat parts to the host's events, and keeps the
 * start of the current play session (0 until the first world join).
 */
@Environment(EnvType.CLIENT)
public final class IqszClientMod implements ClientModInitializer {

    /**
     * Volatile so a read from any thread sees the latest join time. The disconnect handler here
     * does not reset it, so after leaving a server it still holds that session's start.
     */
    private static volatile long sessionStartMs = 0L;

    /** Keys held at the previous tick and at this one, so each bound key acts once per press. */
    private final Set<Integer> keysHeldLastTick = new HashSet<>();
    /**
     * Filled by pressed() during the tick and moved into keysHeldLastTick at the end of pollKeys.
     * Only keys passed to pressed() are ever recorded.
     */
    private final Set<Integer> keysHeld = new HashSet<>();
    /**
     * Open state at the end of the previous tick, so the open-to-closed edge can be detected.
     */
    private boolean notepadWasOpen = false;

    public static long getSessionStartMs() { return sessionStartMs; }

    /**
     * Wall-clock time, set on every JOIN. Switching servers restarts the session.
     */
    public static void markSessionStart() { sessionStartMs = System.currentTimeMillis(); }

    @Override
    public void onInitializeClient() {
        // The first getInstance() also loads the settings from the config, so containerSearchItems
        // and oreHighlightSelected below already hold the stored values.
        FeatureSettings fs = FeatureSettings.getInstance();
        // Set before the JOIN handler and openGui() can reach the password system; both are
        // registered or called later.
        PasswordCache.getInstance().setConfigDir(FabricLoader.getInstance().getConfigDir());
        PremiumSystem.getInstance().initFetch();
        RoleSystem.getInstance().initFetch();
        KissFeature.register();
        ProximityTintOverlay.getInstance().register();
        MusicController.getInstance().start();
        // Read once at startup. Nothing in this class starts or stops the RPC client afterwards.
        if (AnimationSettings.getInstance().discordRpcEnabled) DiscordRpcClient.getInstance().start();
        ContainerSearchManager.getInstance().deserialize(fs.containerSearchItems);
        OreHighlightManager.getInstance().deserialize(fs.oreHighlightSelected);
        // The notepad text lives in its own "notepad" section, not in FeatureSettings. onEndTick
        // writes it back there when the notepad closes.
        NotepadManager.getInstance().deserialize(ConfigManager.getInstance().get("notepad", "text", ""));
        // Deferred to CLIENT_STARTED rather than run here, so it waits until the client has
        // finished starting.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> SkinManager.getInstance().restoreOnStartup());

        // Called in order, so each renderer draws over the ones before it and the alert overlays
        // end up on top.
        HudRenderCallback.EVENT.register((ctx, tickCounter) -> {
            HudRenderer.getInstance().onHudRender(ctx, tickCounter);
            ToggleSprintHudRenderer.getInstance().render(ctx, tickCounter);
            int w = ctx.method_51421(), h = ctx.method_51443();
            ScreenVignetteRenderer.getInstance().render(ctx, w, h);
            DurabilityAlertRenderer.getInstance().render(ctx, w, h);
            ArmorDurabilityAlertRenderer.getInstance().render(ctx, w, h);
        });
        // World overlays drawn after entities, in this order; a later renderer draws over an
        // earlier one.
        WorldRenderEvents.AFTER_ENTITIES.register(ctx -> {
            ElytraTrailSystem.getInstance().render(ctx);
            ItemHighlight2Renderer.getInstance().render(ctx);
            LootTimerRenderer.getInstance().render(ctx);
            DeathRoadRenderer.getInstance().render(ctx);
            ArmorBillboardRenderer.getInstance().render(ctx);
            DamageBillboardRenderer.getInstance().render(ctx);
            ItemBeamRenderer.getInstance().render(ctx);
            PingBillboardRenderer.getInstance().render(ctx);
            HpBillboardRenderer.getInstance().render(ctx);
            HitboxRenderer.getInstance().render(ctx);
            BlockHighlightRenderer.getInstance().render(ctx);
            HitColorRenderer.getInstance().render(ctx);
            ContainerSearchRenderer.getInstance().render(ctx);
            GpsRenderer.getInstance().render(ctx);
            OreHighlightRenderer.getInstance().render(ctx);
        });
        // Motion blur runs once the main world pass has finished, after the entity overlays above.
        WorldRenderEvents.END_MAIN.register(ctx -> MotionBlurManager.getInstance().onWorldRenderEnd(ctx));
        ClientTickEvents.END_CLIENT_TICK.register(this::onEndTick);

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Every join restarts the session timer, including a rejoin to the same server.
            markSessionStart();
            String name = PlayerIdentity.currentUsername();
            GlobalPlayerRegistry.checkAndRegister(name);
            PasswordSystem.checkPlayer(name);
        });
        // Drops per-server state so nothing from the last world shows on the next one. The session
        // start is not cleared here.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            PasswordSystem.resetSession();
            PingTracker.getInstance().reset();
            DamageBillboardRenderer.getInstance().clear();
            ChunkFadeTracker.clear();
            StrafeTiltState.reset();
            KeybindsPro.getInstance().reset();
            DurabilityAlertRenderer.getInstance().reset();
            ArmorDurabilityAlertRenderer.getInstance().reset();
            NotificationManager.getInstance().clear();
        });

        // Player chat is stored as plain text, without styling.
        ClientReceiveMessageEvents.CHAT.register((message, signed, sender, params, time) -> ChatMessageStore.getInstance().add(message.getString()));
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            // Overlay (action bar) messages are left out; only game messages shown in the chat box
            // are stored.
            if (!overlay) ChatMessageStore.getInstance().add(message.getString());
        });
        // Returning false from this callback stops the message from being sent.
        ClientSendMessageEvents.ALLOW_CHAT.register(IqszClientMod::allowChat);

        // The chat screen is the HUD edit mode: its mouse input moves the HUD panels.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            // Only class_408 screens get the mouse listeners. Any other screen leaves the HUD
            // panels fixed.
            if (!(screen instanceof class_408)) return;
            // These listeners belong to this screen instance, so they go away when the screen
            // does.
            ScreenMouseEvents.afterMouseClick(screen).register((s, click) -> {
                HudRenderer.getInstance().onMousePressed((float) click.comp_4798(), (float) click.comp_4799(), click.method_74245());
                InventoryHudRenderer.getInstance().onMousePressed((float) click.comp_4798(), (float) click.comp_4799());
            });
            ScreenMouseEvents.afterMouseRelease(screen).register((s, click) -> {
                HudRenderer.getInstance().onMouseReleased();
                // The inventory HUD takes the settings so it can store where the panel was
                // dropped.
                InventoryHudRenderer.getInstance().onMouseReleased(FeatureSettings.getInstance());
            });
            ScreenMouseEvents.afterMouseScroll(screen).register((s, x, y, horizontal, vertical) -> {
                HudRenderer.getInstance().getMusicWidget().onMouseScrolled(x, y, vertical);
                // Only the direction is passed on, so one scroll event moves the chat HUD by a
                // single step however large the delta is. A purely horizontal scroll passes 0.
                ChatHudRenderer.scroll((int) Math.signum(vertical));
            });
        });
    }

    /**
     * Runs once per client tick, after the game's own tick. The feature ticks run before the key
     * poll, so a bind pressed this tick takes effect from the next one.
     */
    private void onEndTick(class_310 mc) {
        QuickDisconnectManager.getInstance().onClientTick(mc);
        ElytraTrailSystem.getInstance().onClientTick(mc);
        WinChanceCalculator.getInstance().tick(mc);
        DurabilityAlertRenderer.getInstance().tick(mc);
        ArmorDurabilityAlertRenderer.getInstance().tick(mc);
        DamageBillboardRenderer.getInstance().tick();
        NotificationManager.getInstance().tick(mc);
        OreHighlightManager.getInstance().tick(mc);
        ContainerSearchManager.getInstance().tick(mc);
        ToggleSprintManager.getInstance().tick(mc);
        StatsHud.getInstance().onTick();
        // Keybind stats need the player's position, so they are skipped while no world is loaded.
        if (mc.field_1724 != null) {
            KeybindsPro.getInstance().tick(mc.field_1690.field_1886.method_1434(), mc.field_1690.field_1904.method_1434(),
                    mc.field_1724.method_23317(), mc.field_1724.method_23321());
        }
        ChunkFadeTracker.gc();
        FeatureSettings fs = FeatureSettings.getInstance();
        // Without a player the tilt target keeps its last value.
        if (mc.field_1724 != null) {
            // Strafing left (positive sideways input) rolls one way, right the other.
            int sideways = (mc.field_1690.field_1913.method_1434() ? 1 : 0) - (mc.field_1690.field_1849.method_1434() ? 1 : 0);
            // Target is sideways times the angle. With the default 3, left gives 3, right gives
            // -3, and both keys or neither give 0. When disabled the target is 0, so the camera
            // returns upright.
            StrafeTiltState.setTargetTilt(fs.strafeTiltEnabled ? sideways * fs.strafeTiltAngle : 0f);
        }
        // Must run after every other step that reads key state this tick. It also rolls the
        // held-key sets forward.
        pollKeys(mc);

        NotepadManager notepad = NotepadManager.getInstance();
        // Saves once, on the tick the notepad goes from open to closed, and not on every tick it
        // stays open.
        if (notepadWasOpen && !notepad.isOpen()) {
            ConfigManager cm = ConfigManager.getInstance();
            cm.set("notepad", "text", notepad.serialize());
            cm.save();
        }
        // Updated after the check so the close edge is seen only once.
        notepadWasOpen = notepad.isOpen();
    }

    /**
     * Handles this class's own binds. Each fires once per press and most only with no screen open.
     */
    private void pollKeys(class_310 mc) {
        FeatureSettings fs = FeatureSettings.getInstance();
        // pressed() comes first in every condition so the key is recorded as held even when the
        // feature is off or a screen is open. Otherwise a key held through a screen would fire on
        // the tick the screen closes. The same key toggles the notepad from no screen or from the
        // notepad screen itself.
        if (pressed(mc, fs.notepadKey) && fs.notepadEnabled
                && (mc.field_1755 == null || mc.field_1755 instanceof NotepadScreen)) {
            NotepadManager.getInstance().toggleOpen();
            // A new NotepadScreen is opened only when no screen is up. When the notepad screen is
            // already current, only the open flag flips.
            if (mc.field_1755 == null) mc.method_1507(new NotepadScreen());
        }
        // Read after the notepad step.
        boolean noScreen = mc.field_1755 == null;
        if (pressed(mc, GuiSettings.getInstance().getGuiOpenKey()) && noScreen) openGui(mc);
        // Toggled and saved at once, so the state survives a restart.
        if (pressed(mc, fs.fullbrightKey) && noScreen) {
            fs.fullbrightEnabled = !fs.fullbrightEnabled;
            fs.save();
        }
        // Each HUD bind flips its own toggle and saves. Two binds on the same key both fire on the
        // same tick.
        toggleHud(mc, fs, fs.bindStats, () -> fs.statsEnabled = !fs.statsEnabled);
        toggleHud(mc, fs, fs.bindArmor, () -> fs.armorEnabled = !fs.armorEnabled);
        toggleHud(mc, fs, fs.bindChat, () -> fs.chatHudEnabled = !fs.chatHudEnabled);
        toggleHud(mc, fs, fs.bindEffects, () -> fs.effectsHudEnabled = !fs.effectsHudEnabled);
        toggleHud(mc, fs, fs.bindKeybinds, () -> fs.keybindsEnabled = !fs.keybindsEnabled);
        toggleHud(mc, fs, fs.bindInventory, () -> fs.inventoryHudEnabled = !fs.inventoryHudEnabled);
        toggleHud(mc, fs, fs.bindNotify, () -> fs.notifyEnabled = !fs.notifyEnabled);
        toggleHud(mc, fs, fs.bindPvpResources, () -> fs.pvpResourcesEnabled = !fs.pvpResourcesEnabled);
        toggleHud(mc, fs, fs.bindHandItem, () -> fs.handItemHudEnabled = !fs.handItemHudEnabled);
        // Roll the sets forward. This must stay after the last pressed() call of the tick, or a
        // key checked later would be compared with the wrong tick's state.
        keysHeldLastTick.clear();
        keysHeldLastTick.addAll(keysHeld);
        // Cleared so that a key released this tick counts as newly pressed when it next goes down.
        keysHeld.clear();
    }

    /**
     * pressed() is evaluated before the screen check for the same reason as in pollKeys.
     */
    private void toggleHud(class_310 mc, FeatureSettings fs, int key, Runnable flip) {
        if (pressed(mc, key) && mc.field_1755 == null) {
            flip.run();
            fs.save();
        }
    }

    /** True on the tick a bound key (or mouse code) goes down. */
    private boolean pressed(class_310 mc, int key) {
        // -1 (unbound) never fires and is never recorded. Mouse codes (stored as -(100 + button))
        // go through the same isKeyDown check.
        if (key == -1 || !QuickDisconnectManager.isKeyDown(mc, key)) return false;
        keysHeld.add(key);
        // The key stays in the set while held, so this is true only on the first tick of a press.
        return !keysHeldLastTick.contains(key);
    }

    /** Opens the ClickGui, behind the password screen when the player's password is required. */
    private static void openGui(class_310 mc) {
        // The player name is read when the GUI is opened, not cached.
        String name = PlayerIdentity.currentUsername();
        PasswordScreenMode mode = PasswordSystem.getRequiredMode(name);
        // With a password required, the ClickGui opens only through the PasswordScreen callback.
        if (mode == PasswordScreenMode.NONE) mc.method_1507(new ClickGui());
        else mc.method_1507(new PasswordScreen(mode, name, () -> mc.method_1507(new ClickGui())));
    }

    /** {@code .gps <x> <y> <z>} sets the GPS marker instead of being sent, while GPS is on. */
    private static boolean allowChat(String message) {
        FeatureSettings fs = FeatureSettings.getInstance();
        // Messages are sent unchanged while GPS is off, and any message that does not start with
        // ".gps " (with the space) goes to the server too.
        if (!fs.gpsEnabled || !message.startsWith(".gps ")) return true;
        // Trimming and splitting on runs of whitespace means extra spaces are fine. For example
        // ".gps  10 64 -20 " splits into 4 parts.
        String[] parts = message.trim().split("\\s+");
        try {
            // A wrong part count takes the same path as a bad number: the usage line is shown and
            // the message is not sent.
            if (parts.length != 4) throw new NumberFormatException();
            // Fields are assigned one by one. In ".gps 10 abc 5", X is already 10 when Y fails,
            // but gpsHasTarget is not set and nothing is saved. parseDouble also accepts forms
            // like "1e3", "NaN" and "Infinity".
            fs.gpsTargetX = Double.parseDouble(parts[1]);
            fs.gpsTargetY = Double.parseDouble(parts[2]);
            fs.gpsTargetZ = Double.parseDouble(parts[3]);
        } catch (NumberFormatException e) {
            // The usage line goes only into the local chat store. The typed message is never sent,
            // whether it parses or not.
            ChatMessageStore.getInstance().add(".gps <x> <y> <z>");
            return false;
        }
        // Reached only after all three coordinates have parsed.
        fs.gpsHasTarget = true;
        fs.save();
        return false;
    }
}
