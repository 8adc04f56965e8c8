package com.melvetec.mystiforge;

import com.melvetec.mystiforge.commands.MystiForgeCommand;
import com.melvetec.mystiforge.listeners.EquipmentEffectListener;
import com.melvetec.mystiforge.listeners.ItemRandomizeListener;
import com.melvetec.mystiforge.managers.DefaultAttributeManager;
import com.melvetec.mystiforge.managers.LanguageManager;
import com.melvetec.mystiforge.managers.StatsManager;
import com.melvetec.mystiforge.utils.ColorUtils;
import com.melvetec.mystiforge.utils.ConfigValidator;
import com.melvetec.mystiforge.utils.ItemTypeChecker;

import java.util.logging.Level;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point; owns the managers and shares them via getters, and exposes itself through a
 * static instance that is only non-null between onEnable and onDisable.
 */
public class MystiForge extends JavaPlugin {
    
    private static MystiForge instance;
    private StatsManager statsManager;
    private ItemTypeChecker itemTypeChecker;
    private EquipmentEffectListener equipmentEffectListener;
    private LanguageManager languageManager;
    private DefaultAttributeManager defaultAttributeManager;
    private boolean debugEnabled;
    
    @Override
    public void onEnable() {
        // Set first so anything built below that calls getInstance() during construction sees this
        // plugin rather than null.
        instance = this;
        
        // Save default configurations
        saveDefaultConfig();
        // The false flag keeps an existing stats.yml on disk; only a missing file is written from
        // the jar.
        saveResource("stats.yml", false);
        
        // Initialize debug mode
        debugEnabled = getConfig().getBoolean("debug.enabled", false);
        
        // Initialize managers
        languageManager = new LanguageManager(this);
        // Managers are built before loadConfigurations runs, because that method calls into each
        // of them and would fail on a null field.
        defaultAttributeManager = new DefaultAttributeManager(this);
        statsManager = new StatsManager(this);
        itemTypeChecker = new ItemTypeChecker(this);
        
        // Load configurations
        if (!loadConfigurations()) {
            // Commands and listeners are never registered on this path, so a disabled plugin
            // leaves no handlers pointing at half-loaded managers.
            getLogger().severe("Failed to load configurations! Disabling plugin...");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        
        // Register commands
        registerCommands();
        
        // Register listeners
        registerListeners();
        
        getLogger().info("MystiForge has been enabled successfully!");
        getLogger().info("Loaded " + statsManager.getStatsCount() + " stats from configuration.");
    }
    
    @Override
    public void onDisable() {
        getLogger().info("MystiForge has been disabled.");
        instance = null;
    }
    
    /**
     * Load all configurations
     * @return true if successful, false otherwise
     */
    public boolean loadConfigurations() {
        // Shared by startup and the reload command, so every step must tolerate running again on
        // already built managers.
        try {
            // Reload main config
            reloadConfig();
            
            // Validate main config
            ConfigValidator configValidator = new ConfigValidator(this);
            if (!configValidator.validateConfig(getConfig())) {
                // Validation problems only warn; stats loading is the one step whose failure makes
                // this method return false.
                getLogger().warning("Configuration validation found issues, but continuing...");
            }
            
            // Load language files
            if (!languageManager.loadLanguageFiles()) {
                getLogger().warning("Failed to load language files, using defaults");
            }
            
            // Load default attributes
            if (!defaultAttributeManager.loadDefaultAttributes()) {
                getLogger().warning("Failed to load default attributes");
            }
            
            // Load item type whitelist
            itemTypeChecker.loadTypeWhitelist();
            
            // Load stats
            if (!statsManager.loadStats()) {
                // Returning false here skips the debug refresh below, so a failed reload keeps the
                // previous debug setting.
                getLogger().severe("Failed to load stats configuration!");
                return false;
            }
            
            // Update debug mode
            debugEnabled = getConfig().getBoolean("debug.enabled", false);
            
            return true;
        } catch (Exception e) {
            // Any exception thrown by a manager is turned into a false result, so callers see the
            // same outcome as a reported load failure.
            getLogger().log(Level.SEVERE, "Error loading configurations: " + e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * Register all plugin commands
     */
    private void registerCommands() {
        MystiForgeCommand mainCommand = new MystiForgeCommand(this);
        
        // Register main command
        getCommand("mystiforge").setExecutor(mainCommand);
        getCommand("mystiforge").setTabCompleter(mainCommand);
    }
    
    /**
     * Register all plugin listeners
     */
    private void registerListeners() {
        // Register item randomization listener
        getServer().getPluginManager().registerEvents(new ItemRandomizeListener(this), this);
        
        // Register equipment effect listener
        equipmentEffectListener = new EquipmentEffectListener(this);
        // The listener is kept in a field because the timer below reaches its effect manager for
        // every online player.
        getServer().getPluginManager().registerEvents(equipmentEffectListener, this);
        
        // Schedule periodic effect updates (as backup)
        getServer().getScheduler().runTaskTimer(this, () -> {
            // 600 ticks is 30 seconds at the normal 20 ticks per second; this pass reapplies
            // effects in case an event was missed.
            for (Player player : getServer().getOnlinePlayers()) {
                equipmentEffectListener.getEffectManager().updatePlayerEffects(player);
            }
        }, 600L, 600L); // Every 30 seconds as backup
    }
    
    /**
     * Get plugin instance
     * @return MystiForge instance
     */
    public static MystiForge getInstance() {
        return instance;
    }
    
    /**
     * Get stats manager
     * @return StatsManager instance
     */
    public StatsManager getStatsManager() {
        return statsManager;
    }
    
    /**
     * Get item type checker
     * @return ItemTypeChecker instance
     */
    public ItemTypeChecker getItemTypeChecker() {
        return itemTypeChecker;
    }
    
    /**
     * Get language manager
     * @return LanguageManager instance
     */
    public LanguageManager getLanguageManager() {
        return languageManager;
    }
    
    /**
     * Get default attribute manager
     * @return DefaultAttributeManager instance
     */
    public DefaultAttributeManager getDefaultAttributeManager() {
        return defaultAttributeManager;
    }
    
    /**
     * Check if debug mode is enabled
     * @return true if enabled
     */
    public boolean isDebugEnabled() {
        return debugEnabled;
    }
    
    /**
     * Set debug mode (for command control)
     * @param enabled true to enable, false to disable
     */
    public void setDebugEnabled(boolean enabled) {
        // Only in memory; the next successful loadConfigurations resets it from debug.enabled in
        // config.
        this.debugEnabled = enabled;
    }
    
    /**
     * Log debug message if debug mode is enabled
     * @param message Message to log
     */
    public void debugLog(String message) {
        if (debugEnabled) {
            getLogger().info("[DEBUG] " + message);
        }
    }
    
    /**
     * Get a formatted message from config
     * @param key Message key
     * @return Colored message
     */
    public String getMessage(String key) {
        // A missing key yields a visible "Message not found" text instead of null, so callers can
        // always send the result.
        String message = getConfig().getString("messages." + key, "&cMessage not found: " + key);
        return ColorUtils.colorize(message);
    }
    
    /**
     * Get a formatted message from config with placeholder replacement
     * @param key Message key
     * @param placeholder Placeholder to replace
     * @param value Value to replace with
     * @return Colored and formatted message
     */
    public String getMessage(String key, String placeholder, String value) {
        String message = getMessage(key);
        // Replaces every occurrence of the placeholder after colour codes are applied, so colour
        // codes inside value are not translated.
        return message.replace(placeholder, value);
    }
}
