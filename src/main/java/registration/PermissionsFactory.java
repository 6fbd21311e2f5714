/*
 * Dagger factory that builds a new PaymentsLoader on each get. It passes the values of its three
 * providers in order: a SessionManager, a SuspendingAction and a CloseIntent.
 */
package registration;

import dagger.internal.Factory;
import dagger.internal.Provider;

import marketing.CloseIntent;
import app.bootstrap2.SessionManager;

public final class PermissionsFactory implements Factory<PaymentsLoader> {
    private final Provider first;
    private final Provider second;
    private final Provider third;

    public PermissionsFactory(Provider first, Provider second, Provider third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static PermissionsFactory create(Provider first, Provider second, Provider third) {
        return new PermissionsFactory(first, second, third);
    }

    public static PaymentsLoader providePermissions(SessionManager sessionManager,
            SuspendingAction suspendingAction, CloseIntent closeIntent) {
        return new PaymentsLoader(sessionManager, suspendingAction, closeIntent);
    }

    @Override
    public PaymentsLoader get() {
        // first, second and third must supply SessionManager, SuspendingAction and CloseIntent in
        // that order. A provider of the wrong type fails at its cast with ClassCastException.
        return providePermissions((SessionManager) first.get(), (SuspendingAction) second.get(),
                (CloseIntent) third.get());
    }
}
