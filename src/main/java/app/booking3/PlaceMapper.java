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
     * Copies a venue into a point of interest. Only city, county, state and country are replaced
     * by empty strings when null.
     */
    private static final PointOfInterest buildPlace(Venue venue) {
        String id = venue.getId();
        String name = venue.getName();
        // Name, street, house number and postal code are not defaulted, so any null passes
        // straight into the address.
        String street = venue.getStreet();
        String houseNumber = venue.getHouseNumber();
        String postalCode = venue.getPostalCode();
        String city = venue.getCity();
        if (city == null) {
            city = "";
        }
        String county = venue.getCounty();
        if (county == null) {
            county = "";
        }
        String state = venue.getState();
        if (state == null) {
            state = "";
        }
        String country = venue.getCountry();
        if (country == null) {
            country = "";
        }
        PointOfInterest.Address address = new PointOfInterest.Address(
                name,
                street,
                houseNumber,
                postalCode,
                city,
                county,
                state,
                country
        );
        // Latitude comes first, then longitude, unlike the longitude-first vertex pairs in
        // PolygonContainment.
        GeoPoint location = new GeoPoint(venue.getLatitude(), venue.getLongitude());
        String description = venue.getDescription();
        PointOfInterest.PointOfInterestType type = toCategory(venue.getCategory());
        return new PointOfInterest(id, address, location, description, type);
    }

    /**
     * Each category maps one-to-one by name. A null category throws NullPointerException at the
     * switch. A category without a case here throws NoWhenBranchMatchedException.
     */
    private static final PointOfInterest.PointOfInterestType toCategory(Venue.Category category) {
        switch (category) {
            case DRUGSTORE:
                return PointOfInterest.PointOfInterestType.DRUGSTORE;
            case COFFEE:
                return PointOfInterest.PointOfInterestType.COFFEE;
            case WINEBAR:
                return PointOfInterest.PointOfInterestType.WINEBAR;
            case RESTAURANT:
                return PointOfInterest.PointOfInterestType.RESTAURANT;
            case HOSPITAL:
                return PointOfInterest.PointOfInterestType.HOSPITAL;
            case GROCERYSTORE:
                return PointOfInterest.PointOfInterestType.GROCERYSTORE;
            case HOTEL:
                return PointOfInterest.PointOfInterestType.HOTEL;
            case STATION:
                return PointOfInterest.PointOfInterestType.STATION;
            case TRAM:
                return PointOfInterest.PointOfInterestType.TRAM;
            case BUS:
                return PointOfInterest.PointOfInterestType.BUS;
            case TRAIN:
                return PointOfInterest.PointOfInterestType.TRAIN;
            case SHARING_STATION:
                return PointOfInterest.PointOfInterestType.SHARING_STATION;
            case OTHER:
                return PointOfInterest.PointOfInterestType.OTHER;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
