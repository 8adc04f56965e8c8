package com.melvetec.mystiforge.managers;

import com.melvetec.mystiforge.MystiForge;
import com.melvetec.mystiforge.models.Stats;
import com.melvetec.mystiforge.utils.ConfigValidator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.potion.PotionEffectType;

/**
 * Manages loading and retrieval of custom stats from configuration
 */
public class StatsManager {
    
    private final MystiForge plugin;
    private final Map<String, Stats> statsMap;
    /**
     * Kept alongside statsMap to preserve file order for weighted selection. Both are cleared and
     * filled together, so they always hold the same stats.
     */
    private final List<Stats> statsList;
    private final Random random;
    
    public StatsManager(MystiForge plugin) {
        this.plugin = plugin;
        this.statsMap = new HashMap<>();
        this.statsList = new ArrayList<>();
        this.random = new Random();
    }
    
    /**
     * Loads stats from stats.yml configuration file
     * @return true if successful, false otherwise
     */
    public boolean loadStats() {
        try {
            statsMap.clear();
            statsList.clear();
            
            File statsFile = new File(plugin.getDataFolder(), "stats.yml");
            if (!statsFile.exists()) {
                plugin.getLogger().warning("stats.yml not found! Creating default file...");
                // saveResource writes to the same path, so statsFile is valid for loading right
                // after this.
                plugin.saveResource("stats.yml", false);
            }
            
            FileConfiguration statsConfig = YamlConfiguration.loadConfiguration(statsFile);
            
            // ·m·̬·q·̬ VALIDATE STATS CONFIG ·̬·m·̬
            ConfigValidator validator = new ConfigValidator(plugin);
            if (!validator.validateStatsConfig(statsConfig)) {
                plugin.getLogger().severe("Stats configuration validation failed!");
                return false;
            }
            
            ConfigurationSection statsSection = statsConfig.getConfigurationSection("stats");
            if (statsSection == null) {
                plugin.getLogger().warning("No 'stats' section found in stats.yml!");
                // A missing section is still a success, leaving zero stats; getRandomStatForType
                // then returns null.
                return true; // Not fatal, just no stats
            }
            
            // Load each stat; a failing stat is logged and skipped
            for (String statId : statsSection.getKeys(false)) {
                try {
                    Stats stat = loadStat(statId, statsSection.getConfigurationSection(statId));
                    if (stat != null) {
                        statsMap.put(statId, stat);
                        statsList.add(stat);
                        plugin.debugLog("Loaded stat: " + statId);
                    }
                } catch (Exception e) {
                    plugin.getLogger().log(Level.WARNING, "Failed to load stat '" + statId + "': " + e.getMessage(), e);
                }
            }
            
            plugin.getLogger().info("Loaded " + statsMap.size() + " stats from configuration.");
            return true;
            
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, "Error loading stats configuration: " + e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * Loads a single stat from its configuration section
     * @param statId The stat identifier
     * @param section The configuration section for this stat
     * @return The loaded Stats object, or null if invalid
     */
    private Stats loadStat(String statId, ConfigurationSection section) {
        if (section == null) {
            plugin.getLogger().warning("Stat section is null for: " + statId);
            return null;
        }
        
        // Load type list (defaults to ["ALL"])
        List<String> types = section.getStringList("type");
        
        if (types.isEmpty()) {
            plugin.getLogger().warning("Stat '" + statId + "' has no type specified, defaulting to ALL");
            // Arrays.asList gives a fixed-size list, so Stats must not add to its type list.
            types = Arrays.asList("ALL");
        }
        
        // Load display-name
        String displayName = section.getString("display-name", "&7" + statId);
        
        // Load descriptions
        List<String> descriptions = section.getStringList("descriptions");
        
        // Load chance
        double chance = section.getDouble("chance", 0.0);
        // Stats with zero or negative chance are rejected here, so every loaded stat adds positive
        // weight. A non-numeric chance reads as the 0.0 default and is rejected too.
        if (chance <= 0) {
            plugin.getLogger().warning("Stat '" + statId + "' has invalid chance: " + chance);
            return null;
        }
        
        // Load attributes (modifiers)
        Map<Attribute, Double> attributes = new HashMap<>();
        ConfigurationSection attributesSection = section.getConfigurationSection("attributes");
        if (attributesSection != null) {
            for (String attrName : attributesSection.getKeys(false)) {
                try {
                    // Attribute names are uppercased first, so "generic_max_health" in the config
                    // also resolves.
                    Attribute attribute = Attribute.valueOf(attrName.toUpperCase());
                    double value = attributesSection.getDouble(attrName);
                    attributes.put(attribute, value);
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Invalid attribute '" + attrName + "' in stat '" + statId + "'");
                }
            }
        }
        
        // ·m·̬·q·̬ LOAD EFFECTS ·̬·m·̬
        Map<PotionEffectType, Integer> effects = new HashMap<>();
        ConfigurationSection effectsSection = section.getConfigurationSection("effects");
        if (effectsSection != null) {
            for (String effectName : effectsSection.getKeys(false)) {
                try {
                    PotionEffectType effectType = PotionEffectType.getByName(effectName.toUpperCase());
                    if (effectType != null) {
                        int level = effectsSection.getInt(effectName);
                        // A missing or non-numeric level reads as 0 and is rejected by this check.
                        if (level > 0) { // Only positive levels are accepted
                            effects.put(effectType, level);
                        } else {
                            plugin.getLogger().warning("Invalid effect level for '" + effectName + 
                                    "' in stat '" + statId + "': " + level);
                        }
                    } else {
                        plugin.getLogger().warning("Invalid effect '" + effectName + "' in stat '" + statId + "'");
                    }
                } catch (Exception e) {
                    plugin.getLogger().warning("Error loading effect '" + effectName + "' in stat '" + 
                            statId + "': " + e.getMessage());
                }
            }
        }
        
        return new Stats(statId, types, displayName, descriptions, chance, attributes, effects);
    }
    
    /**
     * Gets a stat by its identifier
     * @param id The stat identifier
     * @return The Stats object, or null if not found
     */
    public Stats getStat(String id) {
        return statsMap.get(id);
    }
    
    /**
     * Gets all loaded stats
     * @return List of all Stats objects
     */
    public List<Stats> getAllStats() {
        // A copy, so callers can't reorder or change the list that weighted selection walks.
        return new ArrayList<>(statsList);
    }
    
    /**
     * Gets the total number of loaded stats
     * @return Number of stats
     */
    public int getStatsCount() {
        return statsList.size();
    }
    
    /**
     * Gets a random stat based on weighted chances (ignores type filter)
     * @return Random stat from all available stats, or null if none available
     */
    public Stats getRandomStat() {
        return getRandomStatForType(null);
    }
    
    /**
     * Gets a random stat based on weighted chances for a specific item type
     * @param itemType The item type (ARMOR, WEAPON, TOOL), or null for ALL
     * @return Random stat for the item type, or null if none available
     */
    public Stats getRandomStatForType(String itemType) {
        // Filter stats by type
        List<Stats> eligibleStats;
        if (itemType == null) {
            // With no filter, the live list is used directly; nothing in this method changes it.
            eligibleStats = statsList;
        } else {
            eligibleStats = statsList.stream()
                    .filter(stat -> stat.canApplyToType(itemType))
                    .collect(Collectors.toList());
        }
        
        if (eligibleStats.isEmpty()) {
            return null;
        }
        
        // Calculate total weight
        double totalWeight = eligibleStats.stream()
                .mapToDouble(Stats::getChance)
                .sum();
        
        if (totalWeight <= 0) {
            return null;
        }
        
        // Random selection based on weights
        double randomValue = random.nextDouble() * totalWeight;
        double currentWeight = 0.0;
        
        for (Stats stat : eligibleStats) {
            currentWeight += stat.getChance();
            // The comparison uses <= with running sums in list order. The last stat below covers
            // rounding that leaves the final sum just under randomValue.
            if (randomValue <= currentWeight) {
                plugin.debugLog("Selected random stat: " + stat.getId() + 
                        " (chance: " + stat.getChance() + "%) for type: " + itemType);
                return stat;
            }
        }
        
        // Fallback (should never happen if weights are correct)
        return eligibleStats.get(eligibleStats.size() - 1);
    }
    
    /**
     * Checks if any stats are loaded
     * @return true if stats exist, false otherwise
     */
    public boolean hasStats() {
        return !statsList.isEmpty();
    }
}
