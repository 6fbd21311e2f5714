/*
 * Dagger factory that builds a new TimePickerConfigFactory on each get, around the TimeProvider2
 * from its provider.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;
import app.time.TimeProvider2;

public final class RepositoryFactory implements Factory<TimePickerConfigFactory> {
    private final Provider<TimeProvider2> provider;

    /**
     * The raw Provider is kept unchecked; a wrong binding fails at the cast in get.
     */
    public RepositoryFactory(Provider provider) {
        this.provider = provider;
    }

    public static RepositoryFactory create(Provider provider) {
        return new RepositoryFactory(provider);
    }

    public static TimePickerConfigFactory newInstance(TimeProvider2 timeProvider) {
        return new TimePickerConfigFactory(timeProvider);
    }

    @Override
    public TimePickerConfigFactory get() {
        return newInstance((TimeProvider2) this.provider.get());
    }
}
