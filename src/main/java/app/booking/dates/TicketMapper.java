/*
 * Turns an UpdateRide action into an AnimationSpecKt.Ticket when the ride's status is Issued, and
 * returns null otherwise.
 */
package app.booking.dates;

import app.booking.CancellationNote;
import app.booking.dates.RideDraftTree.OfferStatus;

public abstract class TicketMapper {
    public static final AnimationSpecKt map(RideStateFeature.RideAction.UpdateRide updateRide) {
        return mapOrNull(updateRide);
    }

    private static final AnimationSpecKt mapOrNull(RideStateFeature.RideAction.UpdateRide updateRide) {
        CancellationNote productItem;
        OfferStatus status = updateRide.getRideData().getStatus();
        OfferStatus.Issued issued = status instanceof OfferStatus.Issued ? (OfferStatus.Issued) status : null;
        // Null comes back in two cases: the status is not OfferStatus.Issued, or toProductItem
        // returns null for the issued status with the ride's title and subtitle.
        if (issued == null || (productItem = ProductMappersKt.toProductItem(issued, updateRide.getRideData().getTitle(), updateRide.getRideData().getSubtitle())) == null) {
            return null;
        }
        return new AnimationSpecKt.Ticket(productItem);
    }
}
