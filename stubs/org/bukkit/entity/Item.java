// Stand-in for the Bukkit API: an item lying in the world, as an entity.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/**
 * A dropped item.
 */
public class Item {

    private ItemStack itemStack;

    public Item(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }
}
