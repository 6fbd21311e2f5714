/*
 * Dagger factory that builds a new TicketReminderShownSetter on each get, around the Preference
 * its provider returns.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;
import preferences.Preference;

public final class SettingsFactory implements Factory<TicketReminderShownSetter> {
    private final Provider<Preference> provider;

    /**
     * The raw Provider is stored unchecked; a wrong binding fails at the cast in get.
     */
    public SettingsFactory(Provider provider) {
        this.provider = provider;
    }

    public static SettingsFactory create(Provider provider) {
        return new SettingsFactory(provider);
    }

    public static TicketReminderShownSetter newInstance(Preference preference) {
        return new TicketReminderShownSetter(preference);
    }

    @Override
    public TicketReminderShownSetter get() {
        return newInstance((Preference) this.provider.get());
    }
}
