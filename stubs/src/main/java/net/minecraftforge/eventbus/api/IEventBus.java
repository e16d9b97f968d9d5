package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Stand-in for Forge's event bus (a class here, an interface in Forge): posts each event to the listeners of its type. */
public class IEventBus {

    private final List<Consumer<Object>> listeners = new ArrayList<>();

    /** Registers the @SubscribeEvent methods of an object, or the static ones of a class. */
    public void register(Object target) {
        Class<?> type = target instanceof Class<?> c ? c : target.getClass();
        for (Method method : type.getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class)
                    && Modifier.isStatic(method.getModifiers()) == (target instanceof Class<?>)) {
                Class<?> eventType = method.getParameterTypes()[0];
                listeners.add(event -> {
                    if (eventType.isInstance(event)) {
                        try {
                            method.invoke(target, event);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e.getCause());
                        }
                    }
                });
            }
        }
    }

    /**
     * Adds a listener whose event type is its parameter's. A lambda's parameter type cannot be read, so an event
     * is offered to it and a cast refused by the lambda itself means the event is not of its type.
     */
    @SuppressWarnings("unchecked")
    public <T> void addListener(Consumer<T> listener) {
        listeners.add(event -> {
            try {
                ((Consumer<Object>) listener).accept(event);
            } catch (ClassCastException e) {
                String thrower = e.getStackTrace()[0].getClassName();
                if (!thrower.equals(IEventBus.class.getName()) && !thrower.contains("$$Lambda")) {
                    throw e;
                }
            }
        });
    }

    /**
     * Returns nothing and ignores priority and cancellation here; Forge's post returns whether a
     * cancelable event was canceled and calls listeners by priority.
     */
    public void post(Object event) {
        for (Consumer<Object> listener : List.copyOf(listeners)) {
            listener.accept(event);
        }
    }
}
