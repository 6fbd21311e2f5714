/*
 * Dagger factory that builds a MapStatePresenter from one CompositeKnot provider; each get call
 * fetches the knot and constructs a new presenter through newInstance, which callers can also use
 * directly.
 */
package app.booking.dates;

import dagger.internal.Factory;
import dagger.internal.Provider;
import de.halfbit.knot3.CompositeKnot;

public final class ConfigProvider implements Factory<MapStatePresenter> {
    private final Provider<CompositeKnot> clockProvider;

    public ConfigProvider(Provider<CompositeKnot> provider) {
        this.clockProvider = provider;
    }

    public static ConfigProvider create(Provider<CompositeKnot> provider) {
        return new ConfigProvider(provider);
    }

    public static MapStatePresenter newInstance(CompositeKnot knot) {
        return new MapStatePresenter(knot);
    }

    @Override
    public MapStatePresenter get() {
        return newInstance((CompositeKnot) this.clockProvider.get());
    }
}
