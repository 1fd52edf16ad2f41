// Stand-in for mezz.jei.api.ingredients.IIngredientType: a kind of ingredient JEI shows, known by its class.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
