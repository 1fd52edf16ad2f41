// Stand-in for dev.emi.emi.api.widget.TextWidget: a line of text at a position, with a colour and optional shadow.
package dev.emi.emi.api.widget;

import net.minecraft.network.chat.Component;

public record TextWidget(Component text, int x, int y, int color, boolean shadow) implements Widget {
}
