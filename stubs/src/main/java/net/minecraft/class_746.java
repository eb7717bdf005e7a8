package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746). Made from a name, it gets the offline-mode
// UUID the game derives from that name.
public class class_746 extends class_742 {
    public class_746(GameProfile profile) { super(profile); }

    public class_746(String name) {
        this(new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(method_23317()), (int) Math.floor(method_23318()), (int) Math.floor(method_23321()));
    }
}
