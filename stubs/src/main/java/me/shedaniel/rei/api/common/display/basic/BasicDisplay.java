// Stand-in for me.shedaniel.rei.api.common.display.basic.BasicDisplay: a display holding fixed inputs and outputs.
package me.shedaniel.rei.api.common.display.basic;

import java.util.List;
import java.util.Optional;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.entry.EntryIngredient;
import net.minecraft.resources.ResourceLocation;

/**
 * Ignores the location argument, unlike REI, which keeps it for getDisplayLocation.
 */
public abstract class BasicDisplay implements Display {
    private final List<EntryIngredient> inputEntries;
    private final List<EntryIngredient> outputEntries;

    public BasicDisplay(List<EntryIngredient> inputs, List<EntryIngredient> outputs, Optional<ResourceLocation> location) {
        this.inputEntries = List.copyOf(inputs);
        this.outputEntries = List.copyOf(outputs);
    }

    public List<EntryIngredient> getInputEntries() { return inputEntries; }
    public List<EntryIngredient> getOutputEntries() { return outputEntries; }
}
