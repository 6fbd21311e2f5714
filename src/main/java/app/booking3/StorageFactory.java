/*
 * Dagger factory that builds a new PaymentReminderAcknowledger on each get, around the Preference
 * its provider returns.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;
import preferences.Preference;

public final class StorageFactory implements Factory<PaymentReminderAcknowledger> {
    private final Provider<Preference> provider;

    /**
     * The raw Provider is kept unchecked; a wrong binding fails at the cast in get.
     */
    public StorageFactory(Provider provider) {
        this.provider = provider;
    }

    public static StorageFactory create(Provider provider) {
        return new StorageFactory(provider);
    }

    public static PaymentReminderAcknowledger newInstance(Preference preference) {
        return new PaymentReminderAcknowledger(preference);
    }

    @Override
    public PaymentReminderAcknowledger get() {
        return newInstance((Preference) this.provider.get());
    }
}
