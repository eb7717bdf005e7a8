package com.lorrotro.iqszclient.notification;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;

/**
 * A single notification entry displayed in the item-notification stack.
 *
 * <p>Timer semantics:</p>
 * <ul>
 *   <li>{@link #lastUpdateMs} is set at creation and reset whenever items are added
 *       via {@link #addCount}. This means consecutive pick-ups of the same item extend
 *       the lifespan rather than creating duplicate entries.</li>
 *   <li>Age is measured as {@code now - lastUpdateMs}; the manager removes the entry
 *       once age reaches the configured duration.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class NotificationEntry {

    // -------------------------------------------------------------------------
    // Type
    // -------------------------------------------------------------------------

    /** Whether the player gained or lost items. */
    @Environment(EnvType.CLIENT)
    public enum Type {
        /** Items entered the inventory. */
        PICKUP,
        /** Items left the inventory. */
        DROP
    }

    // -------------------------------------------------------------------------
    // Fields
    // -------------------------------------------------------------------------

    private final class_1799 stack;
    private int count;
    private final Type type;

    /** Wall-clock time when the entry was first created. */
    private final long createdMs;

    /**
     * Timestamp used to measure how long this notification has been alive.
     * Reset by {@link #addCount} each time the same item changes state again.
     */
    private long lastUpdateMs;

    // ------------------------------------------------------------------
    // Animation state  (0.0–1.0)
    // ------------------------------------------------------------------

    /**
     * Slide progress: 0 = fully off to the right, 1 = fully in position.
     */
    public float slideProgress = 0f;

    /**
     * Current alpha: 1 = fully opaque, 0 = invisible.
     */
    public float alpha = 1f;

    // -------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------

    public NotificationEntry(class_1799 stack, int count, Type type) {
        // The entry keeps the result of method_7972 on the argument, not the caller's reference,
        // and getStack() returns that stored value.
        this.stack = stack.method_7972();
        this.count = count;
        this.type = type;
        this.createdMs = System.currentTimeMillis();
        // lastUpdateMs starts equal to createdMs, so a new entry's age begins at zero. Afterwards
        // only lastUpdateMs moves, and createdMs never changes.
        this.lastUpdateMs = this.createdMs;
    }

    // -------------------------------------------------------------------------
    // Accessors
    // -------------------------------------------------------------------------

    public class_1799 getStack() {
        return stack;
    }

    public int getCount() {
        return count;
    }

    public Type getType() {
        return type;
    }

    public long getCreatedMs() {
        return createdMs;
    }

    /** Adds {@code delta} to the accumulated count and resets the timer. */
    public void addCount(int delta) {
        // The manager only passes positive differences, so the count only grows. Resetting the
        // timer here means an item picked up again 1 s before expiry stays visible for a full
        // duration from now.
        this.count += delta;
        this.lastUpdateMs = System.currentTimeMillis();
    }

    /** Returns milliseconds elapsed since the last count update. */
    public long ageMs() {
        // Age is based on wall clock from creation or the last add, so it keeps increasing while
        // the entry waits in the pending queue, not only while it is visible.
        return System.currentTimeMillis() - lastUpdateMs;
    }

    /**
     * Resets the visibility timer without adding items.
     */
    public void resetTimer() {
        // Has the same timestamp effect as addCount(0).
        this.lastUpdateMs = System.currentTimeMillis();
    }

    /** Display name of the stored stack. */
    public String getItemName() {
        return stack.method_7964().getString();
    }
}
