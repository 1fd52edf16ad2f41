// Stand-in for net.minecraft.client.renderer.texture.SpriteContents: the texture a sprite was made from.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record SpriteContents(ResourceLocation name) {
}
