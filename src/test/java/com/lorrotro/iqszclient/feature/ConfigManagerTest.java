package com.lorrotro.iqszclient.feature;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Named configs (ClickGui › Settings › Configs) in <gameDir>/krave_configs. */
class ConfigManagerTest {
    @TempDir static Path gameDir;

    @BeforeAll
    static void pointGameDir() {
        System.setProperty("fabric.gameDir", gameDir.toString());
    }

    @Test
    void namedConfigsKeepTheirOwnValues() throws Exception {
        // ConfigManager is one instance shared by all tests here, so the active config carries
        // from test to test.
        ConfigManager cm = ConfigManager.getInstance();
        cm.set("features", "zoomFovMult", 12.5f);
        cm.save();
        Path dir = gameDir.resolve("krave_configs");
        // Values are stored as key=value under their section, and .current holds the active
        // config's name.
        assertTrue(Files.readString(dir.resolve("default.iqcfg")).contains("zoomFovMult=12.5"));
        assertEquals("default", Files.readString(dir.resolve(".current")).trim());

        cm.switchConfig("pvp");
        // A config with no file yet returns the passed-in default, and it has no file until a
        // save.
        assertEquals(30f, cm.getFloat("features", "zoomFovMult", 30f), "a missing file gives the defaults");
        assertFalse(cm.isConfigPresent());
        cm.set("features", "zoomFovMult", 50f);
        cm.save();
        assertEquals("pvp", Files.readString(dir.resolve(".current")).trim());

        cm.switchConfig("default");
        assertEquals(12.5f, cm.getFloat("features", "zoomFovMult", 30f));
        cm.switchConfig("pvp");
        assertEquals(50f, cm.getFloat("features", "zoomFovMult", 30f));
    }

    @Test
    void oldCfgIsTakenOverOnLoad() throws Exception {
        Path dir = ConfigManager.getConfigDirectory();
        // A file in the .cfg form. Loading it writes a .iqcfg beside it and makes the name
        // listable.
        Files.writeString(dir.resolve("legacy.cfg"), "[features]\nzoomFovMult=7.0\n");
        ConfigManager cm = ConfigManager.getInstance();
        cm.load("legacy");
        assertTrue(Files.exists(dir.resolve("legacy.iqcfg")));
        assertEquals(7f, cm.getFloat("features", "zoomFovMult", 30f));
        assertTrue(cm.listConfigs().contains("legacy"));
    }

    @Test
    void aConfigWithALatin1NameKeepsItsSettingsThroughASave() throws Exception {
        Path file = ConfigManager.getConfigDirectory().resolve("latin.iqcfg");
        // Written as ISO-8859-1, so 'é' is a single byte that is not valid UTF-8. The save must
        // still keep the features value.
        Files.write(file, "[gui]\ncustomNickname=Jos\u00e9\n[features]\nzoomFovMult=9.0\n".getBytes(StandardCharsets.ISO_8859_1));
        ConfigManager cm = ConfigManager.getInstance();
        cm.load("latin");
        cm.save();
        cm.load("latin");
        assertEquals(9f, cm.getFloat("features", "zoomFovMult", 30f));
        // Switches back to default so the other tests don't save into latin.
        cm.load("default");
    }
}
