// Stand-in for JEI's IGuiHelper implementation: makes drawables that record what they are and where they were drawn.
package mezz.jei.api.helpers;

import java.util.ArrayList;
import java.util.List;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.item.ItemStack;

public class RecordingGuiHelper implements IGuiHelper {
    public enum Kind { BLANK, INGREDIENT, ANIMATED_ARROW }

    private final List<Drawable> created = new ArrayList<>();

    public Drawable createBlankDrawable(int width, int height) {
        return record(new Drawable(Kind.BLANK, width, height, null, null, 0, new ArrayList<>()));
    }

    public <V> Drawable createDrawableIngredient(IIngredientType<V> type, V ingredient) {
        return record(new Drawable(Kind.INGREDIENT, 16, 16, type, ingredient, 0, new ArrayList<>()));
    }

    public Drawable createAnimatedRecipeArrow(int ticksPerCycle) {
        return record(new Drawable(Kind.ANIMATED_ARROW, 24, 17, null, null, ticksPerCycle, new ArrayList<>()));
    }

    private Drawable record(Drawable drawable) {
        created.add(drawable);
        return drawable;
    }

    /** Every drawable made, in order. */
    public List<Drawable> getCreated() { return created; }

    /** What was asked for; draws lists the areas it was drawn to, in order. */
    public record Drawable(Kind kind, int width, int height, IIngredientType<?> ingredientType, Object ingredient,
            int ticksPerCycle, List<Rect2i> draws) implements IDrawable {
        public int getWidth() { return width; }
        public int getHeight() { return height; }

        /** Blank draws nothing, an item stack draws as an item, the arrow as a grey shaft and head. */
        public void draw(GuiGraphics guiGraphics, int x, int y) {
            draws.add(new Rect2i(x, y, width, height));
            if (kind == Kind.INGREDIENT && ingredient instanceof ItemStack stack) {
                guiGraphics.renderItem(stack, x, y);
            } else if (kind == Kind.ANIMATED_ARROW) {
                guiGraphics.fill(x + 1, y + 7, x + 15, y + 10, 0xFF8B8B8B);
                for (int i = 0; i < 8; i++) guiGraphics.fill(x + 15 + i, y + 1 + i, x + 16 + i, y + 16 - i, 0xFF8B8B8B);
            }
        }
    }
}
