/*
 * Dagger factory for RideStateFeature: each get call reads the DatabaseStore from its single
 * provider and constructs a new feature through newInstance.
 */
package app.booking.dates;

import dagger.internal.Factory;
import dagger.internal.Provider;
import app.ride3.DatabaseStore;

public final class RideProvider implements Factory<RideStateFeature> {
    private final Provider<DatabaseStore> clockProvider;

    public RideProvider(Provider<DatabaseStore> provider) {
        this.clockProvider = provider;
    }

    public static RideProvider create(Provider<DatabaseStore> provider) {
        return new RideProvider(provider);
    }

    public static RideStateFeature newInstance(DatabaseStore databaseStore) {
        return new RideStateFeature(databaseStore);
    }

    @Override
    public RideStateFeature get() {
        return newInstance((DatabaseStore) this.clockProvider.get());
    }
}
