// Stand-in for me.shedaniel.rei.api.client.registry.display.DisplayRegistry: takes the displays (recipes) to show.
package me.shedaniel.rei.api.client.registry.display;

import me.shedaniel.rei.api.common.display.Display;

public interface DisplayRegistry {
    void add(Display display);
}
