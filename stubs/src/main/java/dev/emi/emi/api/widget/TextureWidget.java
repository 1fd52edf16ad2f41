// Stand-in for dev.emi.emi.api.widget.TextureWidget: a texture region drawn at a position.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.render.EmiTexture;

public record TextureWidget(EmiTexture texture, int x, int y) implements Widget {
}
