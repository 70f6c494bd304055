// Stand-in of the Bukkit server's plugin manager (event registration and dispatch), for this project's build and tests.
package standin.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Handlers are kept per HandlerList, in priority order, and looked up by the event's getHandlers().
 */
final class StandInPluginManager implements PluginManager {

	private static final class Registration {

		private final Plugin plugin;
		private final Listener listener;
		private final Method method;
		private final Class<?> eventClass;
		private final EventHandler handler;

		private Registration(final Plugin plugin, final Listener listener, final Method method, final EventHandler handler) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.eventClass = method.getParameterTypes()[0];
			this.handler = handler;
		}
	}

	private final StandInServer server;
	/**
	 * Registrations live only in this map, keyed by the event's HandlerList. Unlike Bukkit,
	 * nothing is added to the HandlerList itself, so its getRegisteredListeners() and unregister
	 * calls do not see these handlers.
	 */
	private final Map<HandlerList, List<Registration>> handlers = new HashMap<HandlerList, List<Registration>>();

	StandInPluginManager(final StandInServer server) {
		this.server = server;
	}

	@Override
	public void registerEvents(final Listener listener, final Plugin plugin) {
		if (!plugin.isEnabled()) {
			// Bukkit throws IllegalPluginAccessException here, while this stub throws
			// IllegalStateException.
			throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
		}
		final Set<Method> methods = new LinkedHashSet<Method>();
		for (final Method method : listener.getClass().getMethods()) {
			methods.add(method);
		}
		for (final Method method : listener.getClass().getDeclaredMethods()) {
			methods.add(method);
		}
		for (final Method method : methods) {
			final EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler == null || method.isBridge() || method.isSynthetic()) {
				continue;
			}
			if (method.getParameterTypes().length != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				plugin.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \"" + method.toGenericString() + "\" in " + listener.getClass());
				continue;
			}
			method.setAccessible(true);
			final Registration registration = new Registration(plugin, listener, method, handler);
			final HandlerList list = handlerList(registration.eventClass);
			synchronized (this) {
				List<Registration> registrations = this.handlers.get(list);
				if (registrations == null) {
					registrations = new ArrayList<Registration>();
					this.handlers.put(list, registrations);
				}
				int index = registrations.size();
				while (index > 0 && registrations.get(index - 1).handler.priority().getSlot() > handler.priority().getSlot()) {
					index--;
				}
				registrations.add(index, registration);
			}
		}
	}

	/**
	 * Bukkit throws IllegalStateException when an async event is called on the main thread or a
	 * sync event off it. This stub runs any event on the calling thread without that check.
	 */
	@Override
	public void callEvent(final Event event) {
		final List<Registration> registrations;
		synchronized (this) {
			final List<Registration> list = this.handlers.get(event.getHandlers());
			if (list == null) {
				return;
			}
			registrations = new ArrayList<Registration>(list);
		}
		for (final Registration registration : registrations) {
			if (!registration.plugin.isEnabled() || !registration.eventClass.isInstance(event)) {
				continue;
			}
			if (registration.handler.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
				continue;
			}
			try {
				registration.method.invoke(registration.listener, event);
			} catch (final Throwable ex) {
				final Throwable cause = ex instanceof InvocationTargetException ? ex.getCause() : ex;
				this.server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + registration.plugin.getDescription().getFullName(), cause);
			}
		}
	}

	synchronized void unregister(final Plugin plugin) {
		for (final List<Registration> registrations : this.handlers.values()) {
			registrations.removeIf(registration -> registration.plugin == plugin);
		}
	}

	private static HandlerList handlerList(final Class<?> eventClass) {
		for (Class<?> clazz = eventClass; clazz != null && Event.class.isAssignableFrom(clazz); clazz = clazz.getSuperclass()) {
			try {
				final Method method = clazz.getDeclaredMethod("getHandlerList");
				method.setAccessible(true);
				return (HandlerList) method.invoke(null);
			} catch (final NoSuchMethodException ex) {
				continue;
			} catch (final ReflectiveOperationException ex) {
				throw new IllegalStateException(ex);
			}
		}
		throw new IllegalStateException("Unable to find handler list for event " + eventClass.getName() + ". Static getHandlerList method required!");
	}
}
