package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's DefaultedList (intermediary class_2371).
public class class_2371<E> extends AbstractList<E> {
    private final List<E> items = new ArrayList<>();

    public E get(int index) { return items.get(index); }

    public int size() { return items.size(); }

    public E set(int index, E e) { return items.set(index, e); }

    /**
     * Accepts null, unlike the game's DefaultedList, which rejects null elements.
     */
    public void add(int index, E e) { items.add(index, e); }

    public E remove(int index) { return items.remove(index); }
}
