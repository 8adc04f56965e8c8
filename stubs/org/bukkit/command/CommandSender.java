// Stand-in for the Bukkit API: whoever can run a command, a player or the console.
package org.bukkit.command;

/**
 * A command's sender.
 */
public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String name);

    String getName();
}
