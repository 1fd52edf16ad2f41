// Stand-in for net.minecraft.world.level.storage.loot.parameters.LootContextParamSet: the context a loot table is rolled in.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

public final class LootContextParamSet {
    private final ResourceLocation id;

    LootContextParamSet(ResourceLocation id) {
        this.id = id;
    }

    /** Stand-in: the id a loot table of this set writes as its "type". */
    public ResourceLocation getId() {
        return id;
    }
}
