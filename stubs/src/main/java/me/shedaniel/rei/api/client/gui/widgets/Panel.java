// Stand-in for me.shedaniel.rei.api.client.gui.widgets.Panel: the recipe background widget over given bounds.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Rectangle;

public record Panel(Rectangle bounds) implements Widget {
}
