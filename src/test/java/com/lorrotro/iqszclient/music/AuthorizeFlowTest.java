package com.lorrotro.iqszclient.music;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import net.minecraft.class_156;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** HUDs › Music › "Connect Spotify": the browser's redirect to localhost:8888/callback hands over the code. */
class AuthorizeFlowTest {
    @TempDir static Path gameDir;

    @BeforeAll
    static void pointGameDir() {
        System.setProperty("fabric.gameDir", gameDir.toString());
        net.minecraft.class_310.setInstance(new net.minecraft.class_310());
    }

    @Test
    void spotifyTakesTheCodeTheRedirectBrings() throws Exception {
        MusicSettings ms = MusicSettings.getInstance();
        ms.spotifyClientId = "test-client";                 // "Save Credentials"
        ms.save();
        MusicController ctrl = MusicController.getInstance();
        ctrl.applyCredentials();
        // Cleared so that the wait below sees only the URL this authorize opens.
        class_156.class_158.lastOpened = null;

        ctrl.authorizeSpotify();                            // "Connect Spotify"
        await(() -> class_156.class_158.lastOpened != null, 15);
        String opened = class_156.class_158.lastOpened.toString();
        assertTrue(opened.startsWith("https://accounts.spotify.com/authorize?client_id=test-client&"), opened);
        // The redirect_uri is URL-encoded and must name the port and path that the request below
        // calls.
        assertTrue(opened.contains("&redirect_uri=http%3A%2F%2Flocalhost%3A8888%2Fcallback&"), opened);

        // This plays the browser following the redirect, so port 8888 must be free for the
        // listener.
        HttpResponse<String> page = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create("http://localhost:8888/callback?code=abc123&state=x")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("Authorization complete"));

        // With a code, authorize goes on to the token exchange at accounts.spotify.com, which a
        // made-up code cannot pass (nor reach, offline); that failure is the error the Music tab
        // shows. Without a code authorize returns and leaves the error empty.
        await(() -> !ctrl.getSpotifyAuthError().isEmpty(), 30);
    }

    /** HUDs › Music › Local Files with a krave_music folder whose files can't be decoded. */
    @Test
    void undecodableLocalFilesAreEachTriedOnce() throws Exception {
        Path dir = Files.createDirectories(gameDir.resolve("krave_music"));
        for (String name : List.of("a.wav", "b.wav")) Files.writeString(dir.resolve(name), "not audio");
        LocalMusicService local = new LocalMusicService();
        local.playPlaylist("root");
        // Neither file decodes; playPlaylist must still return and leave no current track.
        assertSame(TrackInfo.EMPTY, local.getCurrentTrack());
    }

    static void await(BooleanSupplier done, int seconds) throws InterruptedException {
        // nanoTime gives a deadline that wall-clock changes cannot move; the condition is polled
        // every 20 ms.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) fail("timed out");
            Thread.sleep(20);
        }
    }
}
