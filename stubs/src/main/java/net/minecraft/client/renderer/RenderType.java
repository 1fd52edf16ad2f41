// Stand-in for net.minecraft.client.renderer.RenderType: a named render pass.
package net.minecraft.client.renderer;

public record RenderType(String name) {
    private static final RenderType TRANSLUCENT = new RenderType("translucent");
    private static final RenderType SOLID = new RenderType("solid");

    public static RenderType translucent() {
        return TRANSLUCENT;
    }

    public static RenderType solid() {
        return SOLID;
    }
}
