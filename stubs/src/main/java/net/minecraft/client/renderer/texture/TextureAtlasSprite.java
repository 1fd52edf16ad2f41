// Stand-in for net.minecraft.client.renderer.texture.TextureAtlasSprite: a texture in an atlas, covering the whole
// atlas here.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final SpriteContents contents;

    public TextureAtlasSprite(ResourceLocation location) {
        this.contents = new SpriteContents(location);
    }

    public SpriteContents contents() {
        return contents;
    }

    public float getU0() {
        return 0f;
    }

    public float getU1() {
        return 1f;
    }

    public float getV0() {
        return 0f;
    }

    public float getV1() {
        return 1f;
    }
}
