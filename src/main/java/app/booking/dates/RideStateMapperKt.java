/*
 * Recomputes the map viewport or map area stored in a RideState.Ready according to the
 * PassengerAreaStatus it holds, and returns either a new Ready copy or the input unchanged.
 * mapListing is the entry point and hands off to mapListingContent, which dispatches on the status
 * type. Ride-draft details and cleared drafts are passed on to mapTrackingState and
 * mapPlaceholder. Map areas come from MapMarkersKt.createMapArea, built from a segment or route
 * geometry, the end point from RouteStateUtils.getEndLatLng and map-area options. Statuses are
 * never mutated: every change goes through copy$default, whose bit mask keeps every field except
 * the single one being replaced.
 */
package app.booking.dates;

import app.booking.dates.MapListingTree.PassengerAreaStatus;
import app.booking.model.ProductMapper;
import app.booking.model.RideOptionsData;
import app.booking.dates.MapListingTree.RideState;
import app.booking2.ConfirmationState;
import app.geo.MapConversionsKt;
import app.geo.MapMarkersKt;
import app.booking.dates.MapListingTree.RouteStateUtils;

import com.dormeria.lib.api.v1.models.ApiBoundingBox;

import kotlin.NoWhenBranchMatchedException;

import map.bounds.BoundingBox;
import places.MapSegment;
import map.viewport.MapViewport;

public abstract class RideStateMapperKt {
    /**
     * Public entry point that returns whatever mapListingContent produces for the same state.
     */
    public static final RideState.Ready mapListing(RideState.Ready state) {
        return mapListingContent(state);
    }

    /**
     * Each change uses RideState.Ready.copy$default with mask 11, binary 1011, so the first,
     * second and fourth fields keep their values and only the third, the status, is replaced.
     * ArrivalStep and DepartureStep statuses, and a FinishedStep without usable bounds, leave the
     * state untouched.
     */
    private static final RideState.Ready mapListingContent(RideState.Ready state) {
        PassengerAreaStatus status = state.getStatus();
        if (status instanceof PassengerAreaStatus.FinishedStep) {
            // Combines the areas' bounding boxes into one box; the null check below covers the
            // case where no union is produced.
            BoundingBox areaBounds = ProductMapper.unionBoundingBoxes(((PassengerAreaStatus.FinishedStep) state.getStatus()).getAreas());
            if (!((PassengerAreaStatus.FinishedStep) state.getStatus()).getAreas().isEmpty() && areaBounds != null) {
                // Mask 15, binary 1111, keeps the first four FinishedStep fields and replaces only
                // the fifth with a viewport framing the union, so the map frames every finished
                // area together.
                return RideState.Ready.copy$default(state, null, null,
                        PassengerAreaStatus.FinishedStep.copy$default((PassengerAreaStatus.FinishedStep) state.getStatus(), null, null, null, null, new MapViewport.Area(areaBounds), 15, null),
                        null, 11, null);
            }
        } else {
            // Ride-draft details get their map area rebuilt per subtype by mapTrackingState; the
            // rest of the state is kept.
            if (status instanceof PassengerAreaStatus.RideDraftDetails) {
                return RideState.Ready.copy$default(state, null, null, mapTrackingState((PassengerAreaStatus.RideDraftDetails) state.getStatus()), null, 11, null);
            }
            // Cleared drafts go to mapPlaceholder, which, unlike mapTrackingState, requires ride
            // options to be present.
            if (status instanceof PassengerAreaStatus.RideDraftCleared) {
                return RideState.Ready.copy$default(state, null, null, mapPlaceholder((PassengerAreaStatus.RideDraftCleared) state.getStatus()), null, 11, null);
            }
            // An ArrivalStep skips every branch below and reaches the final return unchanged.
            if (!(status instanceof PassengerAreaStatus.ArrivalStep)) {
                if (status instanceof PassengerAreaStatus.RideDraftLoaded) {
                    // Mask 7679 is binary 1110111111111, with bits 0 to 8 and 10 to 12 set. Of the
                    // thirteen arguments, only the tenth, the map area built from the loaded route
                    // geometry, is applied. The 0.0F and false placeholders are ignored because
                    // their bits are set.
                    return RideState.Ready.copy$default(state, null, null,
                            PassengerAreaStatus.RideDraftLoaded.copy$default((PassengerAreaStatus.RideDraftLoaded) state.getStatus(), null, null, null, null, null, null, null, 0.0F, false,
                                    MapMarkersKt.createMapArea(((PassengerAreaStatus.RideDraftLoaded) state.getStatus()).getRoute().getGeometry(), RouteStateUtils.getEndLatLng(state.getStatus()), ((PassengerAreaStatus.RideDraftLoaded) state.getStatus()).getMapAreaOptions()),
                                    null, null, false, 7679, null),
                            null, 11, null);
                }
                // A DepartureStep, like an ArrivalStep, is returned unchanged.
                if (!(status instanceof PassengerAreaStatus.DepartureStep)) {
                    // Scheduled and timed drafts choose their viewport the same way, but rank the
                    // two bounding boxes in opposite order.
                    boolean isScheduled = status instanceof PassengerAreaStatus.ScheduledRideDraft;
                    // Set only when a confirmation exists; when set, it takes priority over both
                    // bounding boxes.
                    MapViewport confirmedViewport = null;
                    if (isScheduled) {
                        // A scheduled draft prefers the origin box and falls back to the
                        // destination box. A missing box yields a null viewport rather than an
                        // error.
                        ApiBoundingBox preferredBox = state.getAreaBounds().getOriginBoundingBox();
                        MapViewport viewport;
                        if (preferredBox != null) {
                            viewport = new MapViewport.Area(MapConversionsKt.toGeoBounds(preferredBox));
                        } else {
                            viewport = null;
                        }
                        ApiBoundingBox fallbackBox = state.getAreaBounds().getDestinationBoundingBox();
                        MapViewport.Area fallbackViewport;
                        if (fallbackBox != null) {
                            fallbackViewport = new MapViewport.Area(MapConversionsKt.toGeoBounds(fallbackBox));
                        } else {
                            fallbackViewport = null;
                        }
                        // The confirmation's value is cast to MapSegment, so a confirmation
                        // holding any other type throws ClassCastException here.
                        ConfirmationState confirmation = ((PassengerAreaStatus.ScheduledRideDraft) state.getStatus()).getConfirmation();
                        if (confirmation != null) {
                            confirmedViewport = MapMarkersKt.createMapArea(((MapSegment) confirmation.getValue()).getGeometry(), RouteStateUtils.getEndLatLng(state.getStatus()), state.getMapAreaOptions());
                        }
                        // The confirmed segment wins, then the bounding boxes, then the current viewport.
                        if (confirmedViewport == null) {
                            // Worked case: with no confirmation, no origin box and a destination
                            // box present, the result is the destination area. With neither box,
                            // the draft's existing viewport is kept.
                            if (viewport == null) {
                                if (fallbackViewport != null) {
                                    viewport = fallbackViewport;
                                } else {
                                    viewport = ((PassengerAreaStatus.ScheduledRideDraft) state.getStatus()).getViewport();
                                }
                            }
                        } else {
                            viewport = confirmedViewport;
                        }
                        // Mask 111 is binary 1101111, so of the seven ScheduledRideDraft fields
                        // only the fifth, the viewport, is replaced.
                        return RideState.Ready.copy$default(state, null, null,
                                PassengerAreaStatus.ScheduledRideDraft.copy$default((PassengerAreaStatus.ScheduledRideDraft) state.getStatus(), null, null, null, null, viewport, null, null, 111, null),
                                null, 11, null);
                    }
                    // Any other PassengerAreaStatus subtype ends here with
                    // NoWhenBranchMatchedException, so a new subtype needs its own branch in this
                    // method.
                    if (!(status instanceof PassengerAreaStatus.TimedRideDraft)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    // This is the reverse of the scheduled case: a timed draft prefers the
                    // destination box and falls back to the origin box.
                    ApiBoundingBox preferredBox = state.getAreaBounds().getDestinationBoundingBox();
                    MapViewport viewport;
                    if (preferredBox != null) {
                        viewport = new MapViewport.Area(MapConversionsKt.toGeoBounds(preferredBox));
                    } else {
                        viewport = null;
                    }
                    ApiBoundingBox fallbackBox = state.getAreaBounds().getOriginBoundingBox();
                    MapViewport.Area fallbackViewport;
                    if (fallbackBox != null) {
                        fallbackViewport = new MapViewport.Area(MapConversionsKt.toGeoBounds(fallbackBox));
                    } else {
                        fallbackViewport = null;
                    }
                    ConfirmationState confirmation = ((PassengerAreaStatus.TimedRideDraft) state.getStatus()).getConfirmation();
                    if (confirmation != null) {
                        confirmedViewport = MapMarkersKt.createMapArea(((MapSegment) confirmation.getValue()).getGeometry(), RouteStateUtils.getEndLatLng(state.getStatus()), state.getMapAreaOptions());
                    }
                    // The confirmed segment wins, then the bounding boxes, then the current viewport.
                    if (confirmedViewport == null) {
                        if (viewport == null) {
                            if (fallbackViewport != null) {
                                viewport = fallbackViewport;
                            } else {
                                viewport = ((PassengerAreaStatus.TimedRideDraft) state.getStatus()).getViewport();
                            }
                        }
                    } else {
                        viewport = confirmedViewport;
                    }
                    // Mask 495 is binary 111101111, so of the nine TimedRideDraft fields only the
                    // fifth, the viewport, is replaced.
                    return RideState.Ready.copy$default(state, null, null,
                            PassengerAreaStatus.TimedRideDraft.copy$default((PassengerAreaStatus.TimedRideDraft) state.getStatus(), null, null, null, null, viewport, null, null, null, null, 495, null),
                            null, 11, null);
                }
            }
        }
        // Reached for ArrivalStep, DepartureStep, and a FinishedStep whose areas are empty or
        // whose union is null; in each case the same Ready instance is returned.
        return state;
    }

    /**
     * Rebuilds the map area of each RideDraftDetails subtype from the segment geometry in its ride
     * options. A subtype without ride options is returned as is, and an unknown subtype throws
     * NoWhenBranchMatchedException.
     */
    private static final PassengerAreaStatus.RideDraftDetails mapTrackingState(PassengerAreaStatus.RideDraftDetails details) {
        if (details instanceof PassengerAreaStatus.RideDraftDetails.RideDraftWithoutTime) {
            PassengerAreaStatus.RideDraftDetails.RideDraftWithoutTime withoutTime = (PassengerAreaStatus.RideDraftDetails.RideDraftWithoutTime) details;
            RideOptionsData rideOptions = withoutTime.getRideOptions();
            if (rideOptions != null) {
                // Mask 13 is binary 1101, so of the four fields only the second, the map area, is
                // replaced.
                PassengerAreaStatus.RideDraftDetails.RideDraftWithoutTime updated = PassengerAreaStatus.RideDraftDetails.RideDraftWithoutTime.copy$default(withoutTime, null, MapMarkersKt.createMapArea(rideOptions.getSegment().getGeometry(), RouteStateUtils.getEndLatLng(details), rideOptions.getMapAreaOptions()), null, null, 13, null);
                if (updated != null) {
                    return updated;
                }
            }
            return withoutTime;
        }
        if (details instanceof PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers.OffersWithoutTime) {
            PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers.OffersWithoutTime offersWithoutTime = (PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers.OffersWithoutTime) details;
            RideOptionsData rideOptions = offersWithoutTime.getRideOptions();
            if (rideOptions != null) {
                // Mask 29 is binary 11101, so of the five fields only the second, the map area, is
                // replaced; the two branches that follow use the same mask.
                PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers.OffersWithoutTime updated = PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers.OffersWithoutTime.copy$default(offersWithoutTime, null, MapMarkersKt.createMapArea(rideOptions.getSegment().getGeometry(), RouteStateUtils.getEndLatLng(details), rideOptions.getMapAreaOptions()), null, null, null, 29, null);
                if (updated != null) {
                    return updated;
                }
            }
            return offersWithoutTime;
        }
        if (details instanceof PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers.OffersWithTime) {
            PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers.OffersWithTime offersWithTime = (PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers.OffersWithTime) details;
            RideOptionsData rideOptions = offersWithTime.getRideOptions();
            if (rideOptions != null) {
                PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers.OffersWithTime updated = PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers.OffersWithTime.copy$default(offersWithTime, null, MapMarkersKt.createMapArea(rideOptions.getSegment().getGeometry(), RouteStateUtils.getEndLatLng(details), rideOptions.getMapAreaOptions()), null, null, null, 29, null);
                if (updated != null) {
                    return updated;
                }
            }
            return offersWithTime;
        }
        if (!(details instanceof PassengerAreaStatus.RideDraftDetails.RideDraftWithTime)) {
            throw new NoWhenBranchMatchedException();
        }
        PassengerAreaStatus.RideDraftDetails.RideDraftWithTime withTime = (PassengerAreaStatus.RideDraftDetails.RideDraftWithTime) details;
        RideOptionsData rideOptions = withTime.getRideOptions();
        if (rideOptions != null) {
            PassengerAreaStatus.RideDraftDetails.RideDraftWithTime updated = PassengerAreaStatus.RideDraftDetails.RideDraftWithTime.copy$default(withTime, null, MapMarkersKt.createMapArea(rideOptions.getSegment().getGeometry(), RouteStateUtils.getEndLatLng(details), rideOptions.getMapAreaOptions()), null, null, null, 29, null);
            if (updated != null) {
                return updated;
            }
        }
        return withTime;
    }

    /**
     * Precondition: each cleared variant must carry ride options, because getRideOptions() is
     * dereferenced directly, with no null fallback as in mapTrackingState.
     */
    private static final PassengerAreaStatus.RideDraftCleared mapPlaceholder(PassengerAreaStatus.RideDraftCleared cleared) {
        if (cleared instanceof PassengerAreaStatus.RideDraftCleared.ClearedWithoutTime) {
            PassengerAreaStatus.RideDraftCleared.ClearedWithoutTime withoutTime = (PassengerAreaStatus.RideDraftCleared.ClearedWithoutTime) cleared;
            // Mask 13 replaces only the second of four fields, the map area.
            return PassengerAreaStatus.RideDraftCleared.ClearedWithoutTime.copy$default(withoutTime, null, MapMarkersKt.createMapArea(withoutTime.getRideOptions().getSegment().getGeometry(), RouteStateUtils.getEndLatLng(cleared), withoutTime.getRideOptions().getMapAreaOptions()), null, null, 13, null);
        }
        if (cleared instanceof PassengerAreaStatus.RideDraftCleared.ClearedWithTime) {
            PassengerAreaStatus.RideDraftCleared.ClearedWithTime withTime = (PassengerAreaStatus.RideDraftCleared.ClearedWithTime) cleared;
            // Mask 29 replaces only the second of five fields; ClearedDraftDetails below uses mask
            // 13 again.
            return PassengerAreaStatus.RideDraftCleared.ClearedWithTime.copy$default(withTime, null, MapMarkersKt.createMapArea(withTime.getRideOptions().getSegment().getGeometry(), RouteStateUtils.getEndLatLng(cleared), withTime.getRideOptions().getMapAreaOptions()), null, null, null, 29, null);
        }
        // Any other RideDraftCleared subtype throws NoWhenBranchMatchedException.
        if (!(cleared instanceof PassengerAreaStatus.RideDraftCleared.ClearedDraftDetails)) {
            throw new NoWhenBranchMatchedException();
        }
        PassengerAreaStatus.RideDraftCleared.ClearedDraftDetails draftDetails = (PassengerAreaStatus.RideDraftCleared.ClearedDraftDetails) cleared;
        return PassengerAreaStatus.RideDraftCleared.ClearedDraftDetails.copy$default(draftDetails, null, MapMarkersKt.createMapArea(draftDetails.getRideOptions().getSegment().getGeometry(), RouteStateUtils.getEndLatLng(cleared), draftDetails.getRideOptions().getMapAreaOptions()), null, null, 13, null);
    }
}
