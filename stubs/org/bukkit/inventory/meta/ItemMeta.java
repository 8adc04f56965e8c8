// Stand-in for the Bukkit API: an item's name, lore, attribute modifiers and persistent data.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * What an item carries beyond its material.
 */
public class ItemMeta {

    private String displayName;
    private List<String> lore;
    private final Map<Attribute, List<AttributeModifier>> modifiers = new LinkedHashMap<>();
    private final PersistentDataContainer data = new PersistentDataContainer();

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    /**
     * A copy of the lore, or null when none is set.
     */
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        // This stub has no duplicate check and always returns true, appending every modifier,
        // unlike Bukkit, where a modifier with the same UUID already on the attribute makes the
        // call throw IllegalArgumentException.
        return modifiers.computeIfAbsent(attribute, key -> new ArrayList<>()).add(modifier);
    }

    /**
     * Removes every modifier of the attribute.
     */
    public boolean removeAttributeModifier(Attribute attribute) {
        return modifiers.remove(attribute) != null;
    }

    public List<AttributeModifier> getAttributeModifiers(Attribute attribute) {
        return List.copyOf(modifiers.getOrDefault(attribute, List.of()));
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        modifiers.forEach((attribute, list) -> copy.modifiers.put(attribute, new ArrayList<>(list)));
        data.copyTo(copy.data);
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        if (displayName != null) {
            text.append(" \"").append(displayName).append('"');
        }
        if (lore != null) {
            lore.forEach(line -> text.append("\n  lore: ").append(line));
        }
        modifiers.forEach((attribute, list) -> list.forEach(modifier ->
                text.append("\n  modifier: ").append(attribute).append(' ').append(modifier)));
        if (!data.isEmpty()) {
            text.append("\n  data: ").append(data);
        }
        return text.toString();
    }
}
