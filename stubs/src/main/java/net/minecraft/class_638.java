package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.util.stream.Collectors;

// Stand-in for Minecraft's ClientWorld (intermediary class_638): a settable list of entities, queried by bounding
// box intersection and predicate as the game does, and block entities by position.
public class class_638 extends class_1937 {
    private final List<class_1297> entities = new ArrayList<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();

    /** Adds an entity and makes this its world. */
    public void addEntity(class_1297 entity) {
        entities.add(entity);
        entity.setWorld(this);
    }

    public void removeEntity(class_1297 entity) { entities.remove(entity); }
    public void addBlockEntity(class_2586 blockEntity) { blockEntities.put(blockEntity.method_11016(), blockEntity); }

    public Iterable<class_1297> method_18112() { return Collections.unmodifiableList(entities); }

    public List<class_742> method_18456() {
        return entities.stream().filter(e -> e instanceof class_742).map(e -> (class_742) e).collect(Collectors.toList());
    }

    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        return method_8390(class_1297.class, box, e -> e != except && predicate.test(e));
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(e -> e.method_5829().intersects(box) && predicate.test(e)).collect(Collectors.toList());
    }

    public void method_8525(class_2561 reason) {}
}
