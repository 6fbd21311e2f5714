/*
 * Contract that turns a list of Product entries plus a ride options string into ProductMarker
 * entries.
 */
package app.booking3;

import app.booking.model.Product;
import app.booking.model.ProductMarker;

import java.util.List;

public interface ListFilter {
    List<ProductMarker> filter(List<Product> availability, String rideOptions);
}
