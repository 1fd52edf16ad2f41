// Stand-in for net.minecraft.client.renderer.block.model.BakedQuad: four vertices of eight ints (x, y, z as float
// bits, colour, u, v, light, normal).
package net.minecraft.client.renderer.block.model;

public class BakedQuad {
    private final int[] vertices;

    public BakedQuad(int[] vertices) {
        this.vertices = vertices;
    }

    public int[] getVertices() {
        return vertices;
    }
}
