/*
 * Dagger factory that reads the current Locale from ConfigAccessor.getLocale() on every get(),
 * without caching, so a change in the accessor shows up at the next injection. A null locale
 * throws NullPointerException.
 */
package app.settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Locale;

public final class LocaleProvider implements Factory<Locale> {
    private final ConfigAccessor settings;

    public LocaleProvider(ConfigAccessor configAccessor) {
        this.settings = configAccessor;
    }

    public static LocaleProvider create(ConfigAccessor configAccessor) {
        return new LocaleProvider(configAccessor);
    }

    public static Locale provideLocale(ConfigAccessor configAccessor) {
        return (Locale) Preconditions.checkNotNullFromProvides(configAccessor.getLocale());
    }

    @Override
    public Locale get() {
        return provideLocale(this.settings);
    }
}
