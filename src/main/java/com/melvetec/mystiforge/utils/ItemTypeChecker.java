/*
 * Loads from the config sections type.ARMOR, type.WEAPON and type.TOOL which material names are
 * allowed, and which slot name each one uses. It then answers lookups on an item's material
 * against these two maps. loadTypeWhitelist clears and rebuilds both maps, so it can run again
 * after the config changes. ItemStatsApplier asks getEquipmentSlot for the slot its modifiers use,
 * and slot strings become EquipmentSlot values through EquipmentSlotMapper.
 */
package com.melvetec.mystiforge.utils;

import com.melvetec.mystiforge.MystiForge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class ItemTypeChecker {
    
    private final MystiForge plugin;
    /**
     * Maps category to material names exactly as written as config keys. They are compared with
     * Material.name() using equals, so the keys must match the enum names, case included.
     */
    private final Map<String, List<String>> typeWhitelist;
    /**
     * Maps a material name to a slot name string. Every listed material gets an entry, taken
     * either from its config value or from getDefaultSlotForMaterial.
     */
    private final Map<String, String> itemSlotMapping;
    
    public ItemTypeChecker(MystiForge plugin) {
        this.plugin = plugin;
        this.typeWhitelist = new HashMap<>();
        this.itemSlotMapping = new HashMap<>();
        loadTypeWhitelist();
    }
    
    public void loadTypeWhitelist() {
        typeWhitelist.clear();
        itemSlotMapping.clear();
        
        // Category names in the config
        String[] typeCategories = {"ARMOR", "WEAPON", "TOOL"};
        
        for (String category : typeCategories) {
            ConfigurationSection categorySection = plugin.getConfig().getConfigurationSection("type." + category);
            if (categorySection != null) {
                List<String> itemList = new ArrayList<>();
                
                for (String materialName : categorySection.getKeys(false)) {
                    // The key's value is the slot name, for example "DIAMOND_SWORD: MAINHAND"; a
                    // missing or empty value falls back to the name-based default.
                    String slotName = categorySection.getString(materialName);
                    itemList.add(materialName);
                    
                    // Store the slot mapping if a slot is specified
                    if (slotName != null && !slotName.isEmpty()) {
                        itemSlotMapping.put(materialName, slotName);
                    } else {
                        // Use default mapping based on material type
                        itemSlotMapping.put(materialName, getDefaultSlotForMaterial(materialName));
                    }
                }
                
                // Empty categories are never stored, so every list kept in typeWhitelist has at
                // least one entry.
                if (!itemList.isEmpty()) {
                    typeWhitelist.put(category, itemList);
                }
            }
        }
        
        // Log loaded types for debugging
        plugin.debugLog("Loaded type whitelist: ARMOR=" + typeWhitelist.getOrDefault("ARMOR", List.of()).size() +
            ", WEAPON=" + typeWhitelist.getOrDefault("WEAPON", List.of()).size() +
            ", TOOL=" + typeWhitelist.getOrDefault("TOOL", List.of()).size());
        plugin.debugLog("Loaded " + itemSlotMapping.size() + " item slot mappings");
    }
    
    /**
     * Check if an item is eligible for MystiForge stat enhancement
     */
    public boolean isEligibleForStats(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return false;
        }
        
        String materialName = item.getType().name();
        
        // Check if material is in any whitelist category
        for (List<String> typeList : typeWhitelist.values()) {
            // A material listed under more than one category counts as eligible either way, but
            // getItemType returns whichever category HashMap iteration reaches first.
            if (typeList.contains(materialName)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Get the category of an item (ARMOR, WEAPON, TOOL)
     */
    public String getItemType(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return null;
        }
        
        String materialName = item.getType().name();
        
        for (Map.Entry<String, List<String>> entry : typeWhitelist.entrySet()) {
            if (entry.getValue().contains(materialName)) {
                return entry.getKey();
            }
        }
        
        return null;
    }
    
    public boolean isItemOfType(ItemStack item, String type) {
        // "ALL" matches any whitelisted item; any other value must equal the item's category
        // exactly.
        if (type.equals("ALL")) {
            return isEligibleForStats(item);
        }
        
        String itemType = getItemType(item);
        return type.equals(itemType);
    }
    
    public List<String> getItemsOfType(String type) {
        return typeWhitelist.getOrDefault(type, List.of());
    }
    
    public int getTotalWhitelistedItems() {
        return typeWhitelist.values().stream()
                    .mapToInt(List::size)
                    .sum();
    }
    
    public Map<String, Integer> getWhitelistStats() {
        Map<String, Integer> stats = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : typeWhitelist.entrySet()) {
            stats.put(entry.getKey(), entry.getValue().size());
        }
        return stats;
    }
    
    /**
     * Get the equipment slot for an item based on its whitelist entry
     */
    public EquipmentSlot getEquipmentSlot(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            // A null or AIR item returns HAND, while a listed material with no slot in the config
            // gets "MAINHAND" from getDefaultSlotForMaterial.
            return EquipmentSlot.HAND;
        }
        
        String materialName = item.getType().name();
        String slotName = itemSlotMapping.get(materialName);
        
        if (slotName != null) {
            return EquipmentSlotMapper.getEquipmentSlot(slotName);
        }
        
        // Fallback to default slot mapping based on material type
        return EquipmentSlotMapper.getDefaultSlotForMaterial(materialName);
    }
    
    /**
     * Get the equipment slot name for an item
     */
    public String getEquipmentSlotName(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return "HAND";
        }
        
        String materialName = item.getType().name();
        // Unlisted materials report "HAND" here, even though getEquipmentSlot resolves them
        // through the mapper's default.
        return itemSlotMapping.getOrDefault(materialName, "HAND");
    }
    
    public boolean isWhitelistConfigured() {
        // Because the loader never stores empty lists, the second check only matters if lists are
        // added by other means.
        return !typeWhitelist.isEmpty() && 
            typeWhitelist.values().stream().anyMatch(list -> !list.isEmpty());
    }
    
    /**
     * Get default equipment slot for a material based on its type
     */
    private String getDefaultSlotForMaterial(String materialName) {
        if (materialName == null) {
            return "HAND";
        }
        
        // Matching is on substrings of the upper-cased name, tested in order. For example,
        // IRON_BOOTS gives FEET, ELYTRA gives CHEST, and SHIELD falls through to MAINHAND.
        String name = materialName.toUpperCase();
        
        // Armor slots
        if (name.contains("HELMET") || name.equals("TURTLE_HELMET")) {
            return "HEAD";
        }
        if (name.contains("CHESTPLATE") || name.equals("ELYTRA")) {
            return "CHEST";
        }
        if (name.contains("LEGGINGS")) {
            return "LEGS";
        }
        if (name.contains("BOOTS")) {
            return "FEET";
        }
        
        // Default to main hand for weapons, tools, and other items
        return "MAINHAND";
    }
}
