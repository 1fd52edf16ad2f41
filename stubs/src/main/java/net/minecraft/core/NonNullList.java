// Stand-in for net.minecraft.core.NonNullList: a list that refuses null elements.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    private NonNullList(List<E> list) {
        this.list = list;
    }

    public static <E> NonNullList<E> create() {
        return new NonNullList<>(new ArrayList<>());
    }

    @SafeVarargs
    public static <E> NonNullList<E> of(E defaultValue, E... elements) {
        // Default is checked, then dropped; the real list keeps it so clear() refills slots with
        // it.
        Objects.requireNonNull(defaultValue);
        return new NonNullList<>(Arrays.asList(elements));
    }

    public E get(int index) {
        return list.get(index);
    }

    public E set(int index, E element) {
        return list.set(index, Objects.requireNonNull(element));
    }

    public void add(int index, E element) {
        list.add(index, Objects.requireNonNull(element));
    }

    public E remove(int index) {
        return list.remove(index);
    }

    public int size() {
        return list.size();
    }
}
