// Stand-in for me.shedaniel.rei.api.client.gui.widgets.Widgets: makes the layout widgets REI displays use.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Point;
import me.shedaniel.math.Rectangle;
import net.minecraft.network.chat.Component;

public final class Widgets {
    public static Slot createSlot(Point point) { return new Slot(point); }
    public static Label createLabel(Point point, Component text) { return new Label(point, text); }
    public static Arrow createArrow(Point point) { return new Arrow(point); }
    public static Panel createRecipeBase(Rectangle bounds) { return new Panel(bounds); }
}
