/*
 * Draws the bounding box of each other player in the world every frame: always as an outline, and
 * also as filled faces when the fill color's alpha is above zero. render collects the players to
 * show, blends each player's position between its previous and current coordinates, and pushes a
 * camera-relative translation. It then hands a player-local box to the two static helpers. The
 * helpers only emit geometry into buffers taken from the supplied consumers. Nothing is drawn
 * unless hitboxEnabled is set and a player, a world, the consumers and the matrix stack are all
 * present.
 */
package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.feature.FriendsSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_9974;

import org.joml.Matrix4f;

/**
 * 히트박스 렌더러 — 플레이어 AABB를 월드에 렌더.
 * 아웃라인은 항상 그리고, 채움은 채움 색의 alpha가 0이면 생략.
 */
@Environment(EnvType.CLIENT)
public final class HitboxRenderer {

    private static final HitboxRenderer INSTANCE = new HitboxRenderer();
    public static HitboxRenderer getInstance() { return INSTANCE; }
    private HitboxRenderer() {}

    public void render(WorldRenderContext context) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.hitboxEnabled) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        class_4597 consumers = context.consumers();
        if (consumers == null) return;
        class_4587 ms = context.matrices();
        if (ms == null) return;

        // World coordinates become camera-relative by subtracting this position, so the matrix
        // stack only needs to carry the offset.
        class_243 camPos = context.worldState().field_63082.field_63078;
        // Used below as the blend factor between each player's previous and current coordinates.
        float tickDelta = class_310.method_1551().method_61966().method_60637(true);

        FriendsSettings friends = FriendsSettings.getInstance();

        // toList takes a snapshot of the filtered players before drawing. The filters skip the
        // local player, players for which method_5767 is true, and, when friend exclusion is on,
        // players whose names are found in FriendsSettings.
        for (class_742 player : mc.field_1687.method_18456().stream()
                .filter(p -> p != mc.field_1724)
                .filter(p -> !p.method_5767())
                .filter(p -> !fs.hitboxFriendExcludeEnabled || !friends.isFriend(p.method_5477().getString()))
                .toList()) {

            // Linear blend: with a previous x of 10, a current x of 12 and a tickDelta of 0.25, px
            // is 10.5.
            double px = player.field_6014 + (player.method_23317() - player.field_6014) * tickDelta;
            double py = player.field_6036 + (player.method_23318() - player.field_6036) * tickDelta;
            double pz = player.field_5969 + (player.method_23321() - player.field_5969) * tickDelta;

            double relX = px - camPos.field_1352;
            double relY = py - camPos.field_1351;
            double relZ = pz - camPos.field_1350;

            // Shifting the box by the negated current coordinates makes it relative to the player,
            // so the translation below alone decides where it is drawn.
            class_238 bb = player.method_5829().method_989(-player.method_23317(), -player.method_23318(), -player.method_23321());

            // Pushing and popping around each player keeps the translations from accumulating
            // across loop iterations.
            ms.method_22903();
            ms.method_22904(relX, relY, relZ);
            drawBoxOutline(ms, consumers, bb, fs.hitboxOutlineColor);
            // Only the alpha byte is tested: 0x00FF0000 skips the fill, while 0x40FF0000 draws it
            // with alpha 64.
            if ((fs.hitboxFillColor >> 24 & 0xFF) > 0) {
                drawBoxFill(ms, consumers, bb, fs.hitboxFillColor);
            }
            ms.method_22909();
        }
    }

    static void drawBoxOutline(
            class_4587 ms,
            class_4597 consumers,
            class_238 box,
            int color) {

        class_4588 buffer = consumers.method_73477(class_12249.field_64042);
        // The outline is built as a shape from the box's minimum and maximum corners.
        class_265 shape = class_259.method_1081(
                box.field_1323, box.field_1322, box.field_1321,
                box.field_1320, box.field_1325, box.field_1324);
        // The offsets are zero because the matrix already carries the camera-relative translation.
        class_9974.method_62296(ms, buffer, shape, 0, 0, 0, color, 1.0f);
    }

    static void drawBoxFill(
            class_4587 ms,
            class_4597 consumers,
            class_238 box,
            int color) {

        // Channels are unpacked in ARGB order, with alpha in the top byte.
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >>  8) & 0xFF) / 255f;
        float b = ((color      ) & 0xFF) / 255f;
        float a = ((color >> 24) & 0xFF) / 255f;

        // The channels are scaled back to integers from 0 to 255 for the vertex color calls.
        int ri = (int) (r * 255f);
        int gi = (int) (g * 255f);
        int bi = (int) (b * 255f);
        int ai = (int) (a * 255f);

        // The current pose matrix carries the per-player translation, so the vertices below are
        // given in box-local coordinates.
        Matrix4f matrix = ms.method_23760().method_23761();
        class_4588 buffer = consumers.method_73477(class_12249.method_76019());

        float x1 = (float) box.field_1323, y1 = (float) box.field_1322, z1 = (float) box.field_1321;
        float x2 = (float) box.field_1320, y2 = (float) box.field_1325, z2 = (float) box.field_1324;

        // Twenty-four vertices follow, four per face, each face being one quad of the box's
        // corners: first the y1 and y2 faces, then z1, z2, x1 and x2.
        buffer.method_22918(matrix, x1, y1, z1).method_1336(ri, gi, bi, ai);
        buffer.method_22918(matrix, x2, y1, z1).method_1336(ri, gi, bi, ai);
        buffer.method_22918(matrix, x2, y1, z2).method_1336(ri, gi, bi, ai);
        buffer.method_22918(matrix, x1, y1, z2).method_1336(ri, gi, bi, ai);

        buffer.method_22918(matrix, x1, y2, z2).method_1336(ri, gi, bi, ai);
        buffer.method_22918(matrix, x2, y2, z2).method_1336(ri, gi, bi, ai);
        buffer.method_22918(matrix, x2, y2, z1).method_1336(ri, gi, bi, ai);
        buffer.method_22918(matrix, x1, y2, z1).method_1336(ri, gi, bi, ai);

        buffer.method_22918(matrix, x1, y2, z1).method_1336(ri, gi, bi, ai);
        buffer.method_22918(matrix, x2, y2, z1).method_1336(ri, gi, bi, ai);
        buffer.method_22918(matrix, x2, y1, z1).method_1336(ri, gi, bi, ai);
        buffer.method_22918(matrix, x1, y1, z1).method_1336(ri, gi, bi, ai);

        buffer.method_22918(matrix, x1, y1, z2).method_1336(ri, gi, bi, ai);
        buffer.method_22918(matrix, x2, y1, z2).method_1336(ri, gi, bi, ai);
        buffer.method_22918(matrix, x2, y2, z2).method_1336(ri, gi, bi, ai);
        buffer.method_22918(matrix, x1, y2, z2).method_1336(ri, gi, bi, ai);

        buffer.method_22918(matrix, x1, y1, z2).method_1336(ri, gi, bi, ai);
        buffer.method_22918(matrix, x1, y2, z2).method_1336(ri, gi, bi, ai);
        buffer.method_22918(matrix, x1, y2, z1).method_1336(ri, gi, bi, ai);
        buffer.method_22918(matrix, x1, y1, z1).method_1336(ri, gi, bi, ai);

        buffer.method_22918(matrix, x2, y1, z1).method_1336(ri, gi, bi, ai);
        buffer.method_22918(matrix, x2, y2, z1).method_1336(ri, gi, bi, ai);
        buffer.method_22918(matrix, x2, y2, z2).method_1336(ri, gi, bi, ai);
        buffer.method_22918(matrix, x2, y1, z2).method_1336(ri, gi, bi, ai);
    }
}
