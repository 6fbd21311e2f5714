package app.booking.dates;

import dagger.internal.Factory;
import dagger.internal.Provider;
import app.knot.Knot;

/**
 * Dagger factory for MapStatePresenter. Each get() creates a new presenter over the Knot currently
 * supplied.
 */
public final class ConfigProvider implements Factory<MapStatePresenter> {
    private final Provider<Knot> clockProvider;

    public ConfigProvider(Provider<Knot> provider) {
        this.clockProvider = provider;
    }

    public static ConfigProvider create(Provider<Knot> provider) {
        return new ConfigProvider(provider);
    }

    public static MapStatePresenter newInstance(Knot knot) {
        return new MapStatePresenter(knot);
    }

    @Override
    public MapStatePresenter get() {
        return newInstance((Knot) this.clockProvider.get());
    }
}
