/*
 * Maps an API Venue into a PointOfInterest. The text fields and the open flag go into
 * PointOfInterest.Details, latitude and longitude become a GeoPoint, and the venue category is
 * translated case by case into PointOfInterest.Type. The public toPlace only forwards to the
 * private builder.
 */
package app.booking3;

import api.models.Venue;
import places.PointOfInterest;
import map.bounds.GeoPoint;

import kotlin.NoWhenBranchMatchedException;

public abstract class PlaceMapper {
    public static final PointOfInterest toPlace(Venue venue) {
        return buildPlace(venue);
    }

    /**
     * Copies a venue into a point of interest. Only city, state and country are replaced by empty
     * strings when null.
     */
    private static final PointOfInterest buildPlace(Venue venue) {
        String id = venue.getId();
        String name = venue.getName();
        String street = venue.getStreet();
        String houseNumber = venue.getHouseNumber();
        String postalCode = venue.getPostalCode();
        String city = venue.getCity();
        if (city == null) {
            city = "";
        }
        String state = venue.getState();
        if (state == null) {
            state = "";
        }
        String country = venue.getCountry();
        if (country == null) {
            country = "";
        }
        // The Details arguments follow a different order from the reads above: name, city, street,
        // house number, open flag, postal code, state, country. Keep this order when Details
        // changes, because swapping two String arguments still compiles.
        PointOfInterest.Details details = new PointOfInterest.Details(
                name,
                city,
                street,
                houseNumber,
                venue.isOpen(),
                postalCode,
                state,
                country
        );
        // GeoPoint takes latitude first, then longitude.
        GeoPoint location = new GeoPoint(venue.getLatitude(), venue.getLongitude());
        PointOfInterest.Type type = toCategory(venue.getCategory());
        // The id and the product id come straight from the venue without any check.
        return new PointOfInterest(id, details, location, venue.getProductId(), type);
    }

    private static final PointOfInterest.Type toCategory(Venue.Category category) {
        // If category is null, this switch throws a NullPointerException before any case is
        // tested.
        switch (category) {
            case DRUGSTORE:
                return PointOfInterest.Type.DRUGSTORE;
            case COFFEE:
                return PointOfInterest.Type.COFFEE;
            case WINEBAR:
                return PointOfInterest.Type.WINEBAR;
            case RESTAURANT:
                return PointOfInterest.Type.RESTAURANT;
            case HOSPITAL:
                return PointOfInterest.Type.HOSPITAL;
            case GROCERYSTORE:
                return PointOfInterest.Type.GROCERYSTORE;
            case HOTEL:
                return PointOfInterest.Type.HOTEL;
            case STATION:
                return PointOfInterest.Type.STATION;
            case TRAM:
                return PointOfInterest.Type.TRAM;
            case BUS:
                return PointOfInterest.Type.BUS;
            case TRAIN:
                return PointOfInterest.Type.TRAIN;
            case SHARING_STATION:
                return PointOfInterest.Type.SHARING_STATION;
            case OTHER:
                return PointOfInterest.Type.OTHER;
            // Reached for any Venue.Category constant that has no case above, so a new category
            // added there makes mapping throw until a case is added here.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
