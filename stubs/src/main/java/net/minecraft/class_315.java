package net.minecraft;

// Stand-in for Minecraft's GameOptions (intermediary class_315).
public class class_315 {
    public class_304 field_1832 = new class_304(340);
    public class_304 field_1849 = new class_304(68);
    public class_304 field_1867 = new class_304(341);
    public class_304 field_1881 = new class_304(83);
    public class_304 field_1886 = new class_304(-100);
    public class_304 field_1894 = new class_304(87);
    public class_304 field_1903 = new class_304(32);
    public class_304 field_1904 = new class_304(-101);
    public class_304 field_1907 = new class_304(258);
    public class_304 field_1913 = new class_304(65);
    public boolean field_1842;
    private class_5498 perspective = class_5498.field_26664;
    private final class_7172<Integer> fov = new class_7172<>(70);
    private final class_7172<class_1306> mainArm = new class_7172<>(class_1306.field_6183);

    public class_5498 method_31044() { return perspective; }
    public void method_31043(class_5498 perspective) { this.perspective = perspective; }
    public class_7172<Integer> method_41808() { return fov; }
    public class_7172<class_1306> method_42552() { return mainArm; }
    /**
     * Always full volume; the game returns the category's volume setting.
     */
    public float method_71978(class_3419 category) { return 1f; }
}
