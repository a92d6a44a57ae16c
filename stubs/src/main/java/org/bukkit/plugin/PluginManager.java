// Stand-in for the Bukkit server API (see README).
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Hands each event to the {@link EventHandler} methods that take its type.
 */
public class PluginManager {

    private final List<Listener> listeners = new ArrayList<Listener>();

    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored, unlike Bukkit, which refuses listeners from a plug-in
        // that is not enabled.
        listeners.add(listener);
    }

    public void callEvent(Object event) {
        for (Listener listener : listeners) {
            for (Method m : listener.getClass().getMethods()) {
                if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(listener, event);
                    } catch (InvocationTargetException e) {
                        // Bukkit logs a handler's exception and carries on instead of throwing.
                        throw new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
