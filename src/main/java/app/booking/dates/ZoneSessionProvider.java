/*
 * Dagger factory that assembles a ZoneSession from six providers: CompositeKnot, SuspendAction,
 * VoidAction, two SnackbarEventQueue providers and CompositeDisposable. Each get call reads every
 * provider once and hands the values to newInstance, so each call yields a new ZoneSession.
 */
package app.booking.dates;

import app.event.SnackbarEventQueue;
import dagger.internal.Factory;
import dagger.internal.Provider;
import de.halfbit.knot3.CompositeKnot;
import app.bootstrap.SuspendAction;
import app.booking3.VoidAction;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class ZoneSessionProvider implements Factory<ZoneSession> {
    private final Provider<CompositeKnot> repositoryProvider;
    private final Provider<SuspendAction> vehicleProvider;
    private final Provider<CompositeDisposable> configProvider;
    private final Provider<VoidAction> stopProvider;
    private final Provider<SnackbarEventQueue> clockProvider;
    private final Provider<SnackbarEventQueue> ticketProvider;

    /**
     * The two SnackbarEventQueue providers share a type, so swapping provider4 and provider5 would
     * still compile. provider4 must go to clockProvider and provider5 to ticketProvider to keep
     * their positions in newInstance.
     */
    public ZoneSessionProvider(Provider<CompositeKnot> provider, Provider<SuspendAction> provider2, Provider<VoidAction> provider3, Provider<SnackbarEventQueue> provider4, Provider<SnackbarEventQueue> provider5, Provider<CompositeDisposable> provider6) {
        this.repositoryProvider = provider;
        this.vehicleProvider = provider2;
        this.stopProvider = provider3;
        this.clockProvider = provider4;
        this.ticketProvider = provider5;
        this.configProvider = provider6;
    }

    public static ZoneSessionProvider create(Provider<CompositeKnot> provider, Provider<SuspendAction> provider2, Provider<VoidAction> provider3, Provider<SnackbarEventQueue> provider4, Provider<SnackbarEventQueue> provider5, Provider<CompositeDisposable> provider6) {
        return new ZoneSessionProvider(provider, provider2, provider3, provider4, provider5, provider6);
    }

    public static ZoneSession newInstance(CompositeKnot knot, SuspendAction suspendAction, VoidAction voidAction, SnackbarEventQueue snackbarEventQueue, SnackbarEventQueue snackbarEventQueue2, CompositeDisposable compositeDisposable) {
        return new ZoneSession(knot, suspendAction, voidAction, snackbarEventQueue, snackbarEventQueue2, compositeDisposable);
    }

    @Override
    public ZoneSession get() {
        // clockProvider's queue is passed before ticketProvider's, matching the fourth and fifth
        // ZoneSession constructor arguments; configProvider supplies the CompositeDisposable last.
        return newInstance((CompositeKnot) this.repositoryProvider.get(), (SuspendAction) this.vehicleProvider.get(), (VoidAction) this.stopProvider.get(), (SnackbarEventQueue) this.clockProvider.get(), (SnackbarEventQueue) this.ticketProvider.get(), (CompositeDisposable) this.configProvider.get());
    }
}
