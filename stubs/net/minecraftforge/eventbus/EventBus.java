// Small working replacement for Forge's event bus: listeners by event type, typetools for lambdas.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> call) {}

    private final List<Listener> listeners = new ArrayList<>();

    /** The mod registers classes: their static @SubscribeEvent methods listen. */
    @Override
    public void register(Object target) {
        // Forge also takes an instance, for its non-static methods; here a non-Class target throws
        // on this cast.
        for (Method m : ((Class<?>) target).getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(m.getModifiers())) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("Bad @SubscribeEvent method " + m);
            m.setAccessible(true);
            listeners.add(new Listener(m.getParameterTypes()[0], e -> {
                try {
                    m.invoke(null, e);
                } catch (ReflectiveOperationException ex) {
                    Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
                    if (cause instanceof RuntimeException re) throw re;
                    if (cause instanceof Error err) throw err;
                    throw new RuntimeException(cause);
                }
            }));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class) throw new IllegalArgumentException("Cannot find the event type of " + consumer);
        listeners.add(new Listener(type, e -> consumer.accept((T) e)));
    }

    @Override
    public boolean post(Event event) {
        // Runs in registration order without priorities, and later listeners still see a cancelled
        // event, which Forge skips unless receiveCanceled is set.
        for (Listener l : List.copyOf(listeners)) {
            if (l.type().isInstance(event)) l.call().accept(event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    /** Host only: a new game session starts with no listeners left from the last one. */
    public void clear() {
        listeners.clear();
    }
}
