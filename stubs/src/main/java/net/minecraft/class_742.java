package net.minecraft;

import com.mojang.authlib.GameProfile;

// Stand-in for Minecraft's AbstractClientPlayerEntity (intermediary class_742): named after its profile, with the
// default skin (no textures of its own).
public class class_742 extends class_1657 {
    public class_742(GameProfile profile) { super(profile); }

    public class_8685 method_52814() { return new class_8685(null, null, null, class_8685.class_7920.INSTANCE, false); }
    public class_2561 method_5477() { return class_2561.method_43470(method_7334().name()); }
}
