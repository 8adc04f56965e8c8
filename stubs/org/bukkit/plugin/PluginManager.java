// Stand-in for the Bukkit API: enables plug-ins, hands on events, knows permissions' defaults.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The server's plug-in manager.
 */
public class PluginManager {

    private final List<RegisteredHandler> handlers = new ArrayList<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();

    /**
     * Registers each @EventHandler method of the listener, in order of priority.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only declared methods count here; Bukkit also registers inherited public handler
        // methods.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new RegisteredHandler(plugin, listener, method, annotation));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation.priority()));
    }

    /**
     * Runs the handlers of the event from LOWEST to MONITOR; once a cancellable event is
     * cancelled, the handlers that ignore cancelled events are skipped.
     */
    public void callEvent(Event event) {
        for (RegisteredHandler handler : new ArrayList<>(handlers)) {
            boolean cancelled = event instanceof Cancellable && ((Cancellable) event).isCancelled();
            if (!handler.method.getParameterTypes()[0].isInstance(event)
                    || (cancelled && handler.annotation.ignoreCancelled())) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                handler.plugin.getLogger().log(Level.SEVERE, "Could not pass event "
                        + event.getClass().getSimpleName() + " to " + handler.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Calls onEnable; a plug-in that throws there is disabled.
     */
    public void enablePlugin(JavaPlugin plugin) {
        plugin.getLogger().info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        try {
            plugin.setEnabled(true);
        } catch (RuntimeException e) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            disablePlugin(plugin);
        }
    }

    /**
     * Calls onDisable and drops the plug-in's listeners and tasks.
     */
    public void disablePlugin(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            plugin.getLogger().info("Disabling " + plugin.getName());
            plugin.setEnabled(false);
            handlers.removeIf(handler -> handler.plugin == plugin);
            plugin.getServer().getScheduler().cancelTasks(plugin);
        }
    }

    /**
     * Declares a permission with its default: true, false, op or not op.
     */
    public void addPermission(String name, String defaultValue) {
        permissionDefaults.put(name, defaultValue);
    }

    /**
     * Whether a sender has the permission by its default; an undeclared one is for operators.
     */
    public boolean hasPermission(String name, boolean op) {
        switch (permissionDefaults.getOrDefault(name, "op")) {
            case "true":
                return true;
            case "false":
                return false;
            case "not op":
                return !op;
            default:
                return op;
        }
    }

    private static final class RegisteredHandler {
        private final JavaPlugin plugin;
        private final Listener listener;
        private final Method method;
        private final EventHandler annotation;

        private RegisteredHandler(JavaPlugin plugin, Listener listener, Method method, EventHandler annotation) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.annotation = annotation;
        }
    }
}
