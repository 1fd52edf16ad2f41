// Stand-in for dev.emi.emi.api.render.EmiTexture: a region of a texture sheet.
package dev.emi.emi.api.render;

import net.minecraft.resources.ResourceLocation;

/**
 * Nothing is drawn here; EMI's EmiTexture draws this region in its render method.
 */
public class EmiTexture implements EmiRenderable {
    public static final EmiTexture EMPTY_ARROW =
        new EmiTexture(ResourceLocation.fromNamespaceAndPath("emi", "textures/gui/widgets.png"), 44, 0, 24, 17);

    public final ResourceLocation texture;
    public final int u;
    public final int v;
    public final int width;
    public final int height;

    public EmiTexture(ResourceLocation texture, int u, int v, int width, int height) {
        this.texture = texture;
        this.u = u;
        this.v = v;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() { return "EmiTexture[" + texture + " " + u + "," + v + " " + width + "x" + height + "]"; }
}
