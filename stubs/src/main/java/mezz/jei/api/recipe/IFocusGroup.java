// Stand-in for mezz.jei.api.recipe.IFocusGroup: the ingredients the user looked up (none are modelled here).
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
