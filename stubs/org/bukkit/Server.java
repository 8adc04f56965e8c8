// Stand-in for the Bukkit API: the server a plug-in reaches, printing what it is sent and logs.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server: its plug-in manager, scheduler, online players and plug-in commands.
 */
public class Server {

    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<Player> onlinePlayers = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();

    public Server(PrintStream out) {
        this.out = out;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /**
     * The players online now; the stand-in server adds and removes them.
     */
    public List<Player> getOnlinePlayers() {
        // Returns the live list, which callers may change; Bukkit's view cannot be changed.
        return onlinePlayers;
    }

    /**
     * Prints one line of what the server shows.
     */
    public void print(String line) {
        out.println(line);
    }

    /**
     * A log handler that prints records with their level and the given prefix.
     */
    public Handler logHandler(String prefix) {
        return new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + prefix + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
                out.flush();
            }

            @Override
            public void close() {
            }
        };
    }

    /**
     * Registers a command under its name and its aliases.
     */
    public void register(PluginCommand command) {
        commands.put(command.getName().toLowerCase(Locale.ROOT), command);
        command.getAliases().forEach(alias -> commands.put(alias.toLowerCase(Locale.ROOT), command));
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * Runs a command line, without its slash, as the sender.
     * @return false when no such command exists
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        if (!command.getPlugin().isEnabled()) {
            sender.sendMessage("§cPlugin " + command.getPlugin().getName() + " is disabled.");
            // Bukkit throws a CommandException for a disabled plug-in's command; this stub prints
            // a message instead.
            return true;
        }
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    /**
     * The completions offered for a partly typed command line, without its slash.
     */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        TabCompleter completer = command == null ? null : command.getTabCompleter();
        if (words.length < 2 || completer == null || !command.getPlugin().isEnabled()) {
            return List.of();
        }
        return completer.onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
