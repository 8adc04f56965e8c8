// Stand-in for the Bukkit API: the tab completion of a plug-in's command.
package org.bukkit.command;

import java.util.List;

/**
 * Suggests the next argument of a command.
 */
public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
