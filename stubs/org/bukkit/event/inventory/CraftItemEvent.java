// Stand-in for the Bukkit API: a player takes the result of a recipe from a crafting screen.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;

/**
 * A click on the result slot, raw slot 0, of a crafting screen.
 */
public class CraftItemEvent extends InventoryClickEvent {

    private final Recipe recipe;

    public CraftItemEvent(Recipe recipe, InventoryView view) {
        super(view, 0);
        this.recipe = recipe;
    }

    public Recipe getRecipe() {
        return recipe;
    }
}
