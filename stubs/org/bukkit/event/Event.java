// Stand-in for the Bukkit API: the base of every event.
package org.bukkit.event;

/**
 * Something that happened on the server, handed to listeners.
 */
public abstract class Event {
}
