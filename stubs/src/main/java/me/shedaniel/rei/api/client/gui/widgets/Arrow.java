// Stand-in for me.shedaniel.rei.api.client.gui.widgets.Arrow: the recipe arrow widget at a point.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Point;

public record Arrow(Point point) implements Widget {
}
