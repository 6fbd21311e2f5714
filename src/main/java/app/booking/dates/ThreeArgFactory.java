/*
 * Builds a new DrawerLockHandler for Dagger on each get() from a CompositeKnot, a DrawerRepository
 * and a StreamMarketingMessagesAction, taken from three providers in that order.
 */
package app.booking.dates;

import app.provider.DrawerRepository;

import app.marketing.messages.StreamMarketingMessagesAction;

public final class ThreeArgFactory implements dagger.internal.Factory {
    private final dagger.internal.Provider firstProvider;
    private final dagger.internal.Provider secondProvider;
    private final dagger.internal.Provider thirdProvider;

    public ThreeArgFactory(dagger.internal.Provider firstProvider, dagger.internal.Provider secondProvider, dagger.internal.Provider thirdProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    public static ThreeArgFactory create(dagger.internal.Provider firstProvider, dagger.internal.Provider secondProvider, dagger.internal.Provider thirdProvider) {
        return new ThreeArgFactory(firstProvider, secondProvider, thirdProvider);
    }

    /**
     * Direct construction path that forwards its three arguments to DrawerLockHandler in the same
     * order.
     */
    public static DrawerLockHandler createInstance(de.halfbit.knot3.CompositeKnot configuration, DrawerRepository repository, StreamMarketingMessagesAction action) {
        return new DrawerLockHandler(configuration, repository, action);
    }

    /**
     * A provider bound to the wrong type throws ClassCastException at its cast, and the providers
     * after it are not called.
     */
    @Override
    public DrawerLockHandler get() {
        return createInstance(
                (de.halfbit.knot3.CompositeKnot) firstProvider.get(),
                (DrawerRepository) secondProvider.get(),
                (StreamMarketingMessagesAction) thirdProvider.get()
        );
    }
}
