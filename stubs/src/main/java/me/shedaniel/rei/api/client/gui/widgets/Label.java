// Stand-in for me.shedaniel.rei.api.client.gui.widgets.Label: a text widget with a colour.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Point;
import net.minecraft.network.chat.Component;

public class Label implements Widget {
    private final Point point;
    private final Component text;
    private int color = 0x404040;

    Label(Point point, Component text) {
        this.point = point;
        this.text = text;
    }

    public Label color(int color) {
        this.color = color;
        return this;
    }

    public Point getPoint() { return point; }
    public Component getText() { return text; }
    /** 0x404040 unless set. */
    public int getColor() { return color; }
}
