package com.lorrotro.iqszclient.notification;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_465;

/**
 * Singleton that drives inventory change detection and notification lifecycle.
 *
 * <p>Detects item pickups and drops every tick by diffing the player inventory
 * against the previous tick's snapshot. Supports up to {@value #MAX_VISIBLE}
 * simultaneously visible entries with a FIFO queue so no event is lost when the
 * display is saturated.</p>
 *
 * <p><b>Deduplication:</b> a new event for an item already present in the active
 * list updates its count and resets its timer, rather than creating a duplicate.
 * Pick-up and drop events for the same item are tracked independently.</p>
 *
 * <p><b>Drop suppression (active-item):</b> while an item is the player's active
 * hand item (held in use-animation), inventory decreases are suppressed — eating,
 * drinking, or drawing a bow removes the item from the inventory without the drop
 * notification making sense.</p>
 */
@Environment(EnvType.CLIENT)
public final class NotificationManager {

    private static final NotificationManager INSTANCE = new NotificationManager();

    /** Maximum number of notifications shown simultaneously. */
    private static final int MAX_VISIBLE = 3;

    public static NotificationManager getInstance() {
        return INSTANCE;
    }

    private NotificationManager() {}

    // ---- State ----

    /**
     * Currently visible notification entries, ordered oldest→newest
     * (index 0 = oldest).
     */
    private final List<NotificationEntry> active = new ArrayList<>(MAX_VISIBLE);

    /** FIFO queue of detected events waiting for a free display slot. */
    private final Deque<NotificationEntry> pending = new ArrayDeque<>();

    /** Last-seen inventory item counts, snapshot from the previous tick. */
    private final Map<class_1792, Integer> prevInventory = new HashMap<>();

    /** Whether a container screen was open last tick. */
    private boolean wasInInventory = false;

    /** Whether the player was null last tick. Used to detect world join. */
    private boolean prevPlayerWasNull = true;

    /**
     * Timestamp until which drop/pickup notifications are suppressed after joining a world
     * or respawning, so the initial inventory sync isn't reported as "newly picked up".
     */
    private long joinGraceUntilMs = 0L;

    /**
     * The item that was held in the active-use slot last tick.
     * Used to suppress drops caused by consuming food, bows, shields, etc.
     */
    private class_1792 prevActiveUseItem = null;

    /**
     * Items whose damage was at ≥ 99% of their maximum at the END of previous tick.
     * Used to suppress tool-break drop notifications in the current tick.
     */
    private final Set<class_1792> nearBrokenLastTick = new HashSet<>();

    /**
     * Instantly used items (thrown, eaten, drunk) mapped to the ticks remaining
     * in their drop-suppression window.
     * Tick is decremented in {@link #tick}; entries are removed when it reaches ≤ 0.
     */
    private final Map<class_1792, Integer> thrownInstantItems = new HashMap<>();

    /**
     * Items recently placed as blocks, mapped to remaining ticks.
     * The inventory decrement may arrive a few ticks after placement, so the
     * item stays suppressed for a short window.
     */
    private final Map<class_1792, Integer> placedBlockItems = new HashMap<>();

    /**
     * Whether the player was in a death/respawn state last tick.
     * Used to detect the respawn moment and reset the join grace period,
     * preventing hotbar-restore movements from appearing as item events.
     */
    private boolean wasDeadLastTick = false;

    /**
     * Whether the player is gliding (elytra). Used to suppress the
     * firework-consumption drop while flying.
     */
    private boolean fallFlying = false;

    // -------------------------------------------------------------------------
    // Per-tick update
    // -------------------------------------------------------------------------

    /**
     * Call once per client tick.
     * Detects inventory changes and expires/promotes entries.
     */
    public void tick(class_310 mc) {
        FeatureSettings fs = FeatureSettings.getInstance();

        // Advance use-action counters: decrement and drop expired entries.
        thrownInstantItems.replaceAll((item, ticks) -> ticks - 1);
        // Counters advance before any early return, so suppression windows keep running out even
        // while there is no player or the setting is off. A value of 5 recorded between ticks is
        // seen as 4, 3, 2 and 1, then removed at 0. That is four ticks of suppression.
        thrownInstantItems.entrySet().removeIf(e -> e.getValue() <= 0);

        // Advance block-place suppression window.
        placedBlockItems.replaceAll((item, ticks) -> ticks - 1);
        // recordBlockPlaced stores 3, which after decrementing covers two detection ticks, with
        // values 2 and 1.
        placedBlockItems.entrySet().removeIf(e -> e.getValue() <= 0);

        // Setting prevPlayerWasNull back to true makes the next tick with a player take the
        // silent-snapshot path. This happens whether the player left or the setting was turned
        // off.
        if (!fs.notifyEnabled || mc.field_1724 == null) {
            // Reset inventory snapshot when the player quits / config is off.
            prevInventory.clear();
            prevPlayerWasNull = true;
            joinGraceUntilMs = 0L;
            prevActiveUseItem = null;
            nearBrokenLastTick.clear();
            wasDeadLastTick = false;
            return;
        }

        if (prevPlayerWasNull) {
            // First tick in this world — snapshot silently (no comparison).
            // During the grace window all inventory diffs are also suppressed so that
            // reconnecting players don't see all their existing items as "picked up".
            snapshotInventory(mc);
            prevPlayerWasNull = false;
            // The grace period is 5,000 ms of wall clock, not a tick count.
            joinGraceUntilMs  = System.currentTimeMillis() + 5_000L; // 5-second grace
            wasInInventory    = mc.field_1755 instanceof class_465;
            return;
        }

        // The snapshot is refreshed on every grace tick, so the first tick after grace diffs only
        // against the previous tick, never against the join-time inventory.
        if (System.currentTimeMillis() < joinGraceUntilMs) {
            // Still in join grace window — keep tracking the snapshot and screen state,
            // but suppress all notifications.
            snapshotInventory(mc);
            wasInInventory = mc.field_1755 instanceof class_465;
            return;
        }

        // On respawn, re-snapshot and start a new grace window so the restored
        // inventory isn't reported as item events.
        boolean isDead = mc.field_1724.method_6032() <= 0f;
        // A method_6032 value at or below 0 counts as dead. This branch fires on the first tick
        // that is not dead after a dead one, and it returns before any diff.
        if (wasDeadLastTick && !isDead) {
            // Just respawned — start a new grace window and re-snapshot.
            snapshotInventory(mc);
            joinGraceUntilMs = System.currentTimeMillis() + 5_000L;
            wasInInventory   = mc.field_1755 instanceof class_465;
            wasDeadLastTick  = false;
            return;
        }
        // This is only reached when the respawn branch was not taken, because that branch clears
        // the flag itself.
        wasDeadLastTick = isDead;

        // Gliding state, used to suppress firework-rocket consumption drops.
        fallFlying = mc.field_1724.method_6128();

        // fallFlying is written above, before detectInventoryChanges, so the drop check
        // reads this tick's gliding state.
        boolean inInventory = mc.field_1755 instanceof class_465;

        // Item currently in active-use slot (food, bow, shield, etc.)
        class_1792 thisTickActiveItem = mc.field_1724.method_6030().method_7960() ? null : mc.field_1724.method_6030().method_7909();

        // Skip detection while a container screen is open and on the tick right after
        // it closes, so moving items around isn't reported as pickups/drops.
        if (!inInventory && !wasInInventory) {
            // The current tick and the previous tick must both be free of a class_465 screen. The
            // snapshot below is still refreshed every tick, so changes made with the screen open
            // are absorbed rather than reported.
            detectInventoryChanges(mc);
        }
        // This is updated after detection so that shouldSuppressDrop compares against the previous
        // tick's active item.
        prevActiveUseItem = thisTickActiveItem;
        wasInInventory = inInventory;
        // The snapshot is taken after detection, so the diff above compared against last tick's
        // map.
        snapshotInventory(mc);

        // Snapshot items at ≥99% damage — compared next tick to suppress tool-break drops.
        nearBrokenLastTick.clear();
        class_1661 toolInv = mc.field_1724.method_31548();
        for (int i = 0; i < toolInv.method_5439(); i++) {
            class_1799 slot = toolInv.method_5438(i);
            // The float cast avoids integer division, which would give 0 for any value below the
            // maximum. With a maximum of 100, the first value must be at least 99. A maximum of 0
            // is excluded so there is no division by zero.
            if (!slot.method_7960() && slot.method_7963() && slot.method_7936() > 0
                    && (float) slot.method_7919() / slot.method_7936() >= 0.99f) {
                nearBrokenLastTick.add(slot.method_7909());
            }
        }

        // Remove expired active entries (timer exceeded).
        long durationMs = fs.notifyDurationMs;
        // Expiry runs before promotion, so slots freed this tick are refilled in the same tick.
        active.removeIf(e -> e.ageMs() >= durationMs);

        // Promote items from pending to active while slots are available.
        while (active.size() < MAX_VISIBLE && !pending.isEmpty()) {
            // After this loop, either active is full or pending is empty. push relies on this so a
            // new entry never overtakes queued ones.
            active.add(pending.poll());
        }
    }

    // -------------------------------------------------------------------------
    // Inventory diff
    // -------------------------------------------------------------------------

    private void detectInventoryChanges(class_310 mc) {
        class_1661 inv = mc.field_1724.method_31548();

        // Counts are summed per item across all slots, so moving items between slots nets to zero
        // and is not reported.
        Map<class_1792, Integer> current = buildInventoryMap(inv);

        // --- Detect pick-ups (item count increased) ---
        for (Map.Entry<class_1792, Integer> e : current.entrySet()) {
            class_1792 item = e.getKey();
            int count = e.getValue();
            // An item that is new since last tick counts from 0, so its whole amount is reported.
            int prev  = prevInventory.getOrDefault(item, 0);
            if (count > prev) {
                push(new class_1799(item), count - prev, NotificationEntry.Type.PICKUP);
            }
        }

        // --- Detect drops (item count decreased) ---
        for (Map.Entry<class_1792, Integer> e : prevInventory.entrySet()) {
            class_1792 item = e.getKey();
            int count = e.getValue();
            int curr  = current.getOrDefault(item, 0);
            // An item missing from the current map counts as 0, so an item that leaves entirely
            // reports its full previous count.
            if (curr < count) {
                // Suppress decreases caused by using, throwing, placing or breaking the item.
                if (shouldSuppressDrop(item, count - curr)) continue;

                push(new class_1799(item), count - curr, NotificationEntry.Type.DROP);
            }
        }

        // prevInventory / wasInInventory updated in tick() AFTER detectInventoryChanges()
        // so they represent "last tick" on the NEXT call.
    }

    /**
     * Returns {@code true} if a drop of {@code item} with change {@code delta}
     * should be suppressed (i.e. it's actually a use-effect, not a real drop).
     */
    private boolean shouldSuppressDrop(class_1792 item, int delta) {
        // Item was the active-use item last tick (eating, bow-draw, shield-block, etc.)
        if (item == prevActiveUseItem) return true;
        // An instant-use action for this item occurred within the suppression window.
        if (thrownInstantItems.containsKey(item)) return true;
        // Tool reached ≥99% damage last tick and is now gone → it broke.
        if (nearBrokenLastTick.contains(item) && delta <= 1) return true;
        // Item was recently placed as a block.
        if (placedBlockItems.containsKey(item)) return true;
        // Firework rocket consumed while gliding.
        if (item == class_1802.field_8639 && fallFlying) return true;
        return false;
    }

    /**
     * Registers a placed block item so the next-few-tick drop is suppressed.
     */
    public void recordBlockPlaced(class_1792 item) {
        // put overwrites, so placing the same item again restarts its window at 3.
        placedBlockItems.put(item, 3); // 3-tick window
    }

    /**
     * Registers an instantly used item so the next-few-tick drop is suppressed by duration.
     */
    public void recordItemThrown(class_1792 item) {
        // Items outside isInstantConsumable are ignored and get no window.
        if (!isInstantConsumable(item)) return;
        // Suppression window length in ticks, per item.
        int window;
        if (item == class_1802.field_8639) {
            // Windows are in ticks and are decremented once per tick before the check. So 60
            // suppresses for 59 detection ticks, 10 for 9, and other items for 4.
            window = 60;
        } else if (item == class_1802.field_49098) {
            window = 10;
        } else {
            window = 5;
        }
        thrownInstantItems.put(item, window);
    }

    /** Items that are consumed/thrown instantly (no channelling time). */
    private static boolean isInstantConsumable(class_1792 item) {
        return item == class_1802.field_8634
            || item == class_1802.field_8449
            || item == class_1802.field_8639
            || item == class_1802.field_8301
            || item == class_1802.field_49098;
    }

    private void snapshotInventory(class_310 mc) {
        prevInventory.clear();
        prevInventory.putAll(buildInventoryMap(mc.field_1724.method_31548()));
    }

    private static Map<class_1792, Integer> buildInventoryMap(class_1661 inv) {
        Map<class_1792, Integer> map = new HashMap<>();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 slot = inv.method_5438(i);
            if (!slot.method_7960()) {
                // merge sums slots holding the same item, so 40 in one slot and 24 in another give
                // 64.
                map.merge(slot.method_7909(), slot.method_7947(), Integer::sum);
            }
        }
        return map;
    }

    // -------------------------------------------------------------------------
    // Entry management
    // -------------------------------------------------------------------------

    private void push(class_1799 stack, int delta, NotificationEntry.Type type) {
        // Deduplicate among **active** entries first: extend the existing entry's count and reset its timer.
        for (NotificationEntry e : active) {
            // Matching uses type and item only, so a pick-up and a drop of the same item stay
            // separate entries.
            if (e.getType() == type && e.getStack().method_31574(stack.method_7909())) {
                e.addCount(delta);
                e.resetTimer(); // restart visibility so the extended count stays on screen
                return;
            }
        }

        // Also deduplicate among pending entries (waiting for a slot) so the queue
        // never holds duplicates of items already waiting.
        for (NotificationEntry e : pending) {
            // addCount also resets this queued entry's timer.
            if (e.getType() == type && e.getStack().method_31574(stack.method_7909())) {
                e.addCount(delta);
                return;
            }
        }

        NotificationEntry entry = new NotificationEntry(stack, delta, type);
        // Given the promotion rule in tick(), active has a free slot only when pending is empty,
        // so adding directly keeps FIFO order.
        if (active.size() < MAX_VISIBLE) {
            active.add(entry);
        } else {
            // No free slot — queue it.  It will be promoted in tick() when a
            // visible entry expires.
            pending.add(entry);
        }
    }

    // -------------------------------------------------------------------------
    // Public access for the renderer
    // -------------------------------------------------------------------------

    /** Returns a read-only view of the currently visible entries (index 0 = oldest). */
    public List<NotificationEntry> getActive() {
        // Entries stay mutable through this view; only the list structure is protected.
        return Collections.unmodifiableList(active);
    }

    /** Clears all active and pending entries. */
    public void clear() {
        active.clear();
        pending.clear();
    }
}
