/*
 * Plays audio files from a folder under the game directory as a MusicService. Top-level files form
 * the root playlist, and each non-empty subfolder becomes its own playlist. Starting a playlist
 * builds a sorted queue of paths and loads one track at a time into a javax.sound Clip. A line
 * listener moves on when a clip stops while playing, and a failed load skips forward until as many
 * consecutive failures as queued tracks have occurred. Playback state lives in atomic and volatile
 * fields because the listener can fire on a thread other than the caller's.
 */
package com.lorrotro.iqszclient.music;

import com.lorrotro.iqszclient.gui.settings.GuiSettings;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class LocalMusicService implements MusicService {

    private static final String MUSIC_DIR = "krave_music";
    /**
     * Only files with these suffixes are queued, matched against the lowercased file name.
     */
    private static final Set<String> EXTENSIONS = Set.of(".wav", ".au", ".aiff", ".aif");

    /**
     * Only playPlaylist ever reassigns this list, and it replaces the whole list rather than
     * editing it, so methods that copy the reference into a local work on a stable list.
     */
    private volatile List<Path> currentQueue = new ArrayList<>();
    /**
     * The index stays at -1 until a playlist starts, and getCurrentTrack treats a negative index
     * as nothing playing.
     */
    private final AtomicInteger currentIndex = new AtomicInteger(-1);
    private volatile String     currentPlaylistId = "root";

    private volatile Clip clip = null;
    private final AtomicBoolean playing = new AtomicBoolean(false);
    private final AtomicBoolean paused  = new AtomicBoolean(false);
    /**
     * Holds the frame saved by pause and restored by play, because pausing works by stopping the
     * clip.
     */
    private final AtomicLong    pausedFramePos = new AtomicLong(0L);
    private final AtomicReference<TrackInfo> currentTrack = new AtomicReference<>(TrackInfo.EMPTY);
    /**
     * Counts consecutive load failures; it resets after a successful load and once it reaches the
     * queue size.
     */
    private final AtomicInteger failedLoads = new AtomicInteger(0);
    /**
     * Holds the gain in decibels set by setVolume and applied to each newly loaded clip, so the
     * volume carries across track changes.
     */
    private volatile float volumeDb = 0f;

    private final LineListener lineListener = event -> {
        // STOP arrives both when a track ends and when the clip is stopped by hand, so only a stop
        // seen while playing and not paused advances. stopClip detaches this listener before
        // stopping, so replacing a clip does not trigger an advance.
        if (event.getType() == LineEvent.Type.STOP && playing.get() && !paused.get()) {
            advanceToNext();
        }
    };

    /**
     * Local files need no account, so authorization is a no-op that always reports success.
     */
    @Override public boolean isAuthenticated() { return true; }
    @Override public void authorize() {}
    @Override public void revokeAuth() {}
    @Override public String getName() { return "Local"; }

    @Override
    public TrackInfo getCurrentTrack() {
        if (!playing.get() || currentIndex.get() < 0) return TrackInfo.EMPTY;
        Clip c = clip;
        // Without an open clip, the last stored snapshot is returned.
        if (c == null || !c.isOpen()) return currentTrack.get();

        // While paused, the saved position is used instead of the clip's live position.
        long framePos = paused.get() ? pausedFramePos.get() : c.getFramePosition();
        long frameLen = c.getFrameLength();
        float frameRate = c.getFormat().getFrameRate();
        // Dividing frames by the frame rate gives seconds; for example, 88200 frames at 44100
        // frames per second gives 2000 ms.
        long progressMs = (long) (framePos / frameRate * 1000f);
        long durationMs = (long) (frameLen / frameRate * 1000f);
        boolean isPlay = playing.get() && !paused.get();

        // The snapshot is rebuilt on every call so the reported progress stays current.
        currentTrack.set(new TrackInfo(
            trackTitle(currentQueue.get(currentIndex.get())),
            folderName(currentPlaylistId),
            "",
            isPlay,
            progressMs,
            durationMs
        ));
        return currentTrack.get();
    }

    @Override
    public List<Playlist> getPlaylists() {
        List<Playlist> result = new ArrayList<>();
        Path root = musicDir();
        // When the folder is missing, an attempt is made to create it and an empty list is
        // returned this time.
        if (!Files.isDirectory(root)) {
            try { Files.createDirectories(root); } catch (Exception ignored) {}
            return result;
        }

        List<Path> rootFiles = scanFiles(root, false);
        // The root entry appears only when files sit directly in the folder, and its title follows
        // the GUI language.
        if (!rootFiles.isEmpty()) {
            result.add(new Playlist("root",
                Lang("All Music", "Вся музыка"),
                "", rootFiles.size()));
        }

        try (DirectoryStream<Path> ds = Files.newDirectoryStream(root)) {
            for (Path entry : ds) {
                if (Files.isDirectory(entry)) {
                    // The scan is not recursive, so nested folders inside a playlist are ignored
                    // and folders with no playable files are hidden.
                    List<Path> files = scanFiles(entry, false);
                    if (!files.isEmpty()) {
                        result.add(new Playlist(
                            entry.getFileName().toString(),
                            entry.getFileName().toString(),
                            "",
                            files.size()
                        ));
                    }
                }
            }
        } catch (IOException ignored) {}

        return result;
    }

    @Override
    public void playPlaylist(String playlistId) {
        currentPlaylistId = playlistId;
        // The playlist id doubles as the subfolder name, except for the reserved id "root".
        Path dir = "root".equals(playlistId) ? musicDir() : musicDir().resolve(playlistId);
        List<Path> files = scanFiles(dir, false);
        // An empty or missing folder stops playback but still records the id.
        if (files.isEmpty()) { stopClip(); return; }

        currentQueue = files;
        currentIndex.set(0);
        loadAndPlay(currentQueue.get(0));
    }

    @Override
    public void play() {
        Clip c = clip;
        // A paused open clip resumes at the saved frame. With nothing queued, the root playlist
        // starts; otherwise the current track reloads from its beginning.
        if (c != null && c.isOpen() && paused.get()) {
            paused.set(false);
            c.setFramePosition((int) pausedFramePos.get());
            c.start();
            playing.set(true);
        } else if (currentQueue.isEmpty()) {
            playPlaylist("root");
        } else {
            loadAndPlay(currentQueue.get(Math.max(0, currentIndex.get())));
        }
    }

    @Override
    public void pause() {
        Clip c = clip;
        if (c != null && c.isRunning()) {
            pausedFramePos.set(c.getFramePosition());
            c.stop();
            paused.set(true);
        }
    }

    @Override
    public void next() {
        List<Path> q = currentQueue;
        if (q.isEmpty()) return;
        // Wraps around to the first track after the last one.
        int next = (currentIndex.get() + 1) % q.size();
        currentIndex.set(next);
        loadAndPlay(q.get(next));
    }

    @Override
    public void setVolume(int percent) {
        float linear = Math.max(0f, Math.min(100f, percent)) / 100f;
        // Maps the linear percentage to decibels with 20·log10, so 50 gives about -6.02 dB. Zero
        // is set to -80 dB because log10(0) is negative infinity.
        volumeDb = (linear == 0f) ? -80f : (float) (20.0 * Math.log10(linear));
        applyVolumeToClip(clip);
    }

    @Override
    public void previous() {
        List<Path> q = currentQueue;
        if (q.isEmpty()) return;
        Clip c = clip;
        // Past the first three seconds, "previous" restarts the current track instead
        boolean restart = c != null && c.isOpen()
                && (c.getFramePosition() / c.getFormat().getFrameRate()) > 3.0;
        if (restart) {
            c.setFramePosition(0);
            // A paused clip is rewound but stays paused.
            if (!paused.get()) c.start();
        } else {
            // Adding the size before the modulo keeps the index non-negative; from index 0 in a
            // queue of 5, (0 - 1 + 5) % 5 = 4.
            int prev = (currentIndex.get() - 1 + q.size()) % q.size();
            currentIndex.set(prev);
            loadAndPlay(q.get(prev));
        }
    }

    private void loadAndPlay(Path file) {
        // Stopping first detaches the listener from the old clip, so closing that clip cannot
        // trigger another advance.
        stopClip();
        paused.set(false);
        playing.set(false);
        try {
            AudioInputStream ais = AudioSystem.getAudioInputStream(
                    new BufferedInputStream(Files.newInputStream(file)));
            AudioFormat base = ais.getFormat();
            // Input in any encoding other than PCM_SIGNED is converted to 16-bit little-endian
            // signed PCM at the same rate and channel count, with a frame size of two bytes per
            // channel.
            if (base.getEncoding() != AudioFormat.Encoding.PCM_SIGNED) {
                AudioFormat pcm = new AudioFormat(
                    AudioFormat.Encoding.PCM_SIGNED,
                    base.getSampleRate(), 16,
                    base.getChannels(), base.getChannels() * 2,
                    base.getSampleRate(), false);
                ais = AudioSystem.getAudioInputStream(pcm, ais);
            }
            DataLine.Info info = new DataLine.Info(Clip.class, ais.getFormat());
            // An unsupported line returns without advancing or counting a failure, leaving
            // playback stopped.
            if (!AudioSystem.isLineSupported(info)) return;
            Clip newClip = (Clip) AudioSystem.getLine(info);
            newClip.addLineListener(lineListener);
            newClip.open(ais);
            // The new clip is published only after open succeeds, so other methods never hold a
            // clip that failed to open.
            clip = newClip;
            applyVolumeToClip(newClip);
            // playing is set before start so that the listener accepts the STOP at the end of this
            // track.
            playing.set(true);
            newClip.start();
            failedLoads.set(0);
        } catch (Exception e) {
            System.err.println("[LocalMusicService] Cannot play " + file + ": " + e.getMessage());
            // Each failure tries the next track. Once consecutive failures reach the queue size,
            // the counter resets and playback stays stopped rather than looping over unreadable
            // files.
            if (failedLoads.incrementAndGet() < currentQueue.size()) advanceToNext();
            else failedLoads.set(0);
        }
    }

    private void applyVolumeToClip(Clip c) {
        if (c == null || !c.isOpen()) return;
        try {
            // A clip without a MASTER_GAIN control throws here and keeps its default gain.
            FloatControl fc = (FloatControl) c.getControl(FloatControl.Type.MASTER_GAIN);
            // The gain is clamped to the control's range, since the fixed -80 dB value may lie
            // outside it.
            float clamped = Math.max(fc.getMinimum(), Math.min(fc.getMaximum(), volumeDb));
            fc.setValue(clamped);
        } catch (Exception ignored) {}
    }

    private void stopClip() {
        Clip c = clip;
        if (c != null) {
            c.removeLineListener(lineListener);
            try { c.stop(); c.close(); } catch (Exception ignored) {}
            clip = null;
        }
        playing.set(false);
    }

    /**
     * Uses the same stepping as next, and serves the listener and load failures.
     */
    private void advanceToNext() {
        List<Path> q = currentQueue;
        if (q.isEmpty()) return;
        int next = (currentIndex.get() + 1) % q.size();
        currentIndex.set(next);
        loadAndPlay(q.get(next));
    }

    private static List<Path> scanFiles(Path dir, boolean recursive) {
        List<Path> files = new ArrayList<>();
        if (!Files.isDirectory(dir)) return files;
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir)) {
            for (Path p : ds) {
                if (Files.isRegularFile(p) && isSupportedAudio(p)) files.add(p);
            }
        } catch (IOException ignored) {}
        // Sorting by lowercased name makes queue order independent of directory listing order and
        // letter case.
        files.sort(Comparator.comparing(p -> p.getFileName().toString().toLowerCase(Locale.ROOT)));
        return files;
    }

    private static boolean isSupportedAudio(Path p) {
        String name = p.getFileName().toString().toLowerCase(Locale.ROOT);
        // A file named just ".wav" also passes this suffix check.
        for (String ext : EXTENSIONS) if (name.endsWith(ext)) return true;
        return false;
    }

    private static Path musicDir() {
        Path dir = FabricLoader.getInstance().getGameDir().resolve(MUSIC_DIR);
        // Creation errors are ignored, so callers simply find no directory and no files.
        try { Files.createDirectories(dir); } catch (Exception ignored) {}
        return dir;
    }

    private static String trackTitle(Path file) {
        String name = file.getFileName().toString();
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 keeps names that begin with a dot whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static String folderName(String playlistId) {
        // The root playlist is labelled with the folder's own name.
        return "root".equals(playlistId) ? MUSIC_DIR : playlistId;
    }

    private static String Lang(String en, String ru) {
        try {
            GuiSettings gs = GuiSettings.getInstance();
            // Language 0 selects the second string, and any exception from the settings falls back
            // to the first.
            return gs.getLanguage() == 0 ? ru : en;
        } catch (Exception e) { return en; }
    }
}
