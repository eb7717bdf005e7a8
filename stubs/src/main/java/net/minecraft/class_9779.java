package net.minecraft;

// Stand-in for Minecraft's RenderTickCounter (intermediary class_9779): a stored tick delta.
public interface class_9779 {
    class_9779 field_51956 = ignoresFreeze -> 1f;

    float method_60637(boolean ignoresFreeze);
}
