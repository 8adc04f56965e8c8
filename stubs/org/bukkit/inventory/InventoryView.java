// Stand-in for the Bukkit API: an open screen, an inventory on top of the player's own.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

/**
 * Raw slots count the top inventory first, then the player's rows 9-35, then the hotbar.
 */
public class InventoryView {

    private final Player player;
    private final Inventory topInventory;

    public InventoryView(Player player, Inventory topInventory) {
        this.player = player;
        this.topInventory = topInventory;
    }

    /**
     * Typed Player here; Bukkit returns HumanEntity.
     */
    public Player getPlayer() {
        return player;
    }

    public String getTitle() {
        return topInventory.getTitle();
    }

    public ItemStack getItem(int rawSlot) {
        int top = topInventory.getSize();
        return rawSlot < top ? topInventory.getItem(rawSlot) : player.getInventory().getItem(bottomSlot(rawSlot - top));
    }

    public void setItem(int rawSlot, ItemStack item) {
        int top = topInventory.getSize();
        if (rawSlot < top) {
            topInventory.setItem(rawSlot, item);
        } else {
            player.getInventory().setItem(bottomSlot(rawSlot - top), item);
        }
    }

    private static int bottomSlot(int slot) {
        return slot < 27 ? slot + 9 : slot - 27;
    }

    @Override
    public String toString() {
        return topInventory.toString();
    }
}
