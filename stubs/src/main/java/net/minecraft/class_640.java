package net.minecraft;

import com.mojang.authlib.GameProfile;

// Stand-in for Minecraft's PlayerListEntry (intermediary class_640): a profile and its latency in ms.
public class class_640 {
    private final GameProfile profile;
    private int latency;

    public class_640(GameProfile profile, int latency) {
        this.profile = profile;
        this.latency = latency;
    }

    public void setLatency(int latency) { this.latency = latency; }

    public int method_2959() { return latency; }
    public GameProfile method_2966() { return profile; }
}
