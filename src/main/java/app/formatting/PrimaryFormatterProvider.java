/*
 * Dagger factory that supplies PrimaryFormatter instances. Each get call goes through the module's
 * createPrimaryFormatter, which builds a new formatter every time.
 */
package app.formatting;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PrimaryFormatterProvider implements Factory<PrimaryFormatter> {
    private final AddressFormatterModule module;

    public PrimaryFormatterProvider(AddressFormatterModule module) {
        this.module = module;
    }

    public static PrimaryFormatterProvider create(AddressFormatterModule module) {
        return new PrimaryFormatterProvider(module);
    }

    public static PrimaryFormatter providePrimaryFormatter(AddressFormatterModule module) {
        // checkNotNullFromProvides throws if the module returns null, so callers of get never
        // receive a null formatter.
        return Preconditions.checkNotNullFromProvides(module.createPrimaryFormatter());
    }

    @Override
    public PrimaryFormatter get() {
        return providePrimaryFormatter(module);
    }
}
