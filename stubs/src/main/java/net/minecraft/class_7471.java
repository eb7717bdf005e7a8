package net.minecraft;

// Stand-in for Minecraft's SignedMessage (intermediary class_7471): an opaque token.
public class class_7471 {
}
