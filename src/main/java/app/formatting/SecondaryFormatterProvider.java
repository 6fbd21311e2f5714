/*
 * Dagger factory that supplies AddressFormatter instances from the module's
 * createSecondaryFormatter. Each get call therefore builds a new formatter.
 */
package app.formatting;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SecondaryFormatterProvider implements Factory<AddressFormatter> {
    private final AddressFormatterModule module;

    public SecondaryFormatterProvider(AddressFormatterModule module) {
        this.module = module;
    }

    public static SecondaryFormatterProvider create(AddressFormatterModule module) {
        return new SecondaryFormatterProvider(module);
    }

    public static AddressFormatter provideSecondaryFormatter(AddressFormatterModule module) {
        // A null result from the module is rejected here with an exception instead of being handed
        // to the caller.
        return Preconditions.checkNotNullFromProvides(module.createSecondaryFormatter());
    }

    @Override
    public AddressFormatter get() {
        return provideSecondaryFormatter(module);
    }
}
