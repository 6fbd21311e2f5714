/*
 * Dagger factory that builds a new PaymentMethodTypesFetcher on each get, using the SessionManager
 * from its single provider.
 */
package registration;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.bootstrap2.SessionManager;

public final class ChatFactory implements Factory<PaymentMethodTypesFetcher> {
    private final Provider provider;

    public ChatFactory(Provider provider) {
        this.provider = provider;
    }

    public static ChatFactory create(Provider provider) {
        return new ChatFactory(provider);
    }

    public static PaymentMethodTypesFetcher provideChat(SessionManager sessionManager) {
        return new PaymentMethodTypesFetcher(sessionManager);
    }

    @Override
    public PaymentMethodTypesFetcher get() {
        // The untyped provider value is cast to SessionManager, so a provider of another type
        // fails here with ClassCastException.
        return provideChat((SessionManager) provider.get());
    }
}
