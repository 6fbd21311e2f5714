/*
 * Dagger factory that builds a new ProductAreaFilter on each get, wrapping the AreaMatcher its
 * provider supplies.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ResultFactory implements Factory<ProductAreaFilter> {
    private final Provider<AreaMatcher> provider;

    /**
     * The raw Provider is stored unchecked; a wrong binding fails only at the cast in get.
     */
    public ResultFactory(Provider provider) {
        this.provider = provider;
    }

    public static ResultFactory create(Provider provider) {
        return new ResultFactory(provider);
    }

    public static ProductAreaFilter newInstance(AreaMatcher areaPointChecker) {
        return new ProductAreaFilter(areaPointChecker);
    }

    @Override
    public ProductAreaFilter get() {
        return newInstance((AreaMatcher) this.provider.get());
    }
}
