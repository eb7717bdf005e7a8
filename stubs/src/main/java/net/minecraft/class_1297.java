package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's Entity (intermediary class_1297).
// A settable holder: position, rotation, size, velocity and flags are stored; the bounding box, lerped position,
// eye position and look vector are computed from them as the game does.
public class class_1297 {
    private static int nextId;

    public double field_5969; // prevZ
    public int field_6012;    // age in ticks
    public double field_6014; // prevX
    public double field_6036; // prevY
    private double x, y, z;
    private float yaw, pitch, width = 0.6f, height = 1.8f;
    private class_243 velocity = class_243.field_1353;
    private UUID uuid = UUID.randomUUID();
    private int id = ++nextId;
    private boolean onGround, sprinting, invisible, spectator, alive = true;
    private class_1937 world;

    /** Sets the position and the previous position, as a teleport does. */
    public void setPos(double x, double y, double z) {
        this.x = field_6014 = x;
        this.y = field_6036 = y;
        this.z = field_5969 = z;
    }

    public void setRotation(float yaw, float pitch) { this.yaw = yaw; this.pitch = pitch; }
    public void setDimensions(float width, float height) { this.width = width; this.height = height; }
    public void setVelocity(class_243 velocity) { this.velocity = velocity; }
    public void setUuid(UUID uuid) { this.uuid = uuid; }
    public void setId(int id) { this.id = id; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public void setSpectator(boolean spectator) { this.spectator = spectator; }
    public void setAlive(boolean alive) { this.alive = alive; }
    public void setWorld(class_1937 world) { this.world = world; }

    protected float eyeHeight() { return height * 0.85f; }

    public float method_17682() { return height; }
    public class_243 method_18798() { return velocity; }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public boolean method_24828() { return onGround; }

    public class_243 method_30950(float delta) {
        return new class_243(field_6014 + (x - field_6014) * delta, field_6036 + (y - field_6036) * delta,
                field_5969 + (z - field_5969) * delta);
    }

    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public boolean method_5624() { return sprinting; }
    public int method_5628() { return id; }
    public UUID method_5667() { return uuid; }
    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }
    public float method_5739(class_1297 other) { return (float) method_30950(1f).method_1022(other.method_30950(1f)); }
    public boolean method_5767() { return invisible; }
    public boolean method_5805() { return alive; }

    /** The look vector from pitch and yaw, as the game computes it. */
    public class_243 method_5828(float delta) {
        // Delta is ignored here; the game interpolates pitch and yaw by it.
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    public class_238 method_5829() {
        double r = width / 2.0;
        return new class_238(x - r, y, z - r, x + r, y + height, z + r);
    }

    public class_243 method_5836(float delta) { return method_30950(delta).method_1031(0, eyeHeight(), 0); }
    public class_1937 method_73183() { return world; }
    public float method_73188() { return yaw; }
    public boolean method_7325() { return spectator; }
}
