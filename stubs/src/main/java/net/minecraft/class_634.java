package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): the player list by UUID, and every
// packet sent, kept in order for a caller to read back.
public class class_634 {
    private final Map<UUID, class_640> players = new LinkedHashMap<>();
    private final List<class_2596<?>> sent = Collections.synchronizedList(new ArrayList<>());

    public void addPlayerListEntry(class_640 entry) { players.put(entry.method_2966().id(), entry); }
    public List<class_2596<?>> getSentPackets() { return sent; }

    public class_640 method_2871(UUID id) { return players.get(id); }
    public Collection<class_640> method_2880() { return Collections.unmodifiableCollection(players.values()); }
    public void method_52787(class_2596<?> packet) { sent.add(packet); }
}
