package com.melvetec.mystiforge.managers;

import com.melvetec.mystiforge.MystiForge;
import com.melvetec.mystiforge.utils.ColorUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.potion.PotionEffectType;

/**
 * Manages language files for attributes, effects, and messages
 * Provides language support from separate YAML files in the languages folder
 */
public class LanguageManager {
    
    private final MystiForge plugin;
    /**
     * Keys are the raw YAML keys, looked up by enum or key name, so the file's keys must be
     * uppercase to match.
     */
    private final Map<String, String> attributeNames;
    private final Map<String, String> effectNames;
    private final Map<String, String> messages;
    
    public LanguageManager(MystiForge plugin) {
        this.plugin = plugin;
        this.attributeNames = new HashMap<>();
        this.effectNames = new HashMap<>();
        this.messages = new HashMap<>();
    }
    
    /**
     * Loads all language files from the languages folder
     * @return true unless an unexpected error occurred; individual file failures are only logged
     */
    public boolean loadLanguageFiles() {
        // Each file loads independently; one failing only logs a warning and the others still
        // load, so this returns true while a file's names fall back to generated ones.
        try {
            // ·m·̬·q·̬ CREATE DEFAULT LANGUAGE FILES IF THEY DON'T EXIST ·̬·m·̬
            saveLanguageFiles();
            attributeNames.clear();
            effectNames.clear();
            messages.clear();
            
            // ·m·̬·q·̬ LOAD ATTRIBUTE NAMES ·̬·m·̬
            if (!loadAttributeLanguage()) {
                plugin.getLogger().warning("Failed to load attributes language file");
            }
            
            // ·m·̬·q·̬ LOAD EFFECT NAMES ·̬·m·̬
            if (!loadEffectLanguage()) {
                plugin.getLogger().warning("Failed to load effects language file");
            }
            
            // ·m·̬·q·̬ LOAD MESSAGES ·̬·m·̬
            if (!loadMessageLanguage()) {
                plugin.getLogger().warning("Failed to load messages language file");
            }
            
            plugin.getLogger().info("Language files loaded successfully");
            return true;
            
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, "Error loading language files: " + e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * Creates default language files if they don't exist
     */
    private void saveLanguageFiles() {
        File languagesDir = new File(plugin.getDataFolder(), "languages");
        if (!languagesDir.exists()) {
            languagesDir.mkdirs();
        }
        
        // With replace=false, files a server owner has edited are never overwritten.
        plugin.saveResource("languages/attributes.yml", false);
        plugin.saveResource("languages/effects.yml", false);
        plugin.saveResource("languages/messages.yml", false);
    }
    
    /**
     * Loads attribute language file
     * @return true if successful
     */
    private boolean loadAttributeLanguage() {
        try {
            File attributeFile = new File(plugin.getDataFolder(), "languages/attributes.yml");
            if (!attributeFile.exists()) {
                return false;
            }
            
            FileConfiguration config = YamlConfiguration.loadConfiguration(attributeFile);
            
            if (config.contains("attributes")) {
                // getConfigurationSection can be null when "attributes" holds a plain value; the
                // resulting exception is caught below and the load counts as failed.
                for (String key : config.getConfigurationSection("attributes").getKeys(false)) {
                    attributeNames.put(key, config.getString("attributes." + key));
                }
            }
            
            plugin.debugLog("Loaded " + attributeNames.size() + " attribute names");
            return true;
            
        } catch (Exception e) {
            plugin.getLogger().log(Level.WARNING, "Error loading attribute language: " + e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * Loads effect language file
     * @return true if successful
     */
    private boolean loadEffectLanguage() {
        try {
            File effectFile = new File(plugin.getDataFolder(), "languages/effects.yml");
            if (!effectFile.exists()) {
                return false;
            }
            
            FileConfiguration config = YamlConfiguration.loadConfiguration(effectFile);
            
            if (config.contains("effects")) {
                for (String key : config.getConfigurationSection("effects").getKeys(false)) {
                    effectNames.put(key, config.getString("effects." + key));
                }
            }
            
            plugin.debugLog("Loaded " + effectNames.size() + " effect names");
            return true;
            
        } catch (Exception e) {
            plugin.getLogger().log(Level.WARNING, "Error loading effect language: " + e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * Loads message language file
     * @return true if successful
     */
    private boolean loadMessageLanguage() {
        try {
            File messageFile = new File(plugin.getDataFolder(), "languages/messages.yml");
            if (!messageFile.exists()) {
                return false;
            }
            
            FileConfiguration config = YamlConfiguration.loadConfiguration(messageFile);
            
            if (config.contains("messages")) {
                for (String key : config.getConfigurationSection("messages").getKeys(false)) {
                    messages.put(key, config.getString("messages." + key));
                }
            }
            
            plugin.debugLog("Loaded " + messages.size() + " messages");
            return true;
            
        } catch (Exception e) {
            plugin.getLogger().log(Level.WARNING, "Error loading message language: " + e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * Gets the display name for an attribute
     * @param attribute The attribute enum
     * @return Display name from language file or formatted enum name
     */
    public String getAttributeName(Attribute attribute) {
        if (attribute == null) {
            return "Unknown Attribute";
        }
        
        String name = attributeNames.get(attribute.name());
        if (name != null) {
            return name;
        }
        
        // Fallback to formatted enum name
        return formatEnumName(attribute.name());
    }
    
    /**
     * Gets the display name for a potion effect
     * @param effect The potion effect type
     * @return Display name from language file or formatted enum name
     */
    public String getEffectName(PotionEffectType effect) {
        if (effect == null) {
            return "Unknown Effect";
        }
        
        // ·m·̬·q·̬ GET MINECRAFT KEY AND CONVERT TO UPPERCASE ·̬·m·̬
        String keyName = effect.getKey().getKey().toUpperCase();
        String name = effectNames.get(keyName);
        if (name != null) {
            return name;
        }
        
        // ·m·̬·q·̬ TRY WITH THE ENUM NAME AS WELL ·̬·m·̬
        name = effectNames.get(effect.getName().toUpperCase());
        if (name != null) {
            return name;
        }
        
        // Fallback to formatted enum name
        return formatEnumName(effect.getName());
    }
    
    /**
     * Gets a message from the language file
     * @param key The message key
     * @return The message or default message from config
     */
    public String getMessage(String key) {
        String message = messages.get(key);
        if (message != null) {
            // Only messages from messages.yml are colorized here; the fallback's formatting
            // depends on plugin.getMessage.
            return ColorUtils.colorize(message);
        }
        
        // Fallback to main config messages
        return plugin.getMessage(key);
    }
    
    /**
     * Gets a formatted message from language file
     * @param key The message key
     * @param placeholders Map of placeholder keys to values
     * @return Formatted message
     */
    public String getMessage(String key, Map<String, String> placeholders) {
        String message = getMessage(key);
        
        if (placeholders != null) {
            for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                // Placeholders are written as %key% and replaced literally, in map iteration
                // order. A null value throws a NullPointerException.
                message = message.replace("%" + entry.getKey() + "%", entry.getValue());
            }
        }
        
        return message;
    }
    
    /**
     * Formats an enum name to readable format
     * @param enumName The enum name string
     * @return Formatted name
     */
    private String formatEnumName(String enumName) {
        if (enumName == null) {
            return "Unknown";
        }
        
        // Remove common prefixes
        String formatted = enumName.replace("GENERIC_", "").replace("_", " ");
        
        // Capitalize first letter of each word
        String[] words = formatted.toLowerCase().split(" ");
        StringBuilder result = new StringBuilder();
        
        for (int i = 0; i < words.length; i++) {
            if (i > 0) result.append(" ");
            if (!words[i].isEmpty()) {
                result.append(Character.toUpperCase(words[i].charAt(0)));
                if (words[i].length() > 1) {
                    result.append(words[i].substring(1));
                }
            }
        }
        
        return result.toString();
    }
}
