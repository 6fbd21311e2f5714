/*
 * Dagger factory that, on each get call, creates a new DialogEventsHolder around the
 * SnackbarEventQueue pulled from its single provider; newInstance does the construction and can be
 * called directly with a queue.
 */
package app.booking.dates;

import app.event.SnackbarEventQueue;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CardProvider implements Factory<DialogEventsHolder> {
    private final Provider<SnackbarEventQueue> clockProvider;

    public CardProvider(Provider<SnackbarEventQueue> provider) {
        this.clockProvider = provider;
    }

    public static CardProvider create(Provider<SnackbarEventQueue> provider) {
        return new CardProvider(provider);
    }

    public static DialogEventsHolder newInstance(SnackbarEventQueue snackbarEventQueue) {
        return new DialogEventsHolder(snackbarEventQueue);
    }

    @Override
    public DialogEventsHolder get() {
        return newInstance((SnackbarEventQueue) this.clockProvider.get());
    }
}
