// Stand-in for me.shedaniel.rei.api.client.gui.Renderer: anything REI can show as an icon (entry stacks here).
package me.shedaniel.rei.api.client.gui;

public interface Renderer {
}
