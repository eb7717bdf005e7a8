/*
 * Plays a user-chosen audio file from a krave_sound folder under the game directory when a crit
 * hit is reported and hit sounds are enabled. A file is decoded on a daemon thread, with OGG going
 * through STBVorbis and WAV through AudioSystem, into native PCM memory. uploadAndPlay then posts
 * the OpenAL work to the client thread, where the previous source and buffer are stopped and
 * deleted before the new one starts. The two atomic handle fields are the state shared between
 * those client-thread tasks. getSoundList and resolveSelectedIndex feed a settings cycler whose
 * index 0 means no file, and openFilePicker copies a picked file into the folder, saves it as the
 * selection, previews it and posts a rebuild callback.
 */
package com.lorrotro.iqszclient.sound;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_3419;

import org.lwjgl.openal.AL10;
import org.lwjgl.stb.STBVorbis;
import org.lwjgl.stb.STBVorbisInfo;
import org.lwjgl.system.MemoryUtil;

/**
 * Plays a custom hit sound on crit hits.
 *
 * Supported formats : .ogg  (OGG Vorbis)
 *                     .wav  (PCM — Java built-in reader)
 *
 * Volume : Minecraft's master volume * hitSoundVolume, clamped to 0–1
 */
@Environment(EnvType.CLIENT)
public final class HitSoundManager {

    /**
     * Single shared instance, so every playback goes through one pair of tracked OpenAL handles.
     */
    private static final HitSoundManager INSTANCE = new HitSoundManager();
    public static HitSoundManager getInstance() { return INSTANCE; }

    /** Label of the first cycler entry, meaning no sound file is selected. */
    public static final String DEFAULT_LABEL = "Default";

    private static final String SOUND_DIR = "krave_sound";
    /**
     * Extensions accepted for listing; playAsync decodes only .ogg and .wav, so .mp3 and .flac
     * files appear in the cycler but produce no sound.
     */
    private static final String[] EXTS = {".wav", ".ogg", ".mp3", ".flac"};

    private HitSoundManager() {}

    // ── Active OpenAL source/buffer — stored so we can stop + delete them ─────
    private final AtomicInteger activeAlSrc = new AtomicInteger(-1);
    /**
     * A value of -1 means no handle is held; both fields are read and replaced only inside tasks
     * that uploadAndPlay posts to the client thread.
     */
    private final AtomicInteger activeAlBuf = new AtomicInteger(-1);

    // ── Public API ─────────────────────────────────────────────────────────────

    /** Called on a crit hit. */
    public void onCritHit() {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.hitSoundEnabled) return;
        String file = fs.hitSoundFile;
        if (file == null || file.isEmpty()) return; // "Default" = play nothing
        // The stored name resolves against the sound folder, so "crit.ogg" becomes
        // gameDir/krave_sound/crit.ogg; playAsync returns quietly if that file is gone.
        playAsync(getSoundDir().resolve(file).toFile());
    }

    /** Preview a specific file from module settings. */
    public void playPreview(String filename) {
        if (filename == null || filename.isEmpty()) return; // "Default" = no sound
        playAsync(getSoundDir().resolve(filename).toFile());
    }

    /**
     * Returns the full list for the cycler: ["Default", "crit.ogg", "duel.mp3", …]
     * "Default" is always index 0. Actual sound files follow alphabetically.
     */
    public List<String> getSoundList() {
        List<String> list = new ArrayList<>();
        list.add(DEFAULT_LABEL); // always first

        Path dir = getSoundDir();
        // With no folder the list is just ["Default"], so index 0 stays valid for the cycler.
        if (!Files.isDirectory(dir)) return list;

        try {
            Files.list(dir)
                 .filter(p -> {
                     // Extension matching is case-insensitive, so "HIT.OGG" is listed, but the
                     // name is added with its original case; a listing error is swallowed and
                     // keeps whatever was added so far.
                     String n = p.getFileName().toString().toLowerCase(Locale.ROOT);
                     for (String ext : EXTS) if (n.endsWith(ext)) return true;
                     return false;
                 })
                 .sorted()
                 .forEach(p -> list.add(p.getFileName().toString()));
        } catch (Exception ignored) {}

        return list;
    }

    /** Returns the cycler index that matches the currently selected file. */
    public int resolveSelectedIndex() {
        String file = FeatureSettings.getInstance().hitSoundFile;
        if (file == null || file.isEmpty()) return 0; // "Default"
        List<String> list = getSoundList();
        for (int i = 0; i < list.size(); i++) {
            // Exact, case-sensitive match against listed names; a saved file that was deleted or
            // renamed yields 0 (Default) without changing the stored setting.
            if (list.get(i).equals(file)) return i;
        }
        return 0;
    }

    // ── File picker ────────────────────────────────────────────────────────────

    public void openFilePicker(Runnable onRebuild) {
        Thread t = new Thread(() -> {
            try {
                // The script prints the chosen path, or an empty string on cancel, and standard
                // output is the only channel back to Java.
                String psCmd = ""
                    + "[System.Reflection.Assembly]::LoadWithPartialName('System.Windows.Forms') | Out-Null;"
                    + "$dlg = New-Object System.Windows.Forms.OpenFileDialog;"
                    + "$dlg.Title = 'Select Audio File (wav / ogg / mp3 / flac)';"
                    + "$dlg.Filter = 'Audio Files (*.wav;*.ogg;*.mp3;*.flac)|*.wav;*.ogg;*.mp3;*.flac';"
                    + "$r = $dlg.ShowDialog();"
                    + "if ($r -eq 'OK') { $dlg.FileName } else { '' }";

                Process ps = new ProcessBuilder(
                        "powershell", "-NoProfile", "-NonInteractive", "-Command", psCmd)
                        .redirectErrorStream(true)
                        .start();

                // Output is read to the end before waiting, which returns once PowerShell exits
                // after the dialog closes.
                String path = new String(ps.getInputStream().readAllBytes(),
                        StandardCharsets.UTF_8).trim();
                ps.waitFor(30, TimeUnit.SECONDS);
                // An empty result means the dialog was cancelled, and nothing is changed.
                if (path.isEmpty()) return;

                Path src  = Paths.get(path);
                Path dest = ensureSoundDir().resolve(src.getFileName());
                try {
                    // The copy is skipped only when the picked file already is the destination,
                    // such as one chosen inside the sound folder; otherwise a same-named file
                    // there is replaced, and a copy failure still leaves the name saved.
                    if (!Files.exists(dest) || !Files.isSameFile(src, dest)) {
                        Files.copy(src, dest, StandardCopyOption.REPLACE_EXISTING);
                    }
                } catch (Exception ignored) {}

                String filename = dest.getFileName().toString();
                FeatureSettings fs = FeatureSettings.getInstance();
                fs.hitSoundFile = filename;
                fs.save();
                // Previews the new choice; onRebuild is then posted so the settings UI rebuilds on
                // the client thread.
                playAsync(dest.toFile());

                class_310 mc = class_310.method_1551();
                if (mc != null) mc.execute(onRebuild);

            } catch (Exception ignored) {}
        }, "iqsz-file-picker");
        t.setDaemon(true);
        t.start();
    }

    // ── Async playback ─────────────────────────────────────────────────────────

    private void playAsync(File file) {
        // A missing file returns before any decode thread is started.
        if (!file.exists()) return;
        Thread t = new Thread(() -> {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (name.endsWith(".ogg")) playOgg(file);
            else if (name.endsWith(".wav")) playWav(file);
            // .mp3 / .flac are listed but not played
        }, "iqsz-snd-decode");
        t.setDaemon(true);
        t.start();
    }

    // ── OGG  (STBVorbis) ───────────────────────────────────────────────────────

    private void playOgg(File file) {
        int[] errBuf = {0};
        long decoder = STBVorbis.stb_vorbis_open_filename(file.getAbsolutePath(), errBuf, null);
        // A zero handle means the file could not be opened or parsed; nothing else has been
        // allocated yet.
        if (decoder == 0L) return;

        STBVorbisInfo info = STBVorbisInfo.malloc();
        try {
            STBVorbis.stb_vorbis_get_info(decoder, info);
            int channels   = info.channels();
            int sampleRate = info.sample_rate();
            // Any channel count other than 1 is treated as 16-bit stereo.
            int alFormat   = (channels == 1) ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16;

            // Samples are interleaved, so the short count is frames times channels: 44100 stereo
            // frames need 88200 shorts. The buffer is handed to uploadAndPlay, which frees it.
            int total = STBVorbis.stb_vorbis_stream_length_in_samples(decoder) * channels;
            ShortBuffer pcm = MemoryUtil.memAllocShort(total);
            STBVorbis.stb_vorbis_get_samples_short_interleaved(decoder, channels, pcm);
            STBVorbis.stb_vorbis_close(decoder);

            uploadAndPlay(pcm, null, alFormat, sampleRate);
        } catch (Exception ignored) {
            STBVorbis.stb_vorbis_close(decoder);
        } finally {
            // info is native memory from malloc and is released on every path.
            info.free();
        }
    }

    // ── WAV  (Java built-in AudioSystem) ──────────────────────────────────────

    private void playWav(File file) {
        try {
            AudioInputStream raw = AudioSystem.getAudioInputStream(file);
            // The target keeps the source rate and channel count, with 2 bytes per sample, so a
            // stereo frame is 4 bytes; false selects little-endian.
            AudioFormat base = raw.getFormat();

            // Convert to signed 16-bit PCM little-endian (what OpenAL needs)
            AudioFormat pcmFmt = new AudioFormat(
                    AudioFormat.Encoding.PCM_SIGNED,
                    base.getSampleRate(), 16, base.getChannels(),
                    base.getChannels() * 2, base.getSampleRate(), false);

            AudioInputStream ais = AudioSystem.getAudioInputStream(pcmFmt, raw);
            byte[] bytes = ais.readAllBytes();
            ais.close();

            int alFormat = (pcmFmt.getChannels() == 1)
                    ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16;
            // OpenAL needs native memory, so the heap bytes are copied into it; flip sets the
            // limit to the data length so exactly those bytes are uploaded.
            ByteBuffer buf = MemoryUtil.memAlloc(bytes.length);
            buf.put(bytes).flip();

            uploadAndPlay(null, buf, alFormat, (int) pcmFmt.getSampleRate());
        } catch (Exception ignored) {}
    }

    // ── OpenAL upload + playback ───────────────────────────────────────────────

    /**
     * Uploads PCM data to OpenAL and plays it.
     * Stops + deletes any previously playing source/buffer first to prevent overlap.
     * The OpenAL work runs on Minecraft's client thread via execute.
     */
    private void uploadAndPlay(ShortBuffer pcmShort, ByteBuffer pcmBytes,
                               int alFormat, int sampleRate) {
        class_310 mc = class_310.method_1551();
        // Exactly one of the two buffers is non-null; with no client, no task will free it, so it
        // is freed here.
        if (mc == null) { if (pcmShort != null) MemoryUtil.memFree(pcmShort); if (pcmBytes != null) MemoryUtil.memFree(pcmBytes); return; }

        mc.execute(() -> {
            // ─ Stop and delete previous sound ────────────────────────────
            int prevSrc = activeAlSrc.getAndSet(-1);
            // getAndSet clears the fields before deletion, so if the upload below throws, the
            // fields hold -1 rather than deleted ids.
            int prevBuf = activeAlBuf.getAndSet(-1);
            if (prevSrc >= 0) { AL10.alSourceStop(prevSrc); AL10.alDeleteSources(prevSrc); }
            if (prevBuf >= 0) { AL10.alDeleteBuffers(prevBuf); }

            // ─ Upload new sound ───────────────────────────────────────────
            try {
                int alBuf = AL10.alGenBuffers();
                if (pcmShort != null) AL10.alBufferData(alBuf, alFormat, pcmShort, sampleRate);
                else                  AL10.alBufferData(alBuf, alFormat, pcmBytes, sampleRate);

                int alSrc = AL10.alGenSources();
                // The source plays the whole buffer once.
                AL10.alSourcei(alSrc,  AL10.AL_BUFFER, alBuf);

                // Volume: Minecraft master volume * hitSoundVolume
                float master = mc.field_1690.method_71978(class_3419.field_15250);
                float gain   = master * FeatureSettings.getInstance().hitSoundVolume;
                // Example: master 0.8 with hitSoundVolume 1.5 gives 1.2, clamped to 1.0; a
                // negative product clamps to 0.
                AL10.alSourcef(alSrc, AL10.AL_GAIN, Math.max(0f, Math.min(1f, gain)));
                AL10.alSourcePlay(alSrc);

                // Handles are stored only after playback starts, and the next call stops and
                // deletes them.
                activeAlSrc.set(alSrc);
                activeAlBuf.set(alBuf);
            } finally {
                // alBufferData has copied the samples into OpenAL by now, so the native memory can
                // be released even if a later step threw.
                if (pcmShort != null) MemoryUtil.memFree(pcmShort);
                if (pcmBytes != null) MemoryUtil.memFree(pcmBytes);
            }
        });
    }

    // ── Path helpers ───────────────────────────────────────────────────────────

    private Path getSoundDir() {
        // Resolved from the game directory on every call rather than cached.
        return FabricLoader.getInstance().getGameDir().resolve(SOUND_DIR);
    }

    private Path ensureSoundDir() throws Exception {
        Path dir = getSoundDir();
        // Creates missing parent folders too; only the picker needs the folder to exist, before
        // its copy.
        if (!Files.isDirectory(dir)) Files.createDirectories(dir);
        return dir;
    }
}
