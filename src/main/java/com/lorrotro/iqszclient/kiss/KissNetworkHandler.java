package com.lorrotro.iqszclient.kiss;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Obsługuje komunikację sieciową związaną z gestem pocałunku.
 *
 * Pakiety:
 *   C2S  kiss_entity_c2s_packet  – klient → serwer (entityUUID + senderUUID)
 *   S2C  kiss_entity_s2c_packet  – serwer → klient (entityUUID + senderUUID)
 *   C2S  handshake_c2s           – puste, sprawdza czy serwer wspiera (Fabric API)
 *   S2C  handshake_s2c           – puste, odpowiedź serwera
 *
 * Jeśli serwer nie odpowiedział na handshake, `sendKiss()` robi tylko
 * lokalny efekt po stronie klienta.
 */
@Environment(EnvType.CLIENT)
public final class KissNetworkHandler {

    private KissNetworkHandler() {}

    /**
     * Reset on every join and disconnect, so support is proven afresh per server.
     */
    private static boolean serverHasMod = false;
    /**
     * Pojedynczy wątek-timer ponawiający handshake; nowe wejście na świat
     * przerywa poprzedni.
     */
    private static Thread retryThread;

    // ── Payloady ──────────────────────────────────────────────────────────────

    /** Pakiet C2S: "wykonałem pocałunek na entity ID=entityUUID" */
    @Environment(EnvType.CLIENT)
    record KissC2S(UUID kissedUuid, UUID senderUuid) implements class_8710 {
        /**
         * Every payload id uses the "kiss-mod" namespace; the server side must register identical
         * ids to interoperate.
         */
        static final class_8710.class_9154<KissC2S> TYPE = new class_8710.class_9154<>(class_2960.method_60655("kiss-mod", "kiss_entity_c2s_packet"));
        /**
         * The decoder reads UUIDs in the same order write() emits them: kissed first, then sender.
         */
        static final class_9139<class_9129, KissC2S> CODEC = class_8710.method_56484(
            (value, buf) -> value.write(buf),
            buf -> new KissC2S(buf.method_10790(), buf.method_10790())
        );
        private void write(class_9129 buf) {
            buf.method_10797(kissedUuid);
            buf.method_10797(senderUuid);
        }
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Pakiet S2C: "ktoś pocałował entity ID=entityUUID" */
    @Environment(EnvType.CLIENT)
    record KissS2C(UUID kissedUuid, UUID senderUuid) implements class_8710 {
        static final class_8710.class_9154<KissS2C> TYPE = new class_8710.class_9154<>(class_2960.method_60655("kiss-mod", "kiss_entity_s2c_packet"));
        /**
         * Field order on the wire must match KissC2S-style encoding: target UUID, then sender
         * UUID.
         */
        static final class_9139<class_9129, KissS2C> CODEC = class_8710.method_56484(
            (value, buf) -> value.write(buf),
            buf -> new KissS2C(buf.method_10790(), buf.method_10790())
        );
        private void write(class_9129 buf) {
            buf.method_10797(kissedUuid);
            buf.method_10797(senderUuid);
        }
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Handshake C2S */
    @Environment(EnvType.CLIENT)
    record HandshakeC2S() implements class_8710 {
        static final class_8710.class_9154<HandshakeC2S> TYPE = new class_8710.class_9154<>(class_2960.method_60655("kiss-mod", "handshake_c2s"));
        /**
         * Empty payload; only the type id carries meaning.
         */
        static final class_9139<class_9129, HandshakeC2S> CODEC = class_8710.method_56484(
            (value, buf) -> value.write(buf),
            buf -> new HandshakeC2S()
        );
        private void write(class_9129 buf) {}
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Handshake S2C — odpowiedź serwera że ma kiss-mod */
    @Environment(EnvType.CLIENT)
    record HandshakeS2C() implements class_8710 {
        static final class_8710.class_9154<HandshakeS2C> TYPE = new class_8710.class_9154<>(class_2960.method_60655("kiss-mod", "handshake_s2c"));
        static final class_9139<class_9129, HandshakeS2C> CODEC = class_8710.method_56484(
            (value, buf) -> value.write(buf),
            buf -> new HandshakeS2C()
        );
        private void write(class_9129 buf) {}
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    // ── Rejestracja ───────────────────────────────────────────────────────────

    /** Wywoływane z KissFeature.register(). */
    public static void register() {
        // Payload types must be registered before receivers or sends can use them.
        registerPayloadTypes();
        registerConnectionEvents();
        registerReceivers();
    }

    private static void registerPayloadTypes() {
        PayloadTypeRegistry.playC2S().register(HandshakeC2S.TYPE, HandshakeC2S.CODEC);
        PayloadTypeRegistry.playS2C().register(HandshakeS2C.TYPE, HandshakeS2C.CODEC);
        PayloadTypeRegistry.playC2S().register(KissC2S.TYPE, KissC2S.CODEC);
        PayloadTypeRegistry.playS2C().register(KissS2C.TYPE, KissS2C.CODEC);
    }

    private static void registerConnectionEvents() {
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Cleared before the handshake so a stale true from a previous server cannot leak into
            // this session.
            serverHasMod = false;
            sendHandshake();
            scheduleHandshakeRetry();
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            serverHasMod = false;
            // Stops pending retries so no handshake is sent after leaving the server.
            if (retryThread != null) {
                retryThread.interrupt();
                retryThread = null;
            }
        });
    }

    private static void registerReceivers() {
        // Odpowiedź na handshake — serwer ma mod
        ClientPlayNetworking.registerGlobalReceiver(HandshakeS2C.TYPE, (payload, context) -> {
            // Any handshake reply is enough; nothing ever sets this back to false until the next
            // join or disconnect.
            serverHasMod = true;
        });

        // Odbieranie S2C — przychodzący całus
        ClientPlayNetworking.registerGlobalReceiver(KissS2C.TYPE, (payload, context) -> {
            class_310 mc = class_310.method_1551();
            class_638 world = mc.field_1687;
            // Packets arriving with no world or player loaded are dropped.
            if (world == null || mc.field_1724 == null) return;

            // Ignoruj własny całus (już wyemitowany lokalnie w sendKiss)
            if (mc.field_1724.method_5667().equals(payload.senderUuid())) return;

            // Znajdź entity i wykonaj efekt
            for (class_1297 e : world.method_18112()) {
                // Linear scan over all loaded entities; the first UUID match wins and an absent
                // entity is silently ignored.
                if (e.method_5667().equals(payload.kissedUuid())) {
                    KissEffectHandler.triggerEffect(e, world);
                    break;
                }
            }
        });
    }

    // ── Wysyłanie ─────────────────────────────────────────────────────────────

    /**
     * Wykonuje pocałunek lokalnie i wysyła pakiet na serwer jeśli ma mod.
     * Musi być wywoływane na kliencie.
     */
    public static void sendKiss(class_1297 target) {
        class_310 mc = class_310.method_1551();
        // Without a local player no effect or packet is produced, and no sender UUID would exist.
        if (mc.field_1724 == null) return;

        // Lokalny efekt bezwarunkowo — działa też offline.
        KissEffectHandler.triggerEffect(target, target.method_73183());

        // Wyślij tylko jeśli serwer ma mod (handshake OK).
        if (serverHasMod) {
            // Only sent after a handshake reply, so servers without the mod never receive an
            // unknown payload.
            ClientPlayNetworking.send(new KissC2S(target.method_5667(), mc.field_1724.method_5667()));
        }
    }

    // ── Handshake ─────────────────────────────────────────────────────────────

    private static void sendHandshake() {
        // Sends only when the server accepts this channel; otherwise the handshake is silently
        // skipped and serverHasMod stays false.
        if (ClientPlayNetworking.canSend(HandshakeC2S.TYPE)) {
            ClientPlayNetworking.send(new HandshakeC2S());
        }
    }

    private static void scheduleHandshakeRetry() {
        // Anuluj poprzedni pending-retry (na wypadek poprzedniego niedokończonego).
        if (retryThread != null && retryThread.isAlive()) {
            // Interrupting wakes the old thread out of sleep and its catch ends it, leaving at
            // most one live retrier.
            retryThread.interrupt();
        }
        // Timer ponawia handshake po 1.5s i jeszcze raz po kolejnych 6s,
        // o ile serwer dalej nie odpowiedział.
        retryThread = new Thread(() -> {
            try {
                Thread.sleep(1500L);
                // Sending is handed to the client thread via execute rather than done from this
                // background thread.
                if (!serverHasMod) class_310.method_1551().execute(KissNetworkHandler::sendHandshake);
                Thread.sleep(6000L);
                if (!serverHasMod) class_310.method_1551().execute(KissNetworkHandler::sendHandshake);
            } catch (InterruptedException ignored) {}
        });
        // Daemon, so a pending retry never keeps the game process alive on exit.
        retryThread.setDaemon(true);
        retryThread.start();
    }
}
