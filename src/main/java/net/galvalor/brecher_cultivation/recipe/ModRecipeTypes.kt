/*
 * Registers two recipe types, cultivation and cultivation bundle, in the brecher_cultivation
 * namespace through a deferred register, each backed by an anonymous RecipeType object. They share
 * their paths with the serializers, and neither type exists until init attaches the register to
 * the mod event bus.
 */
package net.galvalor.brecher_cultivation.recipe

import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.world.item.crafting.RecipeType
import net.neoforged.bus.api.IEventBus
import net.neoforged.neoforge.registries.DeferredHolder
import net.neoforged.neoforge.registries.DeferredRegister

object ModRecipeTypes {
    val RECIPE_TYPES: DeferredRegister<RecipeType<*>> = DeferredRegister.create(
        BuiltInRegistries.RECIPE_TYPE,
        "brecher_cultivation"
    )
    
    val CULTIVATION_TYPE: DeferredHolder<RecipeType<*>, RecipeType<CultivationRecipe>> =
        RECIPE_TYPES.register("cultivation") { ->
            object : RecipeType<CultivationRecipe> {
                // toString returns only the path, without the namespace.
                override fun toString() = "cultivation"
            }
        }
    
    val CULTIVATION_BUNDLE_TYPE: DeferredHolder<RecipeType<*>, RecipeType<CultivationBundleRecipe>> =
        RECIPE_TYPES.register("cultivation_bundle") { ->
            object : RecipeType<CultivationBundleRecipe> {
                override fun toString() = "cultivation_bundle"
            }
        }
    
    fun init(modBus: IEventBus) {
        RECIPE_TYPES.register(modBus)
    }
}
