// Stand-in for the Bukkit API: a crafting recipe, with only its result.
package org.bukkit.inventory;

/**
 * A recipe; its result is shared, so a copy is handed out.
 */
public class Recipe {

    private final ItemStack result;

    public Recipe(ItemStack result) {
        this.result = result;
    }

    public ItemStack getResult() {
        return result.clone();
    }
}
