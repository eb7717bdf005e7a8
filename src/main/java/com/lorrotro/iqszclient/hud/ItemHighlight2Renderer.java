/*
 * Outlines dropped items whose item IDs appear in a comma-separated setting. The setting is parsed
 * into a set that is rebuilt only when the string changes. Then each class_1542 entity near the
 * player is checked against that set by its registry ID. Matches get an outline of their slightly
 * grown bounding box, drawn at the interpolated camera-relative position. The outline alpha comes
 * from the colour's top byte and can pulse on a two-second cycle.
 */
package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_1542;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7923;
import net.minecraft.class_9974;

/**
 * Block-Outline Stil: Zeichnet 3D-Bounding-Box-Outlines um Items.
 * Items werden über Item-Ressourcen-IDs ausgewählt.
 */
@Environment(EnvType.CLIENT)
public final class ItemHighlight2Renderer {

    private static final ItemHighlight2Renderer INSTANCE = new ItemHighlight2Renderer();
    public static ItemHighlight2Renderer getInstance() { return INSTANCE; }
    private ItemHighlight2Renderer() {}

    /**
     * The last parsed string and its entry set persist across frames; Objects.equals also treats a
     * null setting as unchanged while the cache is still null.
     */
    private String cachedItemsStr = null;
    private Set<String> cachedItemSet = new HashSet<>();

    public void render(WorldRenderContext ctx) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.itemHighlight2Enabled) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        class_4597 vcp = ctx.consumers();
        if (vcp == null) return;
        class_4587 ms = ctx.matrices();
        if (ms == null) return;

        String items = fs.itemHighlight2Items;
        if (!Objects.equals(items, cachedItemsStr)) {
            cachedItemsStr = items;
            cachedItemSet.clear();
            if (items != null && !items.isBlank()) {
                // Entries are split on commas and trimmed, so a space after a comma is ignored.
                cachedItemSet.addAll(Arrays.stream(items.split(",")).map(String::trim).toList());
            }
        }
        // With nothing to match, such as a blank or null setting, no entity query is made.
        if (cachedItemSet.isEmpty()) return;

        class_243 camPos = ctx.worldState().field_63082.field_63078;
        float tickDelta = mc.method_61966().method_60637(true);

        int color = fs.itemHighlight2Color;
        // Unlike the beam, the colour is ARGB and its top byte sets the base alpha; 0x80FF0000
        // gives 128/255 ≈ 0.5.
        float baseA = ((color >> 24) & 0xFF) / 255f;
        float pulse = 1f;
        // Style 1 follows a sine with a 2000 ms period, taking pulse through 0..1; other styles
        // keep it at 1.
        if (fs.itemHighlight2Style == 1) {
            double t = (System.currentTimeMillis() % 2000) / 2000.0 * 2 * Math.PI;
            pulse = 0.5f + 0.5f * (float) Math.sin(t);
        }
        // baseA 1 with pulse 0.5 gives 127, and the clamp keeps the alpha in 0..255 before it
        // replaces the top byte.
        int alpha = Math.max(0, Math.min(255, (int)(baseA * pulse * 255)));
        int colorOut = (alpha << 24) | (color & 0x00FFFFFF);
        float expand = 0.04f;

        // Searches the player's bounding box grown by 64 blocks on every side, and the predicate
        // accepts every entity in it.
        for (class_1542 entity : mc.field_1687.method_8390(class_1542.class,
                mc.field_1724.method_5829().method_1014(64), e -> true)) {
            // The item's registry ID string is matched exactly against the trimmed entries, so an
            // entry must match the ID string character for character.
            String id = class_7923.field_41178
                    .method_10221(entity.method_6983().method_7909()).toString();
            if (!cachedItemSet.contains(id)) continue;

            double ex = entity.field_6014 + (entity.method_23317() - entity.field_6014) * tickDelta;
            double ey = entity.field_6036 + (entity.method_23318() - entity.field_6036) * tickDelta;
            double ez = entity.field_5969 + (entity.method_23321() - entity.field_5969) * tickDelta;

            // Position relativ zur Kamera, leicht angehoben
            double relX = ex - camPos.field_1352;
            // The outline is raised 0.125 blocks above the interpolated position.
            double relY = ey - camPos.field_1351 + 0.125;
            double relZ = ez - camPos.field_1350;

            // Shifting by the negated current position makes the box local to the entity, and it
            // is then grown by 0.04 on every side.
            class_238 localBox = entity.method_5829()
                    .method_989(-entity.method_23317(), -entity.method_23318(), -entity.method_23321())
                    .method_1014(expand);
            class_265 shape = class_259.method_1081(localBox.field_1323, localBox.field_1322, localBox.field_1321,
                                     localBox.field_1320, localBox.field_1325, localBox.field_1324);

            ms.method_22903();
            ms.method_22904(relX, relY, relZ);
            class_4588 vc = vcp.method_73477(class_12249.field_64042);
            // The offset is zero because the matrix already holds the translation; colorOut
            // carries the computed alpha.
            class_9974.method_62296(ms, vc, shape, 0, 0, 0, colorOut, 1f);
            ms.method_22909();
        }
    }
}
