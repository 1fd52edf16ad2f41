// Stand-in for me.shedaniel.rei.api.client.registry.category.CategoryRegistry: takes categories and their workstations.
package me.shedaniel.rei.api.client.registry.category;

import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.entry.EntryStack;

/**
 * Only adding categories and workstations is declared; REI's registry also offers lookups.
 */
public interface CategoryRegistry {
    <T extends Display> void add(DisplayCategory<T> category);
    <D extends Display> void addWorkstations(CategoryIdentifier<D> category, EntryStack<?>... stations);
}
