package app.booking.dates;

import app.provider.DrawerRepository;

import app.marketing.messages.StreamMarketingMessagesAction;

/**
 * Creates a new DrawerLockHandler per get(). Providers must be passed in constructor order:
 * configuration, repository, action.
 */
public final class ThreeArgFactory implements di.Factory {
    private final di.Provider firstProvider;
    private final di.Provider secondProvider;
    private final di.Provider thirdProvider;

    public ThreeArgFactory(di.Provider firstProvider, di.Provider secondProvider, di.Provider thirdProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    public static ThreeArgFactory create(di.Provider firstProvider, di.Provider secondProvider, di.Provider thirdProvider) {
        return new ThreeArgFactory(firstProvider, secondProvider, thirdProvider);
    }

    public static DrawerLockHandler createInstance(de.halfbit.knot3.CompositeKnot configuration, DrawerRepository repository, StreamMarketingMessagesAction action) {
        return new DrawerLockHandler(configuration, repository, action);
    }

    @Override
    public DrawerLockHandler get() {
        // Arguments are evaluated left to right, so providers are queried first to third. A
        // provider of the wrong type throws ClassCastException here.
        return createInstance(
                (de.halfbit.knot3.CompositeKnot) firstProvider.get(),
                (DrawerRepository) secondProvider.get(),
                (StreamMarketingMessagesAction) thirdProvider.get()
        );
    }
}
