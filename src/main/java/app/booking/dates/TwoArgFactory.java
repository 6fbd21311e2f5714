/*
 * Builds a new PassengerAreaFlows for Dagger on each get() from a CompositeKnot and an AreaSource
 * supplied by two providers.
 */
package app.booking.dates;

import app.booking3.AreaSource;

public final class TwoArgFactory implements dagger.internal.Factory {
    private final dagger.internal.Provider firstProvider;
    private final dagger.internal.Provider secondProvider;

    public TwoArgFactory(dagger.internal.Provider firstProvider, dagger.internal.Provider secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    /**
     * Static alias for the constructor; it stores the providers without calling them.
     */
    public static TwoArgFactory create(dagger.internal.Provider firstProvider, dagger.internal.Provider secondProvider) {
        return new TwoArgFactory(firstProvider, secondProvider);
    }

    /**
     * Direct construction path; the parameter named cache receives the AreaSource and is forwarded
     * unchanged as the second constructor argument.
     */
    public static PassengerAreaFlows createInstance(de.halfbit.knot3.CompositeKnot configuration, AreaSource cache) {
        return new PassengerAreaFlows(configuration, cache);
    }

    @Override
    public PassengerAreaFlows get() {
        // The first provider must yield a de.halfbit.knot3.CompositeKnot and the second an AreaSource. A mismatch fails
        // here with ClassCastException.
        return createInstance((de.halfbit.knot3.CompositeKnot) firstProvider.get(), (AreaSource) secondProvider.get());
    }
}
