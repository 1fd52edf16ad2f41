/*
 * Declares two recipe serializers under the brecher_cultivation namespace through one deferred
 * register, one for cultivation recipes and one for cultivation bundle recipes. None of these
 * entries is registered until init attaches the register to the mod event bus.
 */
package net.galvalor.brecher_cultivation.recipe

import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.world.item.crafting.RecipeSerializer
import net.neoforged.bus.api.IEventBus
import net.neoforged.neoforge.registries.DeferredHolder
import net.neoforged.neoforge.registries.DeferredRegister

object ModRecipeSerializers {
    val RECIPE_SERIALIZERS: DeferredRegister<RecipeSerializer<*>> = DeferredRegister.create(
        BuiltInRegistries.RECIPE_SERIALIZER,
        "brecher_cultivation"
    )
    
    /**
     * The lambda runs when the registry is filled, so each entry builds its own Serializer
     * instance.
     */
    val CULTIVATION_SERIALIZER: DeferredHolder<RecipeSerializer<*>, RecipeSerializer<CultivationRecipe>> =
        RECIPE_SERIALIZERS.register("cultivation") { ->
            CultivationRecipe.Serializer()
        }
    
    val CULTIVATION_BUNDLE: DeferredHolder<RecipeSerializer<*>, RecipeSerializer<CultivationBundleRecipe>> =
        RECIPE_SERIALIZERS.register("cultivation_bundle") { ->
            CultivationBundleRecipe.Serializer()
        }
    
    fun init(modBus: IEventBus) {
        RECIPE_SERIALIZERS.register(modBus)
    }
}
