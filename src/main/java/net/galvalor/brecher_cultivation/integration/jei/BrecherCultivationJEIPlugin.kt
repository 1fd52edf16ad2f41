/*
 * Registers cultivation recipes with JEI. registerCategories creates the category and stores it in
 * the companion object. registerRecipes, registerRecipeCatalysts and
 * registerRecipeTransferHandlers all return early while that field is still null, so they depend
 * on registerCategories having run first. Recipes come from RecipeLoaderHelper reading the client
 * world's recipe manager. The transfer handler moves items from the player inventory range into
 * the chamber menu's first slots. The GUI handler reports extra screen areas so JEI can take them
 * into account.
 */
package net.galvalor.brecher_cultivation.integration.jei

import mezz.jei.api.IModPlugin
import mezz.jei.api.JeiPlugin
import mezz.jei.api.gui.handlers.IGuiContainerHandler
import mezz.jei.api.registration.IGuiHandlerRegistration
import mezz.jei.api.registration.IRecipeCatalystRegistration
import mezz.jei.api.registration.IRecipeCategoryRegistration
import mezz.jei.api.registration.IRecipeRegistration
import mezz.jei.api.registration.IRecipeTransferRegistration
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.Rect2i
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.ItemStack
import net.galvalor.brecher_cultivation.BrecherCultivation
import net.galvalor.brecher_cultivation.client.screen.CultivationChamberScreen
import net.galvalor.brecher_cultivation.integration.common.RecipeLoaderHelper
import net.galvalor.brecher_cultivation.menu.CultivationChamberMenu
import net.galvalor.brecher_cultivation.registry.ModRegistry

/**
 * JEI plugin for Brecher's Cultivation.
 * Registers cultivation recipes, catalysts, transfer handlers, and GUI handlers.
 */
@JeiPlugin
class BrecherCultivationJEIPlugin : IModPlugin {

    companion object {
        val PLUGIN_UID = ResourceLocation.fromNamespaceAndPath("brecher_cultivation", "jei_plugin")
        val CULTIVATION_TYPE = ResourceLocation.fromNamespaceAndPath("brecher_cultivation", "cultivation")

        /**
         * The recipe transfer targets menu slots 0 and 1, covering two slots starting at 0.
         */
        private const val RECIPE_SLOT_START = 0
        private const val RECIPE_SLOT_COUNT = 2

        /**
         * The player inventory is 36 slots starting at 11, so slots 11 through 46. Menu slots 2 to
         * 10 are neither targeted by nor used as a source for transfers.
         */
        private const val PLAYER_INV_START = 11
        private const val PLAYER_INV_COUNT = 36

        @Volatile
        private var cultivationCategory: CultivationRecipeCategory? = null
    }

    override fun getPluginUid() = PLUGIN_UID

    override fun registerCategories(registration: IRecipeCategoryRegistration) {
        val guiHelper = registration.jeiHelpers.guiHelper
        val category = CultivationRecipeCategory(guiHelper)
        // Stored before registration so the later callbacks can fetch the category's recipe type.
        cultivationCategory = category
        registration.addRecipeCategories(category)
    }

    override fun registerRecipes(registration: IRecipeRegistration) {
        // A null category means registerCategories has not run, so there is nothing to attach
        // recipes to.
        val category = cultivationCategory ?: return

        // With no client world loaded, the recipe manager is unavailable and no recipes are
        // registered.
        val level = Minecraft.getInstance().level ?: return
        val recipeManager = level.recipeManager

        val loadResult = RecipeLoaderHelper.loadAllRecipes(recipeManager)
        // Recipes are filed under the stored category's own recipe type, which keeps them aligned
        // with the catalyst and the transfer handler.
        registration.addRecipes(category.getRecipeType(), loadResult.recipes)

        BrecherCultivation.LOGGER.info(
            "Registered ${loadResult.totalCount} effective cultivation recipes to JEI " +
                "(resolved from ${loadResult.individualCount} individual + " +
                "${loadResult.expandedCount} from ${loadResult.bundleCount} bundles; " +
                "${loadResult.shadowedCount} fully shadowed)"
        )
    }

    /**
     * Marks the chamber item as the catalyst, so JEI lists it against the cultivation recipes.
     */
    override fun registerRecipeCatalysts(registration: IRecipeCatalystRegistration) {
        val category = cultivationCategory ?: return
        registration.addRecipeCatalyst(
            ItemStack(ModRegistry.CULTIVATION_CHAMBER_ITEM.get()),
            category.getRecipeType()
        )
    }

    override fun registerRecipeTransferHandlers(registration: IRecipeTransferRegistration) {
        val category = cultivationCategory ?: return
        // The arguments run: menu class, menu type, recipe type, recipe-slot start, recipe-slot
        // count, inventory start, inventory count.
        registration.addRecipeTransferHandler(
            CultivationChamberMenu::class.java,
            ModRegistry.CULTIVATION_CHAMBER_MENU.get(),
            category.getRecipeType(),
            RECIPE_SLOT_START,
            RECIPE_SLOT_COUNT,
            PLAYER_INV_START,
            PLAYER_INV_COUNT
        )
    }

    override fun registerGuiHandlers(registration: IGuiHandlerRegistration) {
        registration.addGuiContainerHandler(
            CultivationChamberScreen::class.java,
            object : IGuiContainerHandler<CultivationChamberScreen> {
                // Passes through whatever rectangles the screen reports, so their contents are
                // decided by getJeiExtraAreas.
                override fun getGuiExtraAreas(screen: CultivationChamberScreen): List<Rect2i> {
                    return screen.getJeiExtraAreas()
                }
            }
        )
    }
}
