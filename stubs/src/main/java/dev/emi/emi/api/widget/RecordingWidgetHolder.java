// Stand-in for EMI's recipe screen widget holder: records the widgets a recipe adds, in order.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class RecordingWidgetHolder implements WidgetHolder {
    private final int width;
    private final int height;
    private final List<Widget> widgets = new ArrayList<>();

    private RecordingWidgetHolder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Sizes a holder from the recipe's display size and lets the recipe add its widgets, as EMI does. */
    public static RecordingWidgetHolder of(EmiRecipe recipe) {
        RecordingWidgetHolder holder = new RecordingWidgetHolder(recipe.getDisplayWidth(), recipe.getDisplayHeight());
        recipe.addWidgets(holder);
        return holder;
    }

    public SlotWidget addSlot(EmiIngredient stack, int x, int y) { return add(new SlotWidget(stack, x, y)); }
    public TextureWidget addTexture(EmiTexture texture, int x, int y) { return add(new TextureWidget(texture, x, y)); }

    public TextWidget addText(Component text, int x, int y, int color, boolean shadow) {
        return add(new TextWidget(text, x, y, color, shadow));
    }

    private <W extends Widget> W add(W widget) {
        widgets.add(widget);
        return widget;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public List<Widget> getWidgets() { return widgets; }

    /** The widgets of one kind, in order. */
    public <W extends Widget> List<W> getWidgets(Class<W> kind) {
        return widgets.stream().filter(kind::isInstance).map(kind::cast).toList();
    }
}
