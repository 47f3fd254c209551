// Stand-in for mvvmhabit's Messenger (me.goldze.mvvmhabit.bus, not served): keeps, per recipient,
// the consumers registered under a token and message type, until the recipient is unregistered.
package me.goldze.mvvmhabit.bus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.goldze.mvvmhabit.binding.command.BindingConsumer;

/**
 * Registrations are only stored and removed; with no send, no consumer is ever called, whereas
 * mvvmhabit delivers messages by token and type.
 */
public class Messenger {
    private static final Messenger DEFAULT = new Messenger();

    private final List<Registration> registrations = new ArrayList<>();

    public static Messenger getDefault() {
        return DEFAULT;
    }

    public <T> void register(Object recipient, Object token, Class<T> tClass,
            BindingConsumer<T> action) {
        synchronized (registrations) {
            registrations.add(new Registration(recipient, token, tClass, action));
        }
    }

    public void unregister(Object recipient) {
        synchronized (registrations) {
            for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
                if (it.next().recipient == recipient) {
                    it.remove();
                }
            }
        }
    }

    private static final class Registration {
        final Object recipient;
        final Object token;
        final Class<?> type;
        final BindingConsumer<?> action;

        Registration(Object recipient, Object token, Class<?> type, BindingConsumer<?> action) {
            this.recipient = recipient;
            this.token = token;
            this.type = type;
            this.action = action;
        }
    }
}
