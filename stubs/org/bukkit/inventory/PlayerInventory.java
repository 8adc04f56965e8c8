// Stand-in for the Bukkit API: a player's inventory, laid out as the game's.
package org.bukkit.inventory;

/**
 * Slots 0-8 are the hotbar, 9-35 the rest, 36-39 boots, leggings, chestplate and helmet, 40 the
 * off hand.
 */
public class PlayerInventory extends Inventory {

    private int heldItemSlot;

    public PlayerInventory() {
        super(41, "Inventory");
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        this.heldItemSlot = slot;
    }

    /**
     * Null for an empty hand here; Bukkit gives an air stack.
     */
    public ItemStack getItemInMainHand() {
        return getItem(heldItemSlot);
    }

    public ItemStack getItemInOffHand() {
        return getItem(40);
    }

    public ItemStack getHelmet() {
        return getItem(39);
    }

    public ItemStack getChestplate() {
        return getItem(38);
    }

    public ItemStack getLeggings() {
        return getItem(37);
    }

    public ItemStack getBoots() {
        return getItem(36);
    }
}
