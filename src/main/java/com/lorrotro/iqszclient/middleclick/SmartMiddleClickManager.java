/*
 * Turns a middle click on a block into an inventory action for the local player. If a matching
 * item sits in slots 0–8, that slot is selected directly. Otherwise the first match in slots 9–35
 * is moved with one container click, using the selected slot index as the button. The single
 * instance holds no state and reads everything from the client on each call. A true result marks
 * the click as handled, even when nothing matching was found.
 */
package com.lorrotro.iqszclient.middleclick;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_310;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public final class SmartMiddleClickManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final SmartMiddleClickManager INSTANCE = new SmartMiddleClickManager();

    public static SmartMiddleClickManager getInstance() {
        return INSTANCE;
    }

    private SmartMiddleClickManager() {
    }

    /** Returns {@code true} when the middle click interaction should be treated as handled. */
    public boolean onMiddleClick(class_2248 block) {
        class_310 mc = class_310.method_1551();
        // Without these three client fields there is nothing to act on, so false leaves the click
        // unhandled.
        if (mc.field_1724 == null || mc.field_1761 == null || mc.field_1687 == null) {
            return false;
        }
        if (mc.field_1724.method_31549().field_7477) {
            return false;
        }

        class_746 player = mc.field_1724;
        class_1792 target = block.method_8389();
        // A block whose method_8389 gives class_1802.field_8162 has no item to look for, so the
        // click stays unhandled.
        if (target == class_1802.field_8162) {
            return false;
        }

        // The lowest-index hotbar match wins and is selected without moving any items; e.g.
        // matches in slots 2 and 6 select slot 2.
        for (int i = 0; i < 9; i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (!stack.method_7960() && stack.method_7909() == target) {
                player.method_31548().method_61496(i);
                return true;
            }
        }

        // not on the hotbar: look through the main inventory and swap it into the selected slot
        int foundSlot = -1;
        for (int i = 9; i < 36; i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (!stack.method_7960() && stack.method_7909() == target) {
                foundSlot = i;
                break;
            }
        }

        // A miss in slots 9–35 still returns true, so the click counts as handled although nothing
        // changed.
        if (foundSlot == -1) {
            return true;
        }

        // The button argument is the selected slot index; e.g. a match in slot 20 with slot 3
        // selected passes 20 and 3 with field_7791.
        mc.field_1761.method_2906(
            player.field_7498.field_7763,
            foundSlot,
            player.method_31548().method_67532(),
            class_1713.field_7791,
            player
        );
        return true;
    }
}
