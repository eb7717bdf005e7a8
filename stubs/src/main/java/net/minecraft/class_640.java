package net.minecraft;

import com.mojang.authlib.GameProfile;

// Stand-in for Minecraft's PlayerListEntry (intermediary class_640).
public class class_640 {
    public int method_2959() { return 0; }
    public GameProfile method_2966() { return null; }
}
