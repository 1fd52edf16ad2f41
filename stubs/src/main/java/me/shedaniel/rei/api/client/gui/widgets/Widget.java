// Stand-in for me.shedaniel.rei.api.client.gui.widgets.Widget: one element of a display's layout.
package me.shedaniel.rei.api.client.gui.widgets;

public interface Widget {
}
