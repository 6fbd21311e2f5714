/*
 * Dagger factory that builds a new ProductAvailabilityChecker on each get, handing it the
 * SuspendAction its provider returns at that moment.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;
import app.bootstrap.SuspendAction;

public final class MapFactory implements Factory<ProductAvailabilityChecker> {
    private final Provider<SuspendAction> provider;

    /**
     * Stores the raw Provider unchecked; the SuspendAction type is enforced only by the cast in
     * get.
     */
    public MapFactory(Provider provider) {
        this.provider = provider;
    }

    public static MapFactory create(Provider provider) {
        return new MapFactory(provider);
    }

    public static ProductAvailabilityChecker newInstance(SuspendAction getSelectedProductWithAreas) {
        return new ProductAvailabilityChecker(getSelectedProductWithAreas);
    }

    @Override
    public ProductAvailabilityChecker get() {
        return newInstance((SuspendAction) this.provider.get());
    }
}
