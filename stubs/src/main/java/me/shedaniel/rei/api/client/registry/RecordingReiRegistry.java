// Stand-in for REI's client registries: records the categories, workstations and displays a plugin registers.
package me.shedaniel.rei.api.client.registry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.gui.widgets.Widget;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.entry.EntryStack;

public class RecordingReiRegistry implements CategoryRegistry, DisplayRegistry {
    private final List<DisplayCategory<?>> categories = new ArrayList<>();
    private final Map<CategoryIdentifier<?>, List<EntryStack<?>>> workstations = new LinkedHashMap<>();
    private final List<Display> displays = new ArrayList<>();

    /** Calls the plugin's steps in order: categories, then displays. */
    public void run(REIClientPlugin plugin) {
        plugin.registerCategories(this);
        plugin.registerDisplays(this);
    }

    public <T extends Display> void add(DisplayCategory<T> category) {
        categories.add(category);
    }

    public <D extends Display> void addWorkstations(CategoryIdentifier<D> category, EntryStack<?>... stations) {
        workstations.computeIfAbsent(category, id -> new ArrayList<>()).addAll(Arrays.asList(stations));
    }

    public void add(Display display) {
        displays.add(display);
    }

    public List<DisplayCategory<?>> getCategories() { return categories; }

    public List<EntryStack<?>> getWorkstations(CategoryIdentifier<?> category) {
        return workstations.getOrDefault(category, List.of());
    }

    public List<Display> getDisplays() { return displays; }

    /** The displays whose category identifier equals the given one. */
    public List<Display> getDisplays(CategoryIdentifier<?> category) {
        return displays.stream().filter(display -> category.equals(display.getCategoryIdentifier())).toList();
    }

    /**
     * As REI shows a display: finds its category, takes the category's size for it, and lays it out in bounds with
     * that size at x, y. Throws if no registered category has the display's identifier.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Widget> setupDisplay(Display display, int x, int y) {
        DisplayCategory category = categories.stream()
            .filter(c -> c.getCategoryIdentifier().equals(display.getCategoryIdentifier()))
            .findFirst()
            .orElseThrow(() -> new IllegalStateException("No category for " + display.getCategoryIdentifier()));
        return category.setupDisplay(display, new Rectangle(x, y, category.getDisplayWidth(display), category.getDisplayHeight()));
    }
}
