/*
 * Contract that tests a PassengerSelectionResult against BookingConstraints and answers with a
 * boolean.
 */
package app.booking3;

import app.booking.model.PassengerSelectionResult;
import app.booking2.BookingConstraints;

public interface SelectionPredicate {
    boolean matches(BookingConstraints quote, PassengerSelectionResult product);
}
