/*
 * Dagger factory that builds a new ReminderConstraintChecker on each get, around the Preference
 * its provider returns.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;
import preferences.Preference;

public final class PreferencesFactory implements Factory<ReminderConstraintChecker> {
    private final Provider<Preference> provider;

    /**
     * The raw Provider is stored unchecked; a wrong binding fails only at the cast in get.
     */
    public PreferencesFactory(Provider provider) {
        this.provider = provider;
    }

    public static PreferencesFactory create(Provider provider) {
        return new PreferencesFactory(provider);
    }

    public static ReminderConstraintChecker newInstance(Preference preference) {
        return new ReminderConstraintChecker(preference);
    }

    @Override
    public ReminderConstraintChecker get() {
        return newInstance((Preference) this.provider.get());
    }
}
