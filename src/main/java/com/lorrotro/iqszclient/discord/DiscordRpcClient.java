/*
 * Publishes a Discord Rich Presence activity over Discord's local IPC transport, using a named
 * pipe on Windows and a Unix domain socket elsewhere. start schedules tick on one daemon thread
 * every 15 seconds. When disconnected, tick probes the sockets, sends a handshake, reads the reply
 * and then sends the activity; when connected, it resends the activity and drops the connection if
 * the send throws, so the next tick reconnects. updateActivity only stores volatile pending
 * strings, which the next send reads. Every message is an 8-byte little-endian header (opcode,
 * then payload length) followed by UTF-8 JSON, and each send is followed by reading one reply
 * frame.
 */
package com.lorrotro.iqszclient.discord;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Lightweight Discord Rich Presence client using raw IPC protocol.
 * No external library required — runs on a daemon scheduler thread.
 *
 * Usage:
 *   DiscordRpcClient.getInstance().start();
 *   DiscordRpcClient.getInstance().updateActivity("Krave Client", currentModuleName);
 *   DiscordRpcClient.getInstance().stop();
 */
@Environment(EnvType.CLIENT)
public final class DiscordRpcClient {

    // ---- singleton ----
    private static final DiscordRpcClient INSTANCE = new DiscordRpcClient();
    public static DiscordRpcClient getInstance() { return INSTANCE; }

    // ---- configuration ----
    /** Discord Application Client ID. */
    private static final String CLIENT_ID = "YOUR_DISCORD_CLIENT_ID";

    // ---- IPC opcodes ----
    private static final int OP_HANDSHAKE = 0;
    private static final int OP_FRAME     = 1;
    private static final int OP_CLOSE     = 2;
    private static final int OP_PING      = 4;
    private static final int OP_PONG      = 5;
    /**
     * tryConnect tries pipe or socket indices 0 through 9 in order, and the first one that opens
     * is used.
     */
    private static final int MAX_IPC_TRIES = 10;
    /**
     * drainResponse returns an empty string without reading any payload when a reply's header
     * length is zero, negative or above this cap.
     */
    private static final int MAX_PAYLOAD   = 65536; // responses larger than this are ignored

    // ---- state ----
    private volatile boolean connected = false;
    private volatile boolean running   = false;
    /**
     * Set in seconds when the singleton is created during class initialisation and sent as
     * timestamps.start, so elapsed time counts from then rather than from start().
     */
    private final long startEpoch = System.currentTimeMillis() / 1000L;

    /**
     * These fields are volatile because callers write them on their own thread while the scheduler
     * thread reads them in sendActivity.
     */
    private volatile String pendingDetails    = "Krave Client";
    private volatile String pendingState      = "";
    private volatile String pendingLargeImage = "krave_logo";
    private volatile String pendingLargeText  = "Krave Client";

    // IPC handles — only one is non-null at a time
    private RandomAccessFile   winPipe;
    private SocketChannel      unixChannel;

    // ---- background thread ----
    private volatile boolean taskScheduled = false;
    /**
     * A single daemon thread runs every tick, so the scheduled connect and send never overlap each
     * other, and the JVM can exit without stop being called. stop() itself clears and disconnects on
     * the caller's thread.
     */
    private final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "krave-discord-rpc");
                t.setDaemon(true);
                return t;
            });

    private DiscordRpcClient() {}

    // ---- public API ----

    /** Update the details and state strings; null or empty values are ignored. */
    public void updateActivity(String details, String state) {
        // A null or empty argument keeps the previous value, so this method cannot set a field
        // back to an empty string.
        if (details != null && !details.isEmpty()) this.pendingDetails = details;
        if (state   != null && !state.isEmpty())   this.pendingState  = state;
    }

    /**
     * Update activity with full control over the large-image asset and tooltip.
     * The asset key must match one you uploaded in the Discord developer portal.
     */
    public void updateActivity(String details, String state, String largeImage, String largeText) {
        if (details    != null && !details.isEmpty())    this.pendingDetails    = details;
        if (state      != null && !state.isEmpty())      this.pendingState      = state;
        if (largeImage != null && !largeImage.isEmpty()) this.pendingLargeImage = largeImage;
        if (largeText  != null && !largeText.isEmpty())  this.pendingLargeText  = largeText;
    }

    /** Start the client connection loop. Safe to call multiple times. */
    public void start() {
        if (running) return;
        running = true;
        // taskScheduled stays true after stop, so the task is scheduled only once; after stop it
        // keeps firing, but tick returns at once until start sets running again.
        if (!taskScheduled) {
            taskScheduled = true;
            // An initial delay of 0 makes the first connect attempt immediate, and the fixed delay
            // counts from the end of each tick, so a slow connect pushes the next tick back.
            scheduler.scheduleWithFixedDelay(this::tick, 0, 15, TimeUnit.SECONDS);
        }
    }

    /** Returns true if the Discord IPC connection is currently established. */
    public boolean isConnected() { return connected; }

    /** Stop the presence client and close the IPC connection. */
    public void stop() {
        running = false;
        if (connected) {
            // Sends a null activity so the presence is removed before the handle closes; any
            // failure is swallowed so disconnect still runs.
            try { clearActivity(); } catch (Exception ignored) {}
        }
        disconnect();
    }

    // ---- internals ----

    private void tick() {
        if (!running) return;
        if (!connected) {
            tryConnect();
        } else {
            try {
                // Each tick resends the full activity, so values stored by updateActivity appear
                // within one interval.
                sendActivity();
            } catch (Exception e) {
                disconnect();
            }
        }
    }

    private void tryConnect() {
        for (int i = 0; i < MAX_IPC_TRIES; i++) {
            try {
                if (isWindows()) {
                    winPipe = new RandomAccessFile("\\\\.\\pipe\\discord-ipc-" + i, "rw");
                } else {
                    String base = System.getenv("XDG_RUNTIME_DIR");
                    // Falls back from XDG_RUNTIME_DIR to TMPDIR to /tmp; for example,
                    // XDG_RUNTIME_DIR=/run/user/1000 with i=0 gives /run/user/1000/discord-ipc-0.
                    if (base == null || base.isEmpty()) base = System.getenv("TMPDIR");
                    if (base == null || base.isEmpty()) base = "/tmp";
                    UnixDomainSocketAddress addr =
                            UnixDomainSocketAddress.of(base + "/discord-ipc-" + i);
                    unixChannel = SocketChannel.open(StandardProtocolFamily.UNIX);
                    unixChannel.connect(addr);
                }
                connected = true;
                // The handshake must come before any command, and its READY reply is read and
                // discarded so the first SET_ACTIVITY reply is read next.
                sendHandshake();
                drainResponse(); // consume READY
                sendActivity();
                return;
            } catch (Exception ignored) {
                // Closing both handles here means the next index starts with neither a pipe nor a
                // channel open.
                closeHandles();
            }
        }
    }

    private void sendHandshake() throws Exception {
        String json = "{\"v\":1,\"client_id\":\"" + CLIENT_ID + "\"}";
        writeFrame(OP_HANDSHAKE, json);
    }

    private void clearActivity() throws Exception {
        // The process id of this JVM is sent in args.pid with each SET_ACTIVITY command.
        long pid = ProcessHandle.current().pid();
        String json = "{\"cmd\":\"SET_ACTIVITY\",\"args\":{\"pid\":" + pid
                + ",\"activity\":null},\"nonce\":\"" + System.nanoTime() + "\"}";
        writeFrame(OP_FRAME, json);
        drainResponse();
    }

    private void sendActivity() throws Exception {
        long pid = ProcessHandle.current().pid();
        String det = esc(pendingDetails);
        String sta = esc(pendingState);
        String activityJson =
            "{\"cmd\":\"SET_ACTIVITY\",\"args\":{\"pid\":" + pid + ",\"activity\":{"
            + "\"details\":\"" + det + "\","
            + "\"state\":\""   + sta + "\","
            + "\"assets\":{\"large_image\":\"" + esc(pendingLargeImage) + "\","
                        + "\"large_text\":\"" + esc(pendingLargeText) + "\"},"
            + "\"timestamps\":{\"start\":" + startEpoch + "},"
            + "\"buttons\":[{\"label\":\"💻 Telegram\",\"url\":\"https://telegram.example/client-channel\"},"
                        + "{\"label\":\"☁️ Modrinth\",\"url\":\"https://modrinth.example/mod/client-mod\"}]"
            + "}},\"nonce\":\"" + System.nanoTime() + "\"}";
        writeFrame(OP_FRAME, activityJson);
        drainResponse();
    }

    // ---- IPC framing ----

    private void writeFrame(int opcode, String json) throws Exception {
        byte[] payload = json.getBytes(StandardCharsets.UTF_8);
        // For a 20-byte payload, the buffer is 28 bytes: opcode 1 as 01 00 00 00, length as 14 00
        // 00 00, then the payload.
        ByteBuffer buf = ByteBuffer.allocate(8 + payload.length)
                .order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(opcode);
        buf.putInt(payload.length);
        buf.put(payload);
        // flip sets position 0 and limit to the bytes written, which the channel write loop
        // depends on.
        buf.flip();
        if (isWindows()) {
            // Writing array() sends the whole backing array, which is exactly the frame because
            // allocate sized it to 8 plus the payload length.
            winPipe.write(buf.array());
        } else {
            while (buf.hasRemaining()) unixChannel.write(buf);
        }
    }

    private static String esc(String s) {
        // Backslashes are doubled before quotes are escaped; otherwise the backslash added before
        // each quote would be doubled too. For example, a"b becomes a\"b. Other characters pass
        // through unchanged.
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private String drainResponse() {
        try {
            byte[] header = new byte[8];
            int read = readFully(header);
            // A short header means the stream ended before 8 bytes arrived.
            if (read < 8) return "";
            ByteBuffer hb = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            int op  = hb.getInt();
            int len = hb.getInt();
            if (len <= 0 || len > MAX_PAYLOAD) return "";
            byte[] payloadBytes = new byte[len];
            readFully(payloadBytes);
            // A PING frame is answered with a PONG carrying the same payload.
            if (op == OP_PING) {
                writeFrame(OP_PONG, new String(payloadBytes, StandardCharsets.UTF_8));
            }
            return new String(payloadBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Every read or pong failure becomes an empty string, so callers see exceptions only
            // from their own writeFrame.
            return "";
        }
    }

    private int readFully(byte[] buf) throws IOException {
        int total = 0;
        while (total < buf.length) {
            int n;
            if (isWindows()) {
                n = winPipe.read(buf, total, buf.length - total);
            } else {
                // Wrapping at offset total lets the channel fill the array directly after the
                // bytes already read.
                ByteBuffer bb = ByteBuffer.wrap(buf, total, buf.length - total);
                n = unixChannel.read(bb);
            }
            // End of stream stops the loop, and the caller gets a count shorter than the array.
            if (n < 0) break;
            total += n;
        }
        return total;
    }

    private void disconnect() {
        // connected is cleared before the handles close, so the next tick takes the reconnect
        // path.
        connected = false;
        closeHandles();
    }

    private void closeHandles() {
        if (winPipe != null) {
            try { winPipe.close(); } catch (Exception ignored) {}
            winPipe = null;
        }
        if (unixChannel != null) {
            try { unixChannel.close(); } catch (Exception ignored) {}
            unixChannel = null;
        }
    }

    private static boolean isWindows() {
        // If os.name is missing, the empty default counts as non-Windows.
        return System.getProperty("os.name", "").toLowerCase().contains("win");
    }
}
