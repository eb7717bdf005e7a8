package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Stream;

// Stand-in for Minecraft's ResourceManager (intermediary class_3300): resources are the classpath's
// assets/<namespace>/<path> files, as the game serves a mod jar's assets.
public interface class_3300 {
    default Optional<class_3298> method_14486(class_2960 id) {
        String name = "assets/" + id.method_12836() + "/" + id.method_12832();
        return class_3300.class.getClassLoader().getResource(name) == null ? Optional.empty()
                : Optional.of(new class_3298(() -> class_3300.class.getClassLoader().getResourceAsStream(name)));
    }

    default class_3298 getResourceOrThrow(class_2960 id) throws IOException {
        return method_14486(id).orElseThrow(() -> new java.io.FileNotFoundException(id.toString()));
    }

    default Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> filter) {
        Map<class_2960, class_3298> found = new TreeMap<>();
        try {
            for (URL url : Collections.list(class_3300.class.getClassLoader().getResources("assets"))) {
                URI uri = url.toURI();
                Path assets;
                if ("jar".equals(uri.getScheme())) {
                    try {
                        assets = FileSystems.newFileSystem(uri, Map.of()).getPath("/assets");
                    } catch (FileSystemAlreadyExistsException e) {
                        assets = FileSystems.getFileSystem(uri).getPath("/assets");
                    }
                } else {
                    assets = Paths.get(uri);
                }
                try (Stream<Path> files = Files.walk(assets)) {
                    for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                        Path rel = assets.relativize(p);
                        if (rel.getNameCount() < 2) continue;
                        String path = rel.subpath(1, rel.getNameCount()).toString().replace('\\', '/');
                        if (!path.startsWith(startingPath + "/")) continue;
                        class_2960 id = class_2960.method_60655(rel.getName(0).toString(), path);
                        if (filter.test(id)) found.put(id, method_14486(id).orElseThrow());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
