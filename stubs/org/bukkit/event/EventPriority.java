// Stand-in for the Bukkit API: the order in which handlers run, first to last.
package org.bukkit.event;

/**
 * Handler order; MONITOR runs last and only watches the outcome.
 */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
