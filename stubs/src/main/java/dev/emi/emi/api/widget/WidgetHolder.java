// Stand-in for dev.emi.emi.api.widget.WidgetHolder: takes the widgets a recipe lays out.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;
import net.minecraft.network.chat.Component;

public interface WidgetHolder {
    SlotWidget addSlot(EmiIngredient stack, int x, int y);
    TextureWidget addTexture(EmiTexture texture, int x, int y);
    TextWidget addText(Component text, int x, int y, int color, boolean shadow);
}
