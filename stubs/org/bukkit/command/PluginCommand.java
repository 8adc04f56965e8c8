// Stand-in for the Bukkit API: a command that a plug-in owns, with its executor and completer.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * A plug-in's command.
 */
public class PluginCommand extends Command {

    private final JavaPlugin plugin;
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name, List<String> aliases, JavaPlugin plugin) {
        super(name, aliases);
        this.plugin = plugin;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    /**
     * Null until set; Bukkit defaults to the plugin.
     */
    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public TabCompleter getTabCompleter() {
        return tabCompleter;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }
}
