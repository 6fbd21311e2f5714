/*
 * Dagger factory that builds a new RegistrationDetailsLoader on each get. It takes a
 * SessionManager from the first provider and a GetUserProfileAction from the second.
 */
package registration;

import app.actions.GetUserProfileAction;
import dagger.internal.Factory;
import dagger.internal.Provider;

import app.bootstrap2.SessionManager;

public final class LogFactory implements Factory<RegistrationDetailsLoader> {
    private final Provider first;
    private final Provider second;

    public LogFactory(Provider first, Provider second) {
        this.first = first;
        this.second = second;
    }

    public static LogFactory create(Provider first, Provider second) {
        return new LogFactory(first, second);
    }

    public static RegistrationDetailsLoader provideLog(SessionManager sessionManager,
            GetUserProfileAction userProfileAction) {
        return new RegistrationDetailsLoader(sessionManager, userProfileAction);
    }

    @Override
    public RegistrationDetailsLoader get() {
        // The two providers must yield SessionManager then GetUserProfileAction; swapping them
        // fails at the casts with ClassCastException.
        return provideLog((SessionManager) first.get(), (GetUserProfileAction) second.get());
    }
}
