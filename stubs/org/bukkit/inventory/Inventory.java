// Stand-in for the Bukkit API: an inventory of numbered slots, with the title its screen shows.
package org.bukkit.inventory;

/**
 * Slots from 0 to size - 1; an empty slot holds null.
 */
public class Inventory {

    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    /**
     * The title and each slot that holds an item.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("\"" + title + "\" (" + items.length + " slots)");
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                text.append("\n  [").append(i).append("] ").append(items[i].toString().replace("\n", "\n    "));
            }
        }
        return text.toString();
    }
}
