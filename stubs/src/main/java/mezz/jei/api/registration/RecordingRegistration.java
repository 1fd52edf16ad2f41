// Stand-in for JEI's plugin loader: one object for every registration step that records what a plugin registers.
package mezz.jei.api.registration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.helpers.RecordingGuiHelper;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public class RecordingRegistration implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
        IRecipeTransferRegistration, IGuiHandlerRegistration, IJeiHelpers {
    public record TransferHandler(Class<?> containerClass, MenuType<?> menuType, RecipeType<?> recipeType,
        int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount) {
    }

    public record GuiHandler<T extends AbstractContainerScreen<?>>(Class<? extends T> guiClass, IGuiContainerHandler<T> handler) {
        /** The handler's extra areas for a screen of its class; none for any other screen. */
        public List<Rect2i> getGuiExtraAreas(AbstractContainerScreen<?> screen) {
            return guiClass.isInstance(screen) ? handler.getGuiExtraAreas(guiClass.cast(screen)) : List.of();
        }
    }

    private final RecordingGuiHelper guiHelper = new RecordingGuiHelper();
    private final List<IRecipeCategory<?>> categories = new ArrayList<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final List<TransferHandler> transferHandlers = new ArrayList<>();
    private final List<GuiHandler<?>> guiHandlers = new ArrayList<>();

    /** Calls the plugin's steps in order: categories, recipes, catalysts, transfer handlers, GUI handlers. */
    public void run(IModPlugin plugin) {
        // Only five of the plugin's registration steps are called here; JEI's loader also calls
        // others, such as registerItemSubtypes, registerIngredients and registerAdvanced, which
        // never run under this class.
        plugin.registerCategories(this);
        plugin.registerRecipes(this);
        plugin.registerRecipeCatalysts(this);
        plugin.registerRecipeTransferHandlers(this);
        plugin.registerGuiHandlers(this);
    }

    public IJeiHelpers getJeiHelpers() { return this; }
    public RecordingGuiHelper getGuiHelper() { return guiHelper; }

    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        categories.addAll(Arrays.asList(recipeCategories));
    }

    public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
        recipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(list);
    }

    public void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : recipeTypes) catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(ingredient);
    }

    public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(Class<? extends C> containerClass, MenuType<C> menuType,
            RecipeType<R> recipeType, int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount) {
        transferHandlers.add(new TransferHandler(containerClass, menuType, recipeType, recipeSlotStart, recipeSlotCount,
            inventorySlotStart, inventorySlotCount));
    }

    public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass,
            IGuiContainerHandler<T> guiHandler) {
        guiHandlers.add(new GuiHandler<>(guiClass, guiHandler));
    }

    public List<IRecipeCategory<?>> getCategories() { return categories; }

    /** The recipes added for a type (types are equal by uid and recipe class). */
    @SuppressWarnings("unchecked")
    public <T> List<T> getRecipes(RecipeType<T> recipeType) {
        return (List<T>) recipes.getOrDefault(recipeType, List.of());
    }

    public List<ItemStack> getCatalysts(RecipeType<?> recipeType) {
        return catalysts.getOrDefault(recipeType, List.of());
    }

    public List<TransferHandler> getTransferHandlers() { return transferHandlers; }
    public List<GuiHandler<?>> getGuiHandlers() { return guiHandlers; }
}
