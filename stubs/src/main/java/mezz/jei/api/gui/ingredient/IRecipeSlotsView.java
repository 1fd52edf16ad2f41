// Stand-in for mezz.jei.api.gui.ingredient.IRecipeSlotsView: the laid-out slots of one shown recipe.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
