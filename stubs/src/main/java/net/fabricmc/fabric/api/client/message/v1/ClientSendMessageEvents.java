// Stand-in for Fabric API's ClientSendMessageEvents: a listener returning false keeps the chat message from being sent.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

public final class ClientSendMessageEvents {
    public static final Event<AllowChat> ALLOW_CHAT = new Event<>(ls -> msg -> ls.stream().allMatch(l -> l.allowSendChatMessage(msg)));

    private ClientSendMessageEvents() {}

    @FunctionalInterface
    public interface AllowChat {
        boolean allowSendChatMessage(String message);
    }
}
