// Stand-in server implementation: event handlers by HandlerList, called by priority (LOWEST first, MONITOR last).
package standin.event;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import standin.StandInServer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class EventBus {
    private record Handler(Listener listener, Method method, Class<? extends Event> eventClass,
                           org.bukkit.event.EventPriority priority, boolean ignoreCancelled, Plugin plugin) {
    }

    private final Map<HandlerList, List<Handler>> handlers = new IdentityHashMap<>();

    /** Registers every @EventHandler method (public, private, static) of the listener. */
    public synchronized void register(Listener listener, Plugin plugin) {
        // No check is made that the plugin is enabled; Bukkit's plugin manager throws
        // IllegalPluginAccessException in that case.
        Set<Method> methods = new LinkedHashSet<>();
        for (Method m : listener.getClass().getMethods()) methods.add(m);
        for (Method m : listener.getClass().getDeclaredMethods()) methods.add(m);
        for (Method method : methods) {
            EventHandler eh = method.getAnnotation(EventHandler.class);
            if (eh == null || method.isBridge() || method.isSynthetic()) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                plugin.getLogger().severe(plugin.getName() + " attempted to register an invalid EventHandler method signature \""
                        + method.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            Class<? extends Event> eventClass = method.getParameterTypes()[0].asSubclass(Event.class);
            method.setAccessible(true);
            List<Handler> registered = handlers.computeIfAbsent(handlerListOf(eventClass), k -> new ArrayList<>());
            registered.add(new Handler(listener, method, eventClass, eh.priority(), eh.ignoreCancelled(), plugin));
            registered.sort(Comparator.comparing(Handler::priority));
        }
    }

    private static HandlerList handlerListOf(Class<? extends Event> clazz) {
        for (Class<?> c = clazz; c != null && Event.class.isAssignableFrom(c) && c != Event.class; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("getHandlerList");
                if (!Modifier.isStatic(m.getModifiers())) continue;
                m.setAccessible(true);
                return (HandlerList) m.invoke(null);
            } catch (NoSuchMethodException ignored) {
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException("Cannot read the handler list of " + c.getName(), e);
            }
        }
        throw new IllegalStateException("Unable to find handler list for event " + clazz.getName() + ". Static getHandlerList method required!");
    }

    /** Calls the handlers of the event's HandlerList in priority order; a handler's exception is logged. */
    public void call(Event event) {
        // An event is not checked against the kind of thread it is fired from; Bukkit throws
        // IllegalStateException for an async event fired synchronously or the reverse.
        List<Handler> list;
        synchronized (this) {
            List<Handler> registered = handlers.get(event.getHandlers());
            if (registered == null) return;
            list = new ArrayList<>(registered);
        }
        for (Handler h : list) {
            if (!h.plugin().isEnabled()) continue;
            if (!h.eventClass().isInstance(event)) continue;
            if (h.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method().invoke(Modifier.isStatic(h.method().getModifiers()) ? null : h.listener(), event);
            } catch (InvocationTargetException e) {
                h.plugin().getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + h.plugin().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                h.plugin().getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName(), e);
            }
        }
    }

    public synchronized void unregister(Listener listener) {
        for (List<Handler> list : handlers.values()) list.removeIf(h -> h.listener() == listener);
    }

    public synchronized void unregister(Plugin plugin) {
        for (List<Handler> list : handlers.values()) list.removeIf(h -> h.plugin() == plugin);
    }

    /** HandlerList.unregisterAll(listener) on the running server. */
    public static void unregisterAll(Listener listener) {
        if (Bukkit.getServer() instanceof StandInServer server) server.getEventBus().unregister(listener);
    }
}
