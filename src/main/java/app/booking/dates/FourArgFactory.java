/*
 * Builds a new MyLocationPresenter for Dagger on every get() from four providers, which supply the
 * CompositeKnot, StateFactory, PermissionRequester and SnackbarEventQueue in that order.
 */
package app.booking.dates;

import app.permission.PermissionRequester;
import app.permission.StateFactory;

import app.event.SnackbarEventQueue;

public final class FourArgFactory implements dagger.internal.Factory {
    private final dagger.internal.Provider firstProvider;
    private final dagger.internal.Provider secondProvider;
    private final dagger.internal.Provider thirdProvider;
    private final dagger.internal.Provider fourthProvider;

    public FourArgFactory(dagger.internal.Provider firstProvider, dagger.internal.Provider secondProvider, dagger.internal.Provider thirdProvider, dagger.internal.Provider fourthProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }

    public static FourArgFactory create(dagger.internal.Provider firstProvider, dagger.internal.Provider secondProvider, dagger.internal.Provider thirdProvider, dagger.internal.Provider fourthProvider) {
        return new FourArgFactory(firstProvider, secondProvider, thirdProvider, fourthProvider);
    }

    /**
     * Direct construction path used without providers; it forwards its four arguments unchanged to
     * the MyLocationPresenter constructor.
     */
    public static MyLocationPresenter createInstance(de.halfbit.knot3.CompositeKnot knot, StateFactory stateFactory, PermissionRequester permissionRequester, SnackbarEventQueue snackbarEventQueue) {
        return new MyLocationPresenter(knot, stateFactory, permissionRequester, snackbarEventQueue);
    }

    /**
     * Providers are queried first to fourth. A provider yielding the wrong type throws
     * ClassCastException at its cast, before the presenter is built and before any later provider
     * is called.
     */
    @Override
    public MyLocationPresenter get() {
        return createInstance(
                (de.halfbit.knot3.CompositeKnot) firstProvider.get(),
                (StateFactory) secondProvider.get(),
                (PermissionRequester) thirdProvider.get(),
                (SnackbarEventQueue) fourthProvider.get()
        );
    }
}
