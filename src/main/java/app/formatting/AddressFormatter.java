/*
 * Contract for turning an api Location, or an Android postal Address, into display strings.
 */
package app.formatting;

import android.location.Address;

import api.models.Location;

public interface AddressFormatter {

    String formatSummary(Location address);

    String formatLocation(Location data);

    String formatPostalAddress(Address address);
}
