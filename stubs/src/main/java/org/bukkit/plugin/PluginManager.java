// Stand-in for the game server's API (see README): hands each event to the listeners' handlers, lowest priority first.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final List<Handler> handlers = new ArrayList<>();

    private static class Handler {
        final Listener listener;
        final Method method;
        final EventHandler annotation;

        Handler(Listener listener, Method method, EventHandler annotation) {
            this.listener = listener;
            this.method = method;
            this.annotation = annotation;
        }
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are scanned, and a marked method with the wrong parameters is
        // dropped silently; the server also takes the listener's non-public declared methods and
        // logs a bad signature.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method, annotation));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation.priority()));
    }

    /** A handler that throws is logged with its stack trace, and the others still run. */
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    Logger.getLogger("Server").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + handler.method.getName(), cause);
                }
            }
        }
    }
}
