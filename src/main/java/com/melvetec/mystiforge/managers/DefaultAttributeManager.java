package com.melvetec.mystiforge.managers;

import com.melvetec.mystiforge.MystiForge;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages default vanilla attributes for the items listed in item_default_attributes.yml
 */
public class DefaultAttributeManager {
    
    /**
     * Only read by the loaders and the query methods below; nothing writes it outside
     * loadDefaultAttributes, which rebuilds it from scratch on every call.
     */
    private final MystiForge plugin;
    private final Map<Material, Map<Attribute, Double>> defaultAttributes;
    
    public DefaultAttributeManager(MystiForge plugin) {
        this.plugin = plugin;
        this.defaultAttributes = new HashMap<>();
    }
    
    /**
     * Loads default attributes from item_default_attributes.yml
     * @return true if successful, false otherwise
     */
    public boolean loadDefaultAttributes() {
        try {
            // Cleared before anything else so a reload never keeps entries for materials removed
            // from the file, even if the load then fails and returns false.
            defaultAttributes.clear();
            
            // ·m·̬·q·̬ CREATE ADVANCED FOLDER IF IT DOESN'T EXIST ·̬·m·̬
            File advancedDir = new File(plugin.getDataFolder(), "ADVANCED");
            if (!advancedDir.exists()) {
                advancedDir.mkdirs();
            }
            
            // ·m·̬·q·̬ ENSURE DEFAULT ATTRIBUTES FILE EXISTS ·̬·m·̬
            plugin.saveResource("ADVANCED/item_default_attributes.yml", false);
            
            // saveResource with replace=false leaves an edited file alone, so this check only
            // fails when the bundled resource could not be written.
            File attributeFile = new File(plugin.getDataFolder(), "ADVANCED/item_default_attributes.yml");
            if (!attributeFile.exists()) {
                plugin.getLogger().warning("Default attributes file not found!");
                return false;
            }
            
            // A malformed file does not throw here; loadConfiguration logs and yields an empty
            // configuration, so every category is then reported missing.
            FileConfiguration config = YamlConfiguration.loadConfiguration(attributeFile);
            
            // ·m·̬·q·̬ LOAD ARMOR DEFAULTS ·̬·m·̬
            loadCategoryAttributes(config, "armor");
            
            // ·m·̬·q·̬ LOAD WEAPON DEFAULTS ·̬·m·̬
            loadCategoryAttributes(config, "weapons");
            
            // ·m·̬·q·̬ LOAD TOOL DEFAULTS ·̬·m·̬
            loadCategoryAttributes(config, "tools");
            
            plugin.getLogger().info("Loaded default attributes for " + defaultAttributes.size() + " items");
            return true;
            
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, "Error loading default attributes: " + e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * Loads attributes for a specific category from the config
     * @param config The configuration file
     * @param category The category name (armor, weapons, tools)
     */
    private void loadCategoryAttributes(FileConfiguration config, String category) {
        ConfigurationSection categorySection = config.getConfigurationSection(category);
        if (categorySection == null) {
            plugin.getLogger().warning("Category '" + category + "' not found in default attributes file");
            return;
        }
        
        // Keys must match Material constant names exactly, with no case conversion. A material
        // listed in two categories is kept from the later one, because tools load last.
        for (String materialName : categorySection.getKeys(false)) {
            try {
                Material material = Material.valueOf(materialName);
                ConfigurationSection itemSection = categorySection.getConfigurationSection(materialName);
                
                if (itemSection != null) {
                    Map<Attribute, Double> attributes = new HashMap<>();
                    
                    // Attribute names are also matched case-sensitively, unlike StatsManager,
                    // which uppercases them first. A non-numeric value reads as 0.0 rather than
                    // being skipped.
                    for (String attributeName : itemSection.getKeys(false)) {
                        try {
                            Attribute attribute = Attribute.valueOf(attributeName);
                            double value = itemSection.getDouble(attributeName);
                            attributes.put(attribute, value);
                        } catch (IllegalArgumentException e) {
                            plugin.getLogger().warning("Invalid attribute '" + attributeName + "' for item " + materialName);
                        }
                    }
                    
                    // A material whose attributes were all invalid is left out, so
                    // hasDefaultAttributes never sees an empty map from this path.
                    if (!attributes.isEmpty()) {
                        defaultAttributes.put(material, attributes);
                        plugin.debugLog("Loaded " + attributes.size() + " default attributes for " + materialName);
                    }
                }
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid material '" + materialName + "' in default attributes file");
            }
        }
    }
    
    /**
     * Gets default attributes for a material
     * @param material The material type
     * @return Map of default attributes, empty if none found
     */
    public Map<Attribute, Double> getDefaultAttributes(Material material) {
        // The fallback is a fresh map on each miss, so writing to it changes nothing. A map that
        // is found is the stored one, and writing to it alters the defaults.
        return defaultAttributes.getOrDefault(material, new HashMap<>());
    }
    
    /**
     * Gets a specific default attribute value for a material
     * @param material The material type
     * @param attribute The attribute type
     * @return The default value, or null if not found
     */
    public Double getDefaultAttributeValue(Material material, Attribute attribute) {
        Map<Attribute, Double> attributes = getDefaultAttributes(material);
        return attributes.get(attribute);
    }
    
    /**
     * Checks if a material has default attributes defined
     * @param material The material type
     * @return true if default attributes exist for this material
     */
    public boolean hasDefaultAttributes(Material material) {
        // The isEmpty check is defensive; the loader never stores empty maps.
        return defaultAttributes.containsKey(material) && !defaultAttributes.get(material).isEmpty();
    }
    
    /**
     * Gets all materials that have default attributes defined
     * @return Set of materials with default attributes
     */
    public Set<Material> getMaterialsWithDefaultAttributes() {
        // Returns the live key set, so callers see later reloads and any removal through it drops
        // that material's defaults.
        return defaultAttributes.keySet();
    }
    
    /**
     * Gets the total number of items with default attributes
     * @return Number of items with defined default attributes
     */
    public int getDefaultAttributeCount() {
        return defaultAttributes.size();
    }
    
    /**
     * Gets statistics about default attributes by category
     * @return Map of category names to counts
     */
    public Map<String, Integer> getDefaultAttributeStats() {
        Map<String, Integer> stats = new HashMap<>();
        int armorCount = 0;
        int weaponCount = 0;
        int toolCount = 0;
        
        for (Material material : defaultAttributes.keySet()) {
            String name = material.name();
            // Order matters: armor is tested first, then weapons. Anything that matches neither,
            // including items loaded from the armor or weapons sections, counts as TOOL. PICKAXE
            // is excluded so pickaxes fall through to TOOL, while AXE names such as DIAMOND_AXE
            // count as weapons.
            if (name.contains("HELMET") || name.contains("CHESTPLATE") || 
                name.contains("LEGGINGS") || name.contains("BOOTS") ||
                name.equals("TURTLE_HELMET") || name.equals("ELYTRA")) {
                armorCount++;
            } else if (name.contains("SWORD") || name.equals("TRIDENT") || 
                        name.equals("BOW") || name.equals("CROSSBOW") ||
                        (name.contains("AXE") && !name.contains("PICKAXE"))) {
                weaponCount++;
            } else {
                toolCount++;
            }
        }
        
        stats.put("ARMOR", armorCount);
        stats.put("WEAPON", weaponCount);
        stats.put("TOOL", toolCount);
        stats.put("TOTAL", defaultAttributes.size());
        
        return stats;
    }
    
    /**
     * Checks if an attribute value differs from the default (with some tolerance)
     * @param material The material type
     * @param attribute The attribute type
     * @param value The current value to check
     * @return true if the value is different from default
     */
    public boolean isDifferentFromDefault(Material material, Attribute attribute, double value) {
        Double defaultValue = getDefaultAttributeValue(material, attribute);
        if (defaultValue == null) {
            return true; // No default means any value is "different"
        }
        // A tolerance of 0.001 absorbs floating-point noise, so 7.0004 against a default of 7.0
        // counts as equal.
        return Math.abs(value - defaultValue) > 0.001;
    }
    
    /**
     * Gets the difference from default for an attribute value
     * @param material The material type
     * @param attribute The attribute type
     * @param currentValue The current value
     * @return The difference from default, or the current value if no default exists
     */
    public double getDifferenceFromDefault(Material material, Attribute attribute, double currentValue) {
        Double defaultValue = getDefaultAttributeValue(material, attribute);
        if (defaultValue == null) {
            // With no default, the whole value counts as the difference, which matches
            // isDifferentFromDefault returning true in that case.
            return currentValue;
        }
        return currentValue - defaultValue;
    }
}
