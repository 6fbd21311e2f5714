/*
 * Models the ride creation states as immutable Java classes. A Ready state holds the route ends'
 * bounds, a boxed zoom, the current step and the points of interest. Every step class keeps its
 * destination in the shared PassengerAreaStatus base, so RouteStateUtils can read the route's end
 * from any step. All fields are final, so a change means building a new instance. Each
 * copy$default does that by running every constructor argument through pick, using one mask bit
 * per constructor parameter in that constructor's own order.
 */
package app.booking.dates;

import api.models.BookedSolution;
import api.product.mapping.BookingTime;
import app.booking.model.BookingValidity;
import app.booking.model.EldeZo;
import app.booking.model.PassengerSelectionResult;
import app.booking.model.PointsOfInterestData;
import app.booking.model.Product;
import app.booking.model.RideOptionsData;
import app.booking.model.TimePickerConfig;
import app.booking2.ConfirmationState;
import com.dormeria.lib.api.v1.models.ApiBoundingBox;
import com.dormeria.lib.api.v1.models.ApiProduct;
import java.util.List;
import map.bounds.GeoPoint;
import map.viewport.MapViewport;
import places.MapSegment;

/**
 * The ride creation tree RideStateMapperKt was written for (another version of app.booking.model's
 * RideState and PassengerAreaStatus): a Ready state holds the step (its status), the area bounds
 * of the route's ends and the zoom of the map area. Each class's copy$default is Kotlin's data
 * class copy with defaults: a set mask bit keeps the receiver's field, a clear one takes the value
 * given.
 */
public final class MapListingTree {

    /**
     * The private constructor keeps this holder of nested types and the static pick helper from
     * being instantiated.
     */
    private MapListingTree() {
    }

    /**
     * Tests bit number bit of mask. For example, mask 5 (binary 101) with bit 2 gives the kept
     * value, and with bit 1 gives the given one. Because mask is an int, bits 0 to 31 are usable;
     * the largest bit used here is 12. Primitive arguments are boxed on the way in and unboxed by
     * the constructor they feed.
     */
    private static <T> T pick(int mask, int bit, T kept, T given) {
        return (mask & (1 << bit)) != 0 ? kept : given;
    }

    /** The bounding boxes of the areas at the route's origin and destination. */
    public static final class AreaBounds {
        /**
         * Both boxes are stored as given; no null or consistency check is made.
         */
        private final ApiBoundingBox originBoundingBox;
        private final ApiBoundingBox destinationBoundingBox;

        public AreaBounds(ApiBoundingBox originBoundingBox, ApiBoundingBox destinationBoundingBox) {
            this.originBoundingBox = originBoundingBox;
            this.destinationBoundingBox = destinationBoundingBox;
        }

        public ApiBoundingBox getOriginBoundingBox() {
            return originBoundingBox;
        }

        public ApiBoundingBox getDestinationBoundingBox() {
            return destinationBoundingBox;
        }
    }

    /**
     * Ready is the only subclass declared in this class.
     */
    public abstract static class RideState {

        public static final class Ready extends RideState {
            private final AreaBounds areaBounds;
            /**
             * Boxed Float, so a Ready may hold no zoom at all (null), unlike RideDraftLoaded's
             * primitive float.
             */
            private final Float mapAreaOptions;
            private final PassengerAreaStatus status;
            private final PointsOfInterestData pointsOfInterestData;

            /**
             * Stores its arguments without checks; a null status is accepted here.
             */
            public Ready(AreaBounds areaBounds, Float mapAreaOptions, PassengerAreaStatus status, PointsOfInterestData pointsOfInterestData) {
                this.areaBounds = areaBounds;
                this.mapAreaOptions = mapAreaOptions;
                this.status = status;
                this.pointsOfInterestData = pointsOfInterestData;
            }

            public AreaBounds getAreaBounds() {
                return areaBounds;
            }

            public Float getMapAreaOptions() {
                return mapAreaOptions;
            }

            public PassengerAreaStatus getStatus() {
                return status;
            }

            /**
             * Bits are areaBounds 0, mapAreaOptions 1, status 2, pointsOfInterestData 3. To
             * replace only the status, pass mask 11 (binary 1011): bits 0, 1 and 3 keep their
             * fields from s, and bit 2 is clear, so the given status is used.
             */
            public static Ready copy$default(Ready s, AreaBounds areaBounds, Float mapAreaOptions, PassengerAreaStatus status, PointsOfInterestData pointsOfInterestData, int mask, Object unused) {
                return new Ready(pick(mask, 0, s.areaBounds, areaBounds), pick(mask, 1, s.mapAreaOptions, mapAreaOptions),
                        pick(mask, 2, s.status, status), pick(mask, 3, s.pointsOfInterestData, pointsOfInterestData));
            }
        }
    }

    /** The step of ride creation; each holds the destination set so far (null while none). */
    public abstract static class PassengerAreaStatus {
        /**
         * Package-private and final, so the subclasses' copy$default methods and getEndLatLng read
         * it directly; it is set only through the constructors.
         */
        final MapSegment destination;

        /**
         * Package-private, so new step kinds can only be declared inside this package.
         */
        PassengerAreaStatus(MapSegment destination) {
            this.destination = destination;
        }

        /** Product selection: the products and the areas they serve. */
        public static final class FinishedStep extends PassengerAreaStatus {
            /**
             * Products here are the API products, while areas are the app's Product values; only
             * areas has a getter.
             */
            private final MapSegment origin;
            private final List<ApiProduct> products;
            private final List<Product> areas;
            private final MapViewport viewport;

            public FinishedStep(MapSegment origin, MapSegment destination, List<ApiProduct> products, List<Product> areas, MapViewport viewport) {
                super(destination);
                this.origin = origin;
                this.products = products;
                this.areas = areas;
                this.viewport = viewport;
            }

            public List<Product> getAreas() {
                return areas;
            }

            /**
             * Bits are origin 0, destination 1, products 2, areas 3, viewport 4. To re-centre only
             * the map, pass mask 15 (binary 01111): bits 0 to 3 keep the old values and bit 4
             * takes the given viewport.
             */
            public static FinishedStep copy$default(FinishedStep s, MapSegment origin, MapSegment destination, List<ApiProduct> products, List<Product> areas, MapViewport viewport, int mask, Object unused) {
                return new FinishedStep(pick(mask, 0, s.origin, origin), pick(mask, 1, s.destination, destination),
                        pick(mask, 2, s.products, products), pick(mask, 3, s.areas, areas), pick(mask, 4, s.viewport, viewport));
            }
        }

        /** Time selection before the route is set; the confirmation holds the segment picked. */
        public static final class ScheduledRideDraft extends PassengerAreaStatus {
            private final ApiProduct product;
            /**
             * The time is held as a ConfirmationState, the same type as confirmation, so the two
             * can only be told apart by position.
             */
            private final ConfirmationState bookingTime;
            private final MapSegment origin;
            private final MapViewport viewport;
            private final PassengerSelectionResult passengerSelection;
            private final ConfirmationState confirmation;

            /**
             * Destination is the fourth parameter and goes to the base class; the other six are
             * stored here.
             */
            public ScheduledRideDraft(ApiProduct product, ConfirmationState bookingTime, MapSegment origin, MapSegment destination, MapViewport viewport,
                                      PassengerSelectionResult passengerSelection, ConfirmationState confirmation) {
                super(destination);
                this.product = product;
                this.bookingTime = bookingTime;
                this.origin = origin;
                this.viewport = viewport;
                this.passengerSelection = passengerSelection;
                this.confirmation = confirmation;
            }

            public MapViewport getViewport() {
                return viewport;
            }

            public ConfirmationState getConfirmation() {
                return confirmation;
            }

            public static ScheduledRideDraft copy$default(ScheduledRideDraft s, ApiProduct product, ConfirmationState bookingTime, MapSegment origin, MapSegment destination,
                                                          MapViewport viewport, PassengerSelectionResult passengerSelection, ConfirmationState confirmation, int mask, Object unused) {
                // Seven bits, 0 to 6, in constructor order, with destination at bit 3. Changing
                // only confirmation means mask 63 (bits 0 to 5 set, bit 6 clear).
                return new ScheduledRideDraft(pick(mask, 0, s.product, product), pick(mask, 1, s.bookingTime, bookingTime), pick(mask, 2, s.origin, origin),
                        pick(mask, 3, s.destination, destination), pick(mask, 4, s.viewport, viewport), pick(mask, 5, s.passengerSelection, passengerSelection),
                        pick(mask, 6, s.confirmation, confirmation));
            }
        }

        /** Pre-booking time selection; the confirmation holds the segment picked. */
        public static final class TimedRideDraft extends PassengerAreaStatus {
            /**
             * Unlike ScheduledRideDraft, it carries a picker configuration, an EldeZo and a
             * validity, and its confirmation comes second in the constructor.
             */
            private final ApiProduct product;
            private final ConfirmationState confirmation;
            private final MapSegment origin;
            private final MapViewport viewport;
            private final TimePickerConfig pickerConfig;
            private final EldeZo eldeZo;
            private final BookingValidity validity;
            private final PassengerSelectionResult passengerSelection;

            /**
             * Nine parameters, with destination fourth going to the base class.
             */
            public TimedRideDraft(ApiProduct product, ConfirmationState confirmation, MapSegment origin, MapSegment destination, MapViewport viewport,
                                  TimePickerConfig pickerConfig, EldeZo eldeZo, BookingValidity validity, PassengerSelectionResult passengerSelection) {
                super(destination);
                this.product = product;
                this.confirmation = confirmation;
                this.origin = origin;
                this.viewport = viewport;
                this.pickerConfig = pickerConfig;
                this.eldeZo = eldeZo;
                this.validity = validity;
                this.passengerSelection = passengerSelection;
            }

            public MapViewport getViewport() {
                return viewport;
            }

            public ConfirmationState getConfirmation() {
                return confirmation;
            }

            public static TimedRideDraft copy$default(TimedRideDraft s, ApiProduct product, ConfirmationState confirmation, MapSegment origin, MapSegment destination,
                                                      MapViewport viewport, TimePickerConfig pickerConfig, EldeZo eldeZo, BookingValidity validity,
                                                      PassengerSelectionResult passengerSelection, int mask, Object unused) {
                // Nine bits, 0 to 8. All bits set, 511, copies s unchanged. Replacing only the
                // viewport (bit 4) takes mask 511 − 16 = 495.
                return new TimedRideDraft(pick(mask, 0, s.product, product), pick(mask, 1, s.confirmation, confirmation), pick(mask, 2, s.origin, origin),
                        pick(mask, 3, s.destination, destination), pick(mask, 4, s.viewport, viewport), pick(mask, 5, s.pickerConfig, pickerConfig),
                        pick(mask, 6, s.eldeZo, eldeZo), pick(mask, 7, s.validity, validity), pick(mask, 8, s.passengerSelection, passengerSelection));
            }
        }

        /** Origin selection; its map is left as it is. */
        public static final class DepartureStep extends PassengerAreaStatus {
            /**
             * Holds nothing but the base destination and has no copy method; a different
             * destination means a new DepartureStep.
             */
            public DepartureStep(MapSegment destination) {
                super(destination);
            }
        }

        /** Destination selection; its map is left as it is. */
        public static final class ArrivalStep extends PassengerAreaStatus {
            /**
             * Same shape as DepartureStep: only the destination, with no copy method.
             */
            public ArrivalStep(MapSegment destination) {
                super(destination);
            }
        }

        /** The route is loaded; the map area spans it at the status's own zoom. */
        public static final class RideDraftLoaded extends PassengerAreaStatus {
            /**
             * Twelve fields here plus the base destination, making the largest copy$default in the
             * tree.
             */
            private final ApiProduct product;
            private final BookingTime bookingTime;
            private final MapSegment origin;
            private final PassengerSelectionResult passengerSelection;
            private final MapSegment route;
            private final RideOptionsData rideOptions;
            /**
             * Primitive, so it always has a value, while Ready's zoom may be null.
             */
            private final float mapAreaOptions;
            /**
             * Two separate flags: loading and refreshing are stored and copied independently of
             * each other.
             */
            private final boolean loading;
            private final MapViewport viewport;
            private final List<BookedSolution> offers;
            private final EldeZo eldeZo;
            private final boolean refreshing;

            public RideDraftLoaded(ApiProduct product, BookingTime bookingTime, MapSegment origin, MapSegment destination, PassengerSelectionResult passengerSelection,
                                   MapSegment route, RideOptionsData rideOptions, float mapAreaOptions, boolean loading, MapViewport viewport,
                                   List<BookedSolution> offers, EldeZo eldeZo, boolean refreshing) {
                super(destination);
                this.product = product;
                this.bookingTime = bookingTime;
                this.origin = origin;
                this.passengerSelection = passengerSelection;
                this.route = route;
                this.rideOptions = rideOptions;
                this.mapAreaOptions = mapAreaOptions;
                this.loading = loading;
                this.viewport = viewport;
                this.offers = offers;
                this.eldeZo = eldeZo;
                this.refreshing = refreshing;
            }

            public MapSegment getRoute() {
                return route;
            }

            public float getMapAreaOptions() {
                return mapAreaOptions;
            }

            public static RideDraftLoaded copy$default(RideDraftLoaded s, ApiProduct product, BookingTime bookingTime, MapSegment origin, MapSegment destination,
                                                       PassengerSelectionResult passengerSelection, MapSegment route, RideOptionsData rideOptions, float mapAreaOptions,
                                                       boolean loading, MapViewport viewport, List<BookedSolution> offers, EldeZo eldeZo, boolean refreshing,
                                                       int mask, Object unused) {
                // Thirteen bits, 0 to 12; all set is 8191. To change only loading (bit 8) and
                // refreshing (bit 12): 8191 − 256 − 4096 = 3839. The float and the booleans pass
                // through pick boxed and are unboxed into the constructor.
                return new RideDraftLoaded(pick(mask, 0, s.product, product), pick(mask, 1, s.bookingTime, bookingTime), pick(mask, 2, s.origin, origin),
                        pick(mask, 3, s.destination, destination), pick(mask, 4, s.passengerSelection, passengerSelection), pick(mask, 5, s.route, route),
                        pick(mask, 6, s.rideOptions, rideOptions), pick(mask, 7, s.mapAreaOptions, mapAreaOptions), pick(mask, 8, s.loading, loading),
                        pick(mask, 9, s.viewport, viewport), pick(mask, 10, s.offers, offers), pick(mask, 11, s.eldeZo, eldeZo), pick(mask, 12, s.refreshing, refreshing));
            }
        }

        /** The drafted ride; its map area spans the ride options' route once they are loaded. */
        public abstract static class RideDraftDetails extends PassengerAreaStatus {
            /**
             * Package-private, so the nested subclasses' copy$default methods read them from s
             * directly.
             */
            final ApiProduct product;
            final MapViewport viewport;
            final RideOptionsData rideOptions;

            /**
             * The parameter order is product, viewport, rideOptions, destination, with destination
             * last. This differs from the step classes above, and every subclass's copy bits
             * follow this order.
             */
            RideDraftDetails(ApiProduct product, MapViewport viewport, RideOptionsData rideOptions, MapSegment destination) {
                super(destination);
                this.product = product;
                this.viewport = viewport;
                this.rideOptions = rideOptions;
            }

            public RideOptionsData getRideOptions() {
                return rideOptions;
            }

            /**
             * Adds nothing to RideDraftDetails; whether the draft has a time is carried only by
             * its class.
             */
            public static final class RideDraftWithoutTime extends RideDraftDetails {
                public RideDraftWithoutTime(ApiProduct product, MapViewport viewport, RideOptionsData rideOptions, MapSegment destination) {
                    super(product, viewport, rideOptions, destination);
                }

                public static RideDraftWithoutTime copy$default(RideDraftWithoutTime s, ApiProduct product, MapViewport viewport, RideOptionsData rideOptions,
                                                                MapSegment destination, int mask, Object unused) {
                    // Bits are product 0, viewport 1, rideOptions 2, destination 3; mask 13
                    // (binary 1101) replaces only the viewport.
                    return new RideDraftWithoutTime(pick(mask, 0, s.product, product), pick(mask, 1, s.viewport, viewport),
                            pick(mask, 2, s.rideOptions, rideOptions), pick(mask, 3, s.destination, destination));
                }
            }

            public static final class RideDraftWithTime extends RideDraftDetails {
                /**
                 * The only field RideDraftWithTime adds to RideDraftDetails; it is copied on bit
                 * 4.
                 */
                private final BookingTime bookingTime;

                public RideDraftWithTime(ApiProduct product, MapViewport viewport, RideOptionsData rideOptions, MapSegment destination, BookingTime bookingTime) {
                    super(product, viewport, rideOptions, destination);
                    this.bookingTime = bookingTime;
                }

                public static RideDraftWithTime copy$default(RideDraftWithTime s, ApiProduct product, MapViewport viewport, RideOptionsData rideOptions,
                                                             MapSegment destination, BookingTime bookingTime, int mask, Object unused) {
                    // Bit 4 is bookingTime, so mask 15 keeps the draft and replaces only the time.
                    return new RideDraftWithTime(pick(mask, 0, s.product, product), pick(mask, 1, s.viewport, viewport),
                            pick(mask, 2, s.rideOptions, rideOptions), pick(mask, 3, s.destination, destination), pick(mask, 4, s.bookingTime, bookingTime));
                }
            }

            /** The draft with the offers found for it, for a fixed time or departing now. */
            public abstract static class RideDraftWithOffers extends RideDraftDetails {
                /**
                 * Package-private and read directly by both subclasses' copy$default methods.
                 */
                final List<BookedSolution> offers;

                RideDraftWithOffers(ApiProduct product, MapViewport viewport, RideOptionsData rideOptions, MapSegment destination, List<BookedSolution> offers) {
                    super(product, viewport, rideOptions, destination);
                    this.offers = offers;
                }

                /**
                 * Same fields and constructor as OffersWithoutTime; the two are told apart only by
                 * their class.
                 */
                public static final class OffersWithTime extends RideDraftWithOffers {
                    public OffersWithTime(ApiProduct product, MapViewport viewport, RideOptionsData rideOptions, MapSegment destination, List<BookedSolution> offers) {
                        super(product, viewport, rideOptions, destination, offers);
                    }

                    public static OffersWithTime copy$default(OffersWithTime s, ApiProduct product, MapViewport viewport, RideOptionsData rideOptions,
                                                              MapSegment destination, List<BookedSolution> offers, int mask, Object unused) {
                        // Bit 4 is offers, so mask 15 swaps in a new offer list and keeps the
                        // rest.
                        return new OffersWithTime(pick(mask, 0, s.product, product), pick(mask, 1, s.viewport, viewport),
                                pick(mask, 2, s.rideOptions, rideOptions), pick(mask, 3, s.destination, destination), pick(mask, 4, s.offers, offers));
                    }
                }

                /**
                 * Mirror of OffersWithTime; its copy uses the same five bits.
                 */
                public static final class OffersWithoutTime extends RideDraftWithOffers {
                    public OffersWithoutTime(ApiProduct product, MapViewport viewport, RideOptionsData rideOptions, MapSegment destination, List<BookedSolution> offers) {
                        super(product, viewport, rideOptions, destination, offers);
                    }

                    public static OffersWithoutTime copy$default(OffersWithoutTime s, ApiProduct product, MapViewport viewport, RideOptionsData rideOptions,
                                                                 MapSegment destination, List<BookedSolution> offers, int mask, Object unused) {
                        return new OffersWithoutTime(pick(mask, 0, s.product, product), pick(mask, 1, s.viewport, viewport),
                                pick(mask, 2, s.rideOptions, rideOptions), pick(mask, 3, s.destination, destination), pick(mask, 4, s.offers, offers));
                    }
                }
            }
        }

        /** The draft cleared of its offers; it always holds its ride options. */
        public abstract static class RideDraftCleared extends PassengerAreaStatus {
            /**
             * A separate branch from RideDraftDetails with the same three fields, so an instanceof
             * RideDraftDetails test does not match a cleared draft.
             */
            final ApiProduct product;
            final MapViewport viewport;
            final RideOptionsData rideOptions;

            RideDraftCleared(ApiProduct product, MapViewport viewport, RideOptionsData rideOptions, MapSegment destination) {
                super(destination);
                this.product = product;
                this.viewport = viewport;
                this.rideOptions = rideOptions;
            }

            /**
             * Returns the stored options as they are; this class adds no null check.
             */
            public RideOptionsData getRideOptions() {
                return rideOptions;
            }

            public static final class ClearedWithoutTime extends RideDraftCleared {
                public ClearedWithoutTime(ApiProduct product, MapViewport viewport, RideOptionsData rideOptions, MapSegment destination) {
                    super(product, viewport, rideOptions, destination);
                }

                public static ClearedWithoutTime copy$default(ClearedWithoutTime s, ApiProduct product, MapViewport viewport, RideOptionsData rideOptions,
                                                              MapSegment destination, int mask, Object unused) {
                    // Bits are product 0, viewport 1, rideOptions 2, destination 3, matching the
                    // RideDraftDetails order.
                    return new ClearedWithoutTime(pick(mask, 0, s.product, product), pick(mask, 1, s.viewport, viewport),
                            pick(mask, 2, s.rideOptions, rideOptions), pick(mask, 3, s.destination, destination));
                }
            }

            public static final class ClearedWithTime extends RideDraftCleared {
                private final BookingTime bookingTime;

                /**
                 * Like RideDraftWithTime, the time is the fifth parameter, and it is kept only on
                 * this cleared variant.
                 */
                public ClearedWithTime(ApiProduct product, MapViewport viewport, RideOptionsData rideOptions, MapSegment destination, BookingTime bookingTime) {
                    super(product, viewport, rideOptions, destination);
                    this.bookingTime = bookingTime;
                }

                public static ClearedWithTime copy$default(ClearedWithTime s, ApiProduct product, MapViewport viewport, RideOptionsData rideOptions,
                                                           MapSegment destination, BookingTime bookingTime, int mask, Object unused) {
                    // Bit 4 is bookingTime here as well; mask 15 replaces only the time.
                    return new ClearedWithTime(pick(mask, 0, s.product, product), pick(mask, 1, s.viewport, viewport),
                            pick(mask, 2, s.rideOptions, rideOptions), pick(mask, 3, s.destination, destination), pick(mask, 4, s.bookingTime, bookingTime));
                }
            }

            /**
             * Despite its name, it extends RideDraftCleared, not RideDraftDetails.
             */
            public static final class ClearedDraftDetails extends RideDraftCleared {
                public ClearedDraftDetails(ApiProduct product, MapViewport viewport, RideOptionsData rideOptions, MapSegment destination) {
                    super(product, viewport, rideOptions, destination);
                }

                public static ClearedDraftDetails copy$default(ClearedDraftDetails s, ApiProduct product, MapViewport viewport, RideOptionsData rideOptions,
                                                               MapSegment destination, int mask, Object unused) {
                    // Same four-bit layout as ClearedWithoutTime.
                    return new ClearedDraftDetails(pick(mask, 0, s.product, product), pick(mask, 1, s.viewport, viewport),
                            pick(mask, 2, s.rideOptions, rideOptions), pick(mask, 3, s.destination, destination));
                }
            }
        }
    }

    /** The route end of a step of this tree. */
    public static final class RouteStateUtils {
        /**
         * Static helpers only, so the private constructor keeps it from being instantiated.
         */
        private RouteStateUtils() {
        }

        /** The destination's point; null while the step has no destination. */
        public static GeoPoint getEndLatLng(PassengerAreaStatus step) {
            // Works for every step because destination lives in the base class. A step whose
            // destination is set returns that MapSegment's getPoint. A null step throws
            // NullPointerException at the field read.
            return step.destination == null ? null : step.destination.getPoint();
        }
    }
}
