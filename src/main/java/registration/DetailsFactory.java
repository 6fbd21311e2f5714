/*
 * Dagger factory that builds a new PrivacyPolicyLoader on each get, from the AppSettings its
 * single provider supplies.
 */
package registration;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.AppSettings;

public final class DetailsFactory implements Factory<PrivacyPolicyLoader> {
    private final Provider provider;

    public DetailsFactory(Provider provider) {
        this.provider = provider;
    }

    public static DetailsFactory create(Provider provider) {
        return new DetailsFactory(provider);
    }

    public static PrivacyPolicyLoader provideDetails(AppSettings clientService) {
        return new PrivacyPolicyLoader(clientService);
    }

    @Override
    public PrivacyPolicyLoader get() {
        // The untyped provider value must be an AppSettings, or this cast throws
        // ClassCastException.
        return provideDetails((AppSettings) provider.get());
    }
}
