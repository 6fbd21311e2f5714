package app.formatting;

import android.location.Address;

import api.models.AddressData;
import api.models.ApiAddress;

/**
 * Formats three distinct input types: API summaries, address data and platform Address objects.
 */
public interface AddressFormatter {

    String formatSummary(ApiAddress address);

    String formatLocation(AddressData data);

    String formatPostalAddress(Address address);
}
