package net.minecraft;

import java.util.*;
import java.util.function.*;

// Stand-in for Minecraft's ClientWorld (intermediary class_638).
public class class_638 extends class_1937 {
    public Iterable<class_1297> method_18112() { return null; }
    public List<class_742> method_18456() { return null; }
    public class_2586 method_8321(class_2338 a0) { return null; }
    public List<class_1297> method_8333(class_1297 a0, class_238 a1, Predicate<? super class_1297> a2) { return null; }
    public <T extends class_1297> List<T> method_8390(Class<T> a0, class_238 a1, Predicate<? super T> a2) { return null; }
    public void method_8525(class_2561 a0) {}
}
