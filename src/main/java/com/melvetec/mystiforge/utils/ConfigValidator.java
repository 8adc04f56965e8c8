/*
 * Checks the contents of config.yml and stats.yml, sorting each problem into errors, which fail
 * validation, or warnings, which are only logged. Each public validate method clears both shared
 * lists, runs section checks that append messages, logs the results through the plugin logger and
 * returns true only when no error was recorded. The lists therefore hold only the results of the
 * most recent validate call, and getErrors or getWarnings should be read after that call and
 * before the next one.
 */
package com.melvetec.mystiforge.utils;

import com.melvetec.mystiforge.MystiForge;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.potion.PotionEffectType;

public class ConfigValidator {

    private final MystiForge plugin;
    private final List<String> errors;
    private final List<String> warnings;

    public ConfigValidator(MystiForge plugin) {
        this.plugin = plugin;
        this.errors = new ArrayList<>();
        this.warnings = new ArrayList<>();
    }

    public boolean validateConfig(FileConfiguration config) {
        // Without clearing, errors left from an earlier file would make this call return false.
        errors.clear();
        warnings.clear();

        validateItemRandomizeSection(config);
        validateLoreFormatSection(config);
        validateMessagesSection(config);
        validateGuiSection(config);
        validateTypeSection(config);

        // Results are logged before returning and stay readable through getErrors and getWarnings
        // until the next validate call.
        logValidationResults("config.yml");
        return errors.isEmpty();
    }

    public boolean validateStatsConfig(FileConfiguration statsConfig) {
        errors.clear();
        warnings.clear();

        // A missing stats section is fatal, so validation stops here and no per-stat checks run.
        ConfigurationSection statsSection = statsConfig.getConfigurationSection("stats");
        if (statsSection == null) {
            errors.add("Missing 'stats' section in stats.yml");
            logValidationResults("stats.yml");
            return false;
        }

        // Validate each stat
        for (String statId : statsSection.getKeys(false)) {
            // A key whose value is a plain value instead of a map gives a null section, which
            // validateStat reports as an error.
            validateStat(statId, statsSection.getConfigurationSection(statId));
        }

        logValidationResults("stats.yml");
        return errors.isEmpty();
    }

    private void validateItemRandomizeSection(FileConfiguration config) {
        // Checking contains first separates an absent section, which is only a warning, from one
        // present but not a map, which is an error.
        if (!config.contains("item-randomize")) {
            warnings.add("Missing 'item-randomize' section, using defaults");
            return;
        }

        ConfigurationSection section = config.getConfigurationSection("item-randomize");
        if (section == null) {
            errors.add("'item-randomize' section is not properly formatted");
            return;
        }

        validateBoolean(section, "on-craft", "item-randomize.on-craft");
        validateBoolean(section, "on-pickup", "item-randomize.on-pickup");
        validateBoolean(section, "on-loot-chest", "item-randomize.on-loot-chest");
    }

    private void validateLoreFormatSection(FileConfiguration config) {
        if (!config.contains("lore-format")) {
            warnings.add("Missing 'lore-format' section, using defaults");
            return;
        }

        // getStringList yields an empty list when the value is not a list, so a scalar lore-format
        // is also only a warning.
        List<String> loreFormat = config.getStringList("lore-format");
        if (loreFormat.isEmpty()) {
            warnings.add("'lore-format' is empty, using default format");
        }
    }

    private void validateMessagesSection(FileConfiguration config) {
        if (!config.contains("messages")) {
            warnings.add("Missing 'messages' section, using defaults");
            return;
        }

        ConfigurationSection section = config.getConfigurationSection("messages");
        if (section == null) {
            errors.add("'messages' section is not properly formatted");
            return;
        }

        // Validate essential messages
        String[] requiredMessages = {
            "wiki-opened", "config-reloaded", "no-permission",
            "invalid-command", "stats-not-found", "error-loading-stats"
        };

        // Each missing message is only a warning and never fails validation.
        for (String messageKey : requiredMessages) {
            if (!section.contains(messageKey)) {
                warnings.add("Missing message: " + messageKey);
            }
        }
    }

    private void validateGuiSection(FileConfiguration config) {
        if (!config.contains("gui")) {
            warnings.add("Missing 'gui' section, using defaults");
            return;
        }

        ConfigurationSection section = config.getConfigurationSection("gui");
        if (section == null) {
            errors.add("'gui' section is not properly formatted");
            return;
        }

        // A missing size defaults to 54 and passes. Valid sizes are 18, 27, 36, 45 and 54, as the
        // wiki's last row holds its buttons. For example, 30 fails because 30 % 9 = 3.
        int size = section.getInt("size", 54);
        if (size % 9 != 0 || size < 18 || size > 54) {
            errors.add("Invalid GUI size: " + size + " (must be multiple of 9, between 18 and 54)");
        }

        String fillItem = section.getString("fill-item", "GRAY_STAINED_GLASS_PANE");
        try {
            // Enum lookup is exact and case-sensitive, so "gray_stained_glass_pane" is rejected.
            Material.valueOf(fillItem);
        } catch (IllegalArgumentException e) {
            errors.add("Invalid fill item material: " + fillItem);
        }
    }

    private void validateTypeSection(FileConfiguration config) {
        if (!config.contains("type")) {
            // Unlike the other sections, a missing type section is an error, so validateConfig
            // returns false.
            errors.add("Missing 'type' section - item type whitelist is required");
            return;
        }

        ConfigurationSection section = config.getConfigurationSection("type");
        if (section == null) {
            errors.add("'type' section is not properly formatted");
            return;
        }

        // Validate each type category
        String[] requiredTypes = {"ARMOR", "WEAPON", "TOOL"};
        // Only these three categories are checked and any other keys under type are ignored; a
        // missing or empty category is only a warning.
        for (String type : requiredTypes) {
            ConfigurationSection typeSection = section.getConfigurationSection(type);
            if (typeSection == null) {
                warnings.add("Missing type category: " + type);
            } else if (typeSection.getKeys(false).isEmpty()) {
                warnings.add("Type category '" + type + "' is empty");
            } else {
                // Validate materials in the type category
                for (String materialName : typeSection.getKeys(false)) {
                    try {
                        // Material keys are not uppercased before lookup, unlike attribute and
                        // effect names in the stat checks.
                        Material.valueOf(materialName);
                    } catch (IllegalArgumentException e) {
                        errors.add("Invalid material in " + type + " category: " + materialName);
                    }
                    
                    // Validate slot if specified
                    String slotName = typeSection.getString(materialName);
                    if (slotName != null && !slotName.isEmpty()) {
                        if (!EquipmentSlotMapper.isValidSlot(slotName)) {
                            errors.add("Invalid slot '" + slotName + "' for material '" + materialName + "' in " + type + " category");
                        }
                    } else {
                        warnings.add("Material '" + materialName + "' in " + type + " category has no slot specified");
                    }
                }
            }
        }
    }

    private void validateStat(String statId, ConfigurationSection section) {
        if (section == null) {
            errors.add("Stat '" + statId + "' has no configuration section");
            return;
        }

        // Validate type list
        if (!section.contains("type")) {
            // A missing or empty type list is only a warning.
            warnings.add("Stat '" + statId + "' missing type, defaulting to ALL");
        } else {
            List<String> types = section.getStringList("type");
            if (types.isEmpty()) {
                warnings.add("Stat '" + statId + "' has empty type list, defaulting to ALL");
            } else {
                for (String type : types) {
                    // Names are compared case-sensitively, so "weapon" is an error; this matches
                    // the exact matching in Stats.canApplyToType.
                    if (!type.equals("ALL") && !type.equals("ARMOR") &&
                            !type.equals("WEAPON") && !type.equals("TOOL")) {
                        errors.add("Stat '" + statId + "' has invalid type: " + type +
                                " (must be ALL, ARMOR, WEAPON, or TOOL)");
                    }
                }
            }
        }

        // Validate display name
        if (!section.contains("display-name")) {
            warnings.add("Stat '" + statId + "' missing display-name, using ID as fallback");
        }

        // Validate chance
        if (!section.contains("chance")) {
            errors.add("Stat '" + statId + "' missing required 'chance' value");
        } else {
            // getDouble gives 0 for a non-numeric value, which then fails the range check.
            double chance = section.getDouble("chance");
            // Accepted range is (0, 100]: 0 fails, 100 passes, 100.5 fails.
            if (chance <= 0 || chance > 100) {
                errors.add("Stat '" + statId + "' has invalid chance: " + chance +
                        " (must be between 0.1 and 100)");
            }
        }

        // Validate attributes
        validateStatAttributes(statId, section.getConfigurationSection("attributes"));

        // Validate effects
        validateStatEffects(statId, section.getConfigurationSection("effects"));

        // Check if stat has any attributes or effects
        boolean hasAttributes = section.getConfigurationSection("attributes") != null &&
                !section.getConfigurationSection("attributes").getKeys(false).isEmpty();
        boolean hasEffects = section.getConfigurationSection("effects") != null &&
                !section.getConfigurationSection("effects").getKeys(false).isEmpty();

        if (!hasAttributes && !hasEffects) {
            warnings.add("Stat '" + statId + "' has no attributes or effects defined");
        }
    }

    private void validateStatAttributes(String statId, ConfigurationSection attributesSection) {
        if (attributesSection == null) {
            return; // Optional
        }

        for (String attributeName : attributesSection.getKeys(false)) {
            try {
                // Names are uppercased first, so lowercase keys in stats.yml are accepted.
                Attribute.valueOf(attributeName.toUpperCase());
            } catch (IllegalArgumentException e) {
                errors.add("Stat '" + statId + "' has invalid attribute: " + attributeName);
            }

            // This runs independently of the name check, so one key can produce two errors, and a
            // quoted number such as "5" fails here.
            if (!attributesSection.isDouble(attributeName) && !attributesSection.isInt(attributeName)) {
                errors.add("Stat '" + statId + "' attribute '" + attributeName + "' has invalid value type");
            }
        }
    }

    private void validateStatEffects(String statId, ConfigurationSection effectsSection) {
        if (effectsSection == null) {
            return; // Optional
        }

        for (String effectName : effectsSection.getKeys(false)) {
            // The name is uppercased before lookup, and a null result means no effect type of that
            // name exists.
            PotionEffectType effectType = PotionEffectType.getByName(effectName.toUpperCase());
            if (effectType == null) {
                errors.add("Stat '" + statId + "' has invalid effect: " + effectName);
            }

            // getInt gives 0 for a missing or non-numeric value, which is reported as invalid; 255
            // passes silently, 300 only warns.
            int level = effectsSection.getInt(effectName);
            if (level <= 0) {
                errors.add("Stat '" + statId + "' effect '" + effectName +
                        "' has invalid level: " + level + " (must be positive)");
            } else if (level > 255) {
                warnings.add("Stat '" + statId + "' effect '" + effectName +
                        "' has very high level: " + level);
            }
        }
    }

    /**
     * An absent key is a warning with the default kept, while a present non-boolean value such as
     * on-craft: 1 is an error.
     */
    private void validateBoolean(ConfigurationSection section, String key, String fullPath) {
        if (!section.contains(key)) {
            warnings.add("Missing configuration: " + fullPath + ", using default");
        } else if (!section.isBoolean(key)) {
            errors.add("Configuration " + fullPath + " must be true or false");
        }
    }

    /**
     * Error and warning blocks can both be logged; the success line appears only when both lists
     * are empty.
     */
    private void logValidationResults(String configName) {
        if (!errors.isEmpty()) {
            plugin.getLogger().severe("Validation errors found in " + configName + ":");
            for (String error : errors) {
                plugin.getLogger().severe("  - " + error);
            }
        }

        if (!warnings.isEmpty()) {
            plugin.getLogger().warning("Validation warnings for " + configName + ":");
            for (String warning : warnings) {
                plugin.getLogger().warning("  - " + warning);
            }
        }

        if (errors.isEmpty() && warnings.isEmpty()) {
            plugin.getLogger().info("Configuration " + configName + " validated successfully");
        }
    }

    /**
     * Returns a copy, so callers cannot clear or change the validator's lists.
     */
    public List<String> getErrors() {
        return new ArrayList<>(errors);
    }

    public List<String> getWarnings() {
        return new ArrayList<>(warnings);
    }
}
