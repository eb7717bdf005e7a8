package net.minecraft;

// Stand-in for Minecraft's SimpleOption (intermediary class_7172).
public class class_7172<T> {
    private T value;

    public class_7172(T value) { this.value = value; }

    public void method_41748(T value) { this.value = value; }

    public T method_41753() { return value; }
}
