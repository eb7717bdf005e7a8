package com.lorrotro.iqszclient;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

/** iqsz-client.mixins.json (named in fabric.mod.json) lists exactly the @Mixin classes of the mixin package. */
class MixinConfigTest {
    private static final Pattern MIXIN = Pattern.compile("(?m)^\\s*@Mixin\\b");

    @Test
    void mixinConfigListsExactlyTheMixinClasses() throws Exception {
        // These paths resolve against the working directory, so the test must run from the project
        // root.
        JsonObject cfg = JsonParser.parseString(Files.readString(Path.of("src/main/resources/iqsz-client.mixins.json"))).getAsJsonObject();
        assertEquals("com.lorrotro.iqszclient.mixin", cfg.get("package").getAsString());
        List<String> listed = new ArrayList<>();
        for (String side : List.of("mixins", "client", "server"))
            if (cfg.has(side)) cfg.getAsJsonArray(side).forEach(e -> listed.add(e.getAsString()));

        Path dir = Path.of("src/main/java/com/lorrotro/iqszclient/mixin");
        List<String> annotated;
        try (Stream<Path> files = Files.walk(dir)) {
            // Turns a path under the mixin directory into its listed name, e.g.
            // client/FooMixin.java gives client.FooMixin.
            annotated = files.filter(p -> p.toString().endsWith(".java")).filter(p -> {
                try { return MIXIN.matcher(Files.readString(p)).find(); } catch (Exception e) { throw new RuntimeException(e); }
            }).map(p -> dir.relativize(p).toString().replace(".java", "").replace('/', '.')).sorted().toList();
        }
        // Both sides are sorted, so listing order doesn't matter, but a duplicate or missing entry
        // fails.
        assertEquals(annotated, listed.stream().sorted().toList());
    }
}
