// Stand-in for JEI's recipe layout: records the slots a category sets up and serves as their IRecipeSlotsView.
package mezz.jei.api.gui.builder;

import java.util.ArrayList;
import java.util.List;
import mezz.jei.api.gui.ingredient.IRecipeSlotTooltipCallback;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class RecordingLayoutBuilder implements IRecipeLayoutBuilder, IRecipeSlotsView {
    private final List<Slot> slots = new ArrayList<>();

    /** Lays the recipe out as JEI does, with no focus. */
    public static <T> RecordingLayoutBuilder of(IRecipeCategory<T> category, T recipe) {
        RecordingLayoutBuilder builder = new RecordingLayoutBuilder();
        category.setRecipe(builder, recipe, new IFocusGroup() { });
        return builder;
    }

    public Slot addSlot(RecipeIngredientRole role, int x, int y) {
        Slot slot = new Slot(role, x, y);
        slots.add(slot);
        return slot;
    }

    /** The slots in the order they were added. */
    public List<Slot> getSlots() { return slots; }

    public static final class Slot implements IRecipeSlotBuilder, IRecipeSlotView {
        private final RecipeIngredientRole role;
        private final int x;
        private final int y;
        private final List<ItemStack> stacks = new ArrayList<>();
        private final List<IRecipeSlotTooltipCallback> tooltipCallbacks = new ArrayList<>();
        private String name;

        private Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        public Slot addIngredients(Ingredient ingredient) {
            stacks.addAll(List.of(ingredient.getItems()));
            return this;
        }

        public Slot addItemStack(ItemStack itemStack) {
            stacks.add(itemStack);
            return this;
        }

        public Slot setSlotName(String slotName) {
            name = slotName;
            return this;
        }

        public Slot addTooltipCallback(IRecipeSlotTooltipCallback tooltipCallback) {
            tooltipCallbacks.add(tooltipCallback);
            return this;
        }

        public RecipeIngredientRole getRole() { return role; }
        public int getX() { return x; }
        public int getY() { return y; }
        public List<ItemStack> getStacks() { return stacks; }
        /** The slot name, or null if none was set. */
        public String getName() { return name; }

        /** Runs every tooltip callback in order on a fresh list, as JEI does on hover, and returns the lines. */
        public List<Component> getTooltip() {
            List<Component> tooltip = new ArrayList<>();
            for (IRecipeSlotTooltipCallback callback : tooltipCallbacks) callback.onTooltip(this, tooltip);
            return tooltip;
        }
    }
}
