package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

// Stand-in for Minecraft's MutableText (intermediary class_5250): literal content, a style and appended siblings.
public class class_5250 implements class_2561 {
    private final String content;
    private class_2583 style;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String content, class_2583 style) {
        this.content = content;
        this.style = style;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    @Override public class_2583 getStyle() { return style; }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(content);
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override public String toString() { return getString(); }
}
