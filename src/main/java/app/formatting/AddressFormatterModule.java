/*
 * Builds address formatters; each call returns a new AddressFormatterImpl, typed as
 * PrimaryFormatter or AddressFormatter.
 */
package app.formatting;

public final class AddressFormatterModule {
    public final PrimaryFormatter createPrimaryFormatter() {
        return new AddressFormatterImpl();
    }

    public final AddressFormatter createSecondaryFormatter() {
        return new AddressFormatterImpl();
    }
}
