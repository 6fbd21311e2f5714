/*
 * Dagger factory for ReverseGeocodeFeature: each get call takes the LocationMapper from its one
 * provider and passes it to newInstance, which constructs a new feature.
 */
package app.booking.dates;

import dagger.internal.Factory;
import dagger.internal.Provider;
import app.booking3.LocationMapper;

public final class ReceiptProvider implements Factory<ReverseGeocodeFeature> {
    private final Provider<LocationMapper> clockProvider;

    public ReceiptProvider(Provider<LocationMapper> provider) {
        this.clockProvider = provider;
    }

    public static ReceiptProvider create(Provider<LocationMapper> provider) {
        return new ReceiptProvider(provider);
    }

    public static ReverseGeocodeFeature newInstance(LocationMapper locationMapper) {
        return new ReverseGeocodeFeature(locationMapper);
    }

    @Override
    public ReverseGeocodeFeature get() {
        return newInstance((LocationMapper) this.clockProvider.get());
    }
}
