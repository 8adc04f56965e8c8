// Stand-in for the Bukkit API: an item, whose meta is copied in and out.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * One item of a material, with its meta.
 */
public class ItemStack {

    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /**
     * A copy of the meta, a new empty one when none is set, or null for air.
     */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) {
            return null;
        }
        return meta == null ? new ItemMeta() : meta.clone();
    }

    /**
     * Keeps a copy of the meta.
     */
    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    /**
     * True for any set meta, even empty; Bukkit reports false for empty meta.
     */
    public boolean hasItemMeta() {
        return meta != null;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type);
        copy.setItemMeta(meta);
        return copy;
    }

    /**
     * The material, then the meta's name, lore, modifiers and data.
     */
    @Override
    public String toString() {
        return type + (meta == null ? "" : meta.toString());
    }
}
