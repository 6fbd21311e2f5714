/*
 * Dagger factory with a single provider; the static createInstance builds a SearchFeature directly
 * when the CompositeKnot is already at hand.
 */
package app.booking.dates;

/**
 * Each get() builds a new SearchFeature from the de.halfbit.knot3.CompositeKnot the provider supplies.
 */
public final class SearchFeatureFactory implements dagger.internal.Factory {
    private final dagger.internal.Provider provider;

    public SearchFeatureFactory(dagger.internal.Provider provider) {
        this.provider = provider;
    }

    /**
     * Static alias for the constructor; the provider is stored, not called.
     */
    public static SearchFeatureFactory create(dagger.internal.Provider provider) {
        return new SearchFeatureFactory(provider);
    }

    public static SearchFeature createInstance(de.halfbit.knot3.CompositeKnot configuration) {
        return new SearchFeature(configuration);
    }

    /**
     * The cast throws ClassCastException when the provider yields another type, while a null value
     * passes through.
     */
    @Override
    public SearchFeature get() {
        return createInstance((de.halfbit.knot3.CompositeKnot) provider.get());
    }
}
