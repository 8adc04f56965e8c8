/*
 * Handles the mystiforge command and its tab completion. onCommand first requires mystiforge.use,
 * then routes the lowercased first argument to a handler. The wiki, reload and debug handlers each
 * check a further permission, while help and info need only the base one. Reload and debug act on
 * the shared plugin object, by rerunning loadConfigurations or flipping its debug flag, and info
 * reads config keys and item type checker counts. Tab completion offers only the subcommands the
 * sender may run, so it matches the lines shown by help.
 */
package com.melvetec.mystiforge.commands;

import com.melvetec.mystiforge.MystiForge;
import com.melvetec.mystiforge.gui.StatsWikiGUI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Main command handler for MystiForge plugin
 */
public class MystiForgeCommand implements CommandExecutor, TabCompleter {
    
    private final MystiForge plugin;
    /**
     * A single wiki GUI is built once per command handler and reused for every player who opens
     * the wiki.
     */
    private final StatsWikiGUI wikiGUI;
    
    public MystiForgeCommand(MystiForge plugin) {
        this.plugin = plugin;
        this.wikiGUI = new StatsWikiGUI(plugin);
    }
    
    /**
     * Always returns true, so Bukkit never prints the command's usage text; an unknown subcommand
     * gets the invalid-command message followed by the help list instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Permission check
        if (!sender.hasPermission("mystiforge.use")) {
            // This permission gates every subcommand, help included; the permissions checked
            // inside the handlers apply on top of it.
            sender.sendMessage(plugin.getMessage("no-permission"));
            return true;
        }
        
        if (args.length == 0) {
            showHelp(sender);
            return true;
        }
        
        // Lowercasing makes subcommands case-insensitive, so "/mf RELOAD" runs the reload branch.
        String subCommand = args[0].toLowerCase();
        
        switch (subCommand) {
            case "wiki":
                handleWikiCommand(sender);
                break;
                
            case "reload":
                handleReloadCommand(sender);
                break;
                
            case "help":
                showHelp(sender);
                break;
                
            case "info":
                handleInfoCommand(sender);
                break;
                
            case "debug":
                handleDebugCommand(sender);
                break;
                
            default:
                sender.sendMessage(plugin.getMessage("invalid-command"));
                showHelp(sender);
                break;
        }
        
        return true;
    }
    
    /**
     * Handle wiki command
     * @param sender Command sender
     */
    private void handleWikiCommand(CommandSender sender) {
        // Console and other non-player senders are turned away here because openWiki takes a
        // Player.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cThis command can only be used by players!");
            return;
        }
        
        Player player = (Player) sender;
        
        // Check permission for wiki access
        if (!player.hasPermission("mystiforge.wiki")) {
            // Unlike the other handlers, this goes through getLocalizedMessage, which prefers the
            // language manager's text over the config's messages section.
            player.sendMessage(getLocalizedMessage("no-permission"));
            return;
        }
        
        // Open wiki GUI
        wikiGUI.openWiki(player);
    }
    
    /**
     * Handle reload command
     * @param sender Command sender
     */
    private void handleReloadCommand(CommandSender sender) {
        if (!sender.hasPermission("mystiforge.reload")) {
            sender.sendMessage(plugin.getMessage("no-permission"));
            return;
        }
        
        try {
            // loadConfigurations returns false only when stats fail to load or when it catches an
            // exception. Failures in validation, language files or default attributes just log
            // warnings and still count as success here.
            boolean success = plugin.loadConfigurations();
            
            if (success) {
                sender.sendMessage(plugin.getMessage("config-reloaded"));
                plugin.getLogger().info("Configuration reloaded by " + sender.getName());
            } else {
                sender.sendMessage("§cFailed to reload configuration! Check console for errors.");
            }
        } catch (Exception e) {
            sender.sendMessage("§cError reloading configuration: " + e.getMessage());
            plugin.getLogger().severe("Error reloading configuration: " + e.getMessage());
        }
    }

    /**
     * Handle debug command
     * @param sender Command sender
     */
    private void handleDebugCommand(CommandSender sender) {
        if (!sender.hasPermission("mystiforge.admin")) {
            sender.sendMessage(plugin.getMessage("no-permission"));
            return;
        }
        
        boolean currentDebug = plugin.isDebugEnabled();
        // This toggles rather than sets. The flag lives only on the plugin object, so the next
        // loadConfigurations resets it from debug.enabled in the config.
        plugin.setDebugEnabled(!currentDebug);
        
        String status = plugin.isDebugEnabled() ? "§aEnabled" : "§cDisabled";
        sender.sendMessage("§6Debug mode: " + status);
        
        if (plugin.isDebugEnabled()) {
            sender.sendMessage("§7Debug messages will now be shown for stats applications.");
        } else {
            sender.sendMessage("§7Debug messages are now hidden.");
        }
    }
    
    /**
     * Handle info command
     * @param sender Command sender
     */
    private void handleInfoCommand(CommandSender sender) {
        int statsCount = plugin.getStatsManager().getStatsCount();
        // Each randomization flag defaults to true, so a missing config key is reported as
        // Enabled.
        boolean onCraft = plugin.getConfig().getBoolean("item-randomize.on-craft", true);
        boolean onPickup = plugin.getConfig().getBoolean("item-randomize.on-pickup", true);
        boolean onLootChest = plugin.getConfig().getBoolean("item-randomize.on-loot-chest", true);
        
        Map<String, Integer> whitelistStats = plugin.getItemTypeChecker().getWhitelistStats();
        int totalWhitelisted = plugin.getItemTypeChecker().getTotalWhitelistedItems();
        
        sender.sendMessage("§6§l=== MystiForge Info ===");
        sender.sendMessage("§7Version: §f" + plugin.getDescription().getVersion());
        // Assumes plugin.yml lists at least one author, because get(0) on an empty author list
        // throws IndexOutOfBoundsException.
        sender.sendMessage("§7Author: §f" + plugin.getDescription().getAuthors().get(0));
        sender.sendMessage("§7Loaded Stats: §f" + statsCount);
        sender.sendMessage("");
        sender.sendMessage("§6Item Type Whitelist (with Equipment Slots):");
        // A category missing from the whitelist map shows 0. The total line comes from
        // getTotalWhitelistedItems and is not summed from these three lines.
        sender.sendMessage("§7- ARMOR: §f" + whitelistStats.getOrDefault("ARMOR", 0) + " items");
        sender.sendMessage("§7- WEAPON: §f" + whitelistStats.getOrDefault("WEAPON", 0) + " items");
        sender.sendMessage("§7- TOOL: §f" + whitelistStats.getOrDefault("TOOL", 0) + " items");
        sender.sendMessage("§7- Total: §f" + totalWhitelisted + " items");
        sender.sendMessage("§7- Equipment slots: §fHEAD, CHEST, LEGS, FEET, MAINHAND, OFFHAND, etc.");
        sender.sendMessage("");
        sender.sendMessage("§6Randomization Settings:");
        sender.sendMessage("§7- On Craft: " + (onCraft ? "§aEnabled" : "§cDisabled"));
        sender.sendMessage("§7- On Pickup: " + (onPickup ? "§aEnabled" : "§cDisabled"));
        sender.sendMessage("§7- On Loot Chest: " + (onLootChest ? "§aEnabled" : "§cDisabled"));
        sender.sendMessage("");
        sender.sendMessage("§7Use §f/mf wiki §7to view all available stats!");
    }
    
    /**
     * Show help message
     * @param sender Command sender
     */
    private void showHelp(CommandSender sender) {
        sender.sendMessage("§6§l=== MystiForge Commands ===");
        sender.sendMessage("§f/mf wiki §7- Open the stats wiki GUI");
        sender.sendMessage("§f/mf info §7- Show plugin information");
        sender.sendMessage("§f/mf help §7- Show this help message");
        
        // The reload and debug lines appear only for senders holding the same permissions their
        // handlers check.
        if (sender.hasPermission("mystiforge.reload")) {
            sender.sendMessage("§f/mf reload §7- Reload plugin configuration");
        }

        if (sender.hasPermission("mystiforge.admin")) {
            sender.sendMessage("§f/mf debug §7- Toggle debug mode");
        }
        
        sender.sendMessage("");
        sender.sendMessage("§7Plugin by §fexampledev §7| Version §f" + plugin.getDescription().getVersion());
    }
    
    /**
     * Only the first argument is completed; any later position gets an empty list.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        
        if (args.length == 1) {
            // The list is copied into an ArrayList because Arrays.asList is fixed-size, and the
            // add calls below would fail on it.
            List<String> subCommands = new ArrayList<>(Arrays.asList("wiki", "help", "info"));
            
            if (sender.hasPermission("mystiforge.reload")) {
                subCommands.add("reload");
            }
            
            // Add debug command for admins
            if (sender.hasPermission("mystiforge.admin")) {
                subCommands.add("debug");
            }
            
            // This is a prefix match on the lowercased input. For example, "re" yields reload only
            // for holders of mystiforge.reload, and an empty argument yields every allowed
            // subcommand.
            String input = args[0].toLowerCase();
            for (String subCommand : subCommands) {
                if (subCommand.startsWith(input)) {
                    completions.add(subCommand);
                }
            }
        }
        
        return completions;
    }
    
    /**
     * Helper method to get localized messages
     * @param key Message key
     * @return Localized message
     */
    private String getLocalizedMessage(String key) {
        // When the language manager is null, the text falls back to the config messages via
        // plugin.getMessage.
        if (plugin.getLanguageManager() != null) {
            return plugin.getLanguageManager().getMessage(key);
        }
        return plugin.getMessage(key);
    }
    
    /**
     * Helper method to get localized messages with placeholders
     * @param key Message key
     * @param placeholders Placeholders to replace
     * @return Localized message with placeholders replaced
     */
    private String getLocalizedMessage(String key, Map<String, String> placeholders) {
        // Placeholder keys are passed bare. In the fallback below they are wrapped in percent
        // signs, so key "player" replaces "%player%", and a null map leaves the message unchanged.
        if (plugin.getLanguageManager() != null) {
            return plugin.getLanguageManager().getMessage(key, placeholders);
        }
        
        // Fallback to simple placeholder replacement
        String message = plugin.getMessage(key);
        if (placeholders != null) {
            for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                message = message.replace("%" + entry.getKey() + "%", entry.getValue());
            }
        }
        return message;
    }
}
