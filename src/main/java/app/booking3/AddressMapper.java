/*
 * Converts an Android geocoder Address, plus the GeoPoint it was looked up for, into a
 * MapSegment.ResolvedRideSetting; the public toAddress only forwards to the private builder.
 */
package app.booking3;

import android.location.Address;
import app.formatting.AddressFormatter;
import places.MapSegment;
import map.bounds.GeoPoint;

public abstract class AddressMapper {
    public static final MapSegment.ResolvedRideSetting toAddress(Address address, GeoPoint location, AddressFormatter addressFormatter) {
        return buildAddress(address, location, addressFormatter);
    }

    // The nulls are the fields the constructor would default.
    private static final MapSegment.ResolvedRideSetting buildAddress(Address address, GeoPoint location, AddressFormatter addressFormatter) {
        return new MapSegment.ResolvedRideSetting(
                location,
                addressFormatter.formatPostalAddress(address),
                address.getAddressLine(0),
                null,
                address.getPostalCode(),
                address.getLocality(),
                address.getAdminArea(),
                address.getCountryName(),
                null
        );
    }
}
