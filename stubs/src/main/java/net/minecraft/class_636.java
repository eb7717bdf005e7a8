package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's ClientPlayerInteractionManager (intermediary class_636): slot clicks are recorded in
// order, not applied.
public class class_636 {
    public record SlotClick(int syncId, int slot, int button, class_1713 action, class_1657 player) {}

    private final List<SlotClick> clicks = new ArrayList<>();

    public List<SlotClick> getSlotClicks() { return clicks; }

    public void method_2906(int syncId, int slot, int button, class_1713 action, class_1657 player) {
        clicks.add(new SlotClick(syncId, slot, button, action, player));
    }
}
