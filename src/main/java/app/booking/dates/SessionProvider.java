/*
 * Dagger factory that assembles a Session from five providers: CompositeKnot, SelectionPredicate,
 * ResultCallback, SnackbarEventQueue and CompositeDisposable. create and the constructor take them
 * in that order. get pulls one value from each and passes them to newInstance, so every get call
 * yields a new Session.
 */
package app.booking.dates;

import app.event.SnackbarEventQueue;
import dagger.internal.Factory;
import dagger.internal.Provider;
import de.halfbit.knot3.CompositeKnot;
import app.booking3.ResultCallback;
import app.booking3.SelectionPredicate;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class SessionProvider implements Factory<Session> {
    private final Provider<CompositeKnot> repositoryProvider;
    private final Provider<ResultCallback> stopProvider;
    private final Provider<CompositeDisposable> configProvider;
    private final Provider<SelectionPredicate> clockProvider;
    private final Provider<SnackbarEventQueue> ticketProvider;

    /**
     * Field names do not follow the parameter order: provider2 goes to clockProvider, provider3 to
     * stopProvider, provider4 to ticketProvider and provider5 to configProvider. All five types
     * differ, so a mismatched assignment fails to compile.
     */
    public SessionProvider(Provider<CompositeKnot> provider, Provider<SelectionPredicate> provider2, Provider<ResultCallback> provider3, Provider<SnackbarEventQueue> provider4, Provider<CompositeDisposable> provider5) {
        this.repositoryProvider = provider;
        this.clockProvider = provider2;
        this.stopProvider = provider3;
        this.ticketProvider = provider4;
        this.configProvider = provider5;
    }

    public static SessionProvider create(Provider<CompositeKnot> provider, Provider<SelectionPredicate> provider2, Provider<ResultCallback> provider3, Provider<SnackbarEventQueue> provider4, Provider<CompositeDisposable> provider5) {
        return new SessionProvider(provider, provider2, provider3, provider4, provider5);
    }

    public static Session newInstance(CompositeKnot knot, SelectionPredicate selectionPredicate, ResultCallback resultCallback, SnackbarEventQueue snackbarEventQueue, CompositeDisposable compositeDisposable) {
        return new Session(knot, selectionPredicate, resultCallback, snackbarEventQueue, compositeDisposable);
    }

    @Override
    public Session get() {
        return newInstance((CompositeKnot) this.repositoryProvider.get(), (SelectionPredicate) this.clockProvider.get(), (ResultCallback) this.stopProvider.get(), (SnackbarEventQueue) this.ticketProvider.get(), (CompositeDisposable) this.configProvider.get());
    }
}
