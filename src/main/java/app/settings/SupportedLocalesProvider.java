/*
 * Dagger factory for the supported-locale set. On every get() it reads
 * ConfigAccessor.getFeatureFlags() and casts the result to Set<Locale> without checking the
 * element type.
 */
package app.settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Locale;
import java.util.Set;

public final class SupportedLocalesProvider implements Factory<Set<Locale>> {
    private final ConfigAccessor settings;

    public SupportedLocalesProvider(ConfigAccessor configAccessor) {
        this.settings = configAccessor;
    }

    public static SupportedLocalesProvider create(ConfigAccessor configAccessor) {
        return new SupportedLocalesProvider(configAccessor);
    }

    public static Set<Locale> provideSupportedLocales(ConfigAccessor configAccessor) {
        // A null value throws NullPointerException from checkNotNullFromProvides.
        return (Set) Preconditions.checkNotNullFromProvides(configAccessor.getFeatureFlags());
    }

    @Override
    public Set<Locale> get() {
        return provideSupportedLocales(this.settings);
    }
}
