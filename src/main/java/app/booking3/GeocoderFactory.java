/*
 * Dagger factory that builds a new ReverseGeocoder from an Android Geocoder and an
 * AddressFormatter, asking both providers on every get.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;
import android.location.Geocoder;
import app.formatting.AddressFormatter;

public final class GeocoderFactory implements Factory<ReverseGeocoder> {
    private final Provider<Geocoder> providerA;
    private final Provider<AddressFormatter> providerB;

    /**
     * The first provider must yield the Geocoder and the second the AddressFormatter; the raw
     * types are stored unchecked, so swapping them fails only at the casts in get.
     */
    public GeocoderFactory(Provider provider, Provider provider2) {
        this.providerA = provider;
        this.providerB = provider2;
    }

    public static GeocoderFactory create(Provider provider, Provider provider2) {
        return new GeocoderFactory(provider, provider2);
    }

    public static ReverseGeocoder newInstance(Geocoder geocoder, AddressFormatter addressFormatter) {
        return new ReverseGeocoder(geocoder, addressFormatter);
    }

    @Override
    public ReverseGeocoder get() {
        return newInstance((Geocoder) this.providerA.get(), (AddressFormatter) this.providerB.get());
    }
}
