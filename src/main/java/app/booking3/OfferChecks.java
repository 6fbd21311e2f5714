/*
 * Provides two static predicates: one asks whether a Result2 holds more than one option, and the
 * other whether a finished PassengerAreaStatus has neither a start nor an end value.
 */
package app.booking3;

import app.booking.model.PassengerAreaStatus;
import result.Result2;
import result.ResultKt2;

import java.util.List;

public abstract class OfferChecks {
    public static final boolean hasMultipleOptions(Result2 result) {
        return countsOptionsAboveOne(result);
    }

    public static final boolean isUnrestricted(PassengerAreaStatus status) {
        return isEmptyOffer(status);
    }

    private static final boolean countsOptionsAboveOne(Result2 result) {
        List options = (List) ResultKt2.getOrNull(result);
        // A null from getOrNull counts as zero options, so it returns false, and so does a list
        // with exactly one option.
        int size = options != null ? options.size() : 0;
        return size > 1;
    }

    private static final boolean isEmptyOffer(PassengerAreaStatus status) {
        if (status instanceof PassengerAreaStatus.FinishedStep) {
            PassengerAreaStatus.FinishedStep finished = (PassengerAreaStatus.FinishedStep) status;
            return finished.getStartValue() == null && finished.getEndValue() == null;
        }
        // Any status other than FinishedStep is never treated as unrestricted.
        return false;
    }
}
