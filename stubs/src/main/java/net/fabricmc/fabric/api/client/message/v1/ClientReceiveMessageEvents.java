// Stand-in for Fabric API's ClientReceiveMessageEvents (player chat and game messages).
package net.fabricmc.fabric.api.client.message.v1;

import com.mojang.authlib.GameProfile;
import java.time.Instant;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_7471;

public final class ClientReceiveMessageEvents {
    public static final Event<Chat> CHAT = new Event<>(ls -> (m, s, p, t, i) -> ls.forEach(l -> l.onReceiveChatMessage(m, s, p, t, i)));
    public static final Event<Game> GAME = new Event<>(ls -> (m, o) -> ls.forEach(l -> l.onReceiveGameMessage(m, o)));

    private ClientReceiveMessageEvents() {}

    @FunctionalInterface
    public interface Chat {
        void onReceiveChatMessage(class_2561 message, class_7471 signedMessage, GameProfile sender,
                                  class_2556.class_7602 params, Instant receptionTimestamp);
    }

    @FunctionalInterface
    public interface Game {
        void onReceiveGameMessage(class_2561 message, boolean overlay);
    }
}
