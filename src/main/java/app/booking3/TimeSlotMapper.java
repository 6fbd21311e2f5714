/*
 * Contract that renders a selected BookingTime in the active ZoneId, against a list of time slots,
 * as UiText.
 */
package app.booking3;

import api.product.mapping.BookingTime;
import text.UiText;

import java.time.ZoneId;
import java.util.List;

public interface TimeSlotMapper {
    UiText map(BookingTime selectedTime, ZoneId activeZone, List<Object> timeSlots);
}
