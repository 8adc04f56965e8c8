// Stand-in for the Bukkit API: the state of a block that holds more than its type.
package org.bukkit.block;

/**
 * A block's extra state, such as a chest's contents.
 */
public interface BlockState {
}
