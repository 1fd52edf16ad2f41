// Stand-in for me.shedaniel.rei.api.common.entry.EntryStack: one shown value (an item stack here) with extra tooltip lines.
package me.shedaniel.rei.api.common.entry;

import java.util.ArrayList;
import java.util.List;
import me.shedaniel.rei.api.client.gui.Renderer;
import net.minecraft.network.chat.Component;

public final class EntryStack<T> implements Renderer {
    private final T value;
    private final List<Component> tooltip = new ArrayList<>();

    public EntryStack(T value) {
        this.value = value;
    }

    public T getValue() { return value; }

    /** Adds the lines to this entry's tooltip and returns this entry. */
    public EntryStack<T> tooltip(List<Component> lines) {
        tooltip.addAll(lines);
        return this;
    }

    public List<Component> getTooltip() { return tooltip; }

    @Override
    public String toString() { return "EntryStack[" + value + "]"; }
}
