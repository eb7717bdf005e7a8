package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's Scoreboard (intermediary class_269): settable teams, the objective shown in each
// display slot, and the entries of each objective.
public class class_269 {
    private final List<class_268> teams = new ArrayList<>();
    private final Map<class_8646, class_266> slots = new EnumMap<>(class_8646.class);
    private final Map<class_266, List<class_9011>> entries = new HashMap<>();

    public void addTeam(class_268 team) { teams.add(team); }
    public void setObjectiveSlot(class_8646 slot, class_266 objective) { slots.put(slot, objective); }
    public void setEntries(class_266 objective, Collection<class_9011> list) { entries.put(objective, new ArrayList<>(list)); }

    public Collection<class_268> method_1159() { return Collections.unmodifiableList(teams); }
    public Collection<class_9011> method_1184(class_266 objective) { return entries.getOrDefault(objective, List.of()); }
    public class_266 method_1189(class_8646 slot) { return slots.get(slot); }
}
