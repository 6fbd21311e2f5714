/*
 * Contract that derives a TimePickerConfig from an ApiProduct, the selected BookingTime and an
 * EldeZo value.
 */
package app.booking3;

import api.product.mapping.BookingTime;
import app.booking.model.EldeZo;
import app.booking.model.TimePickerConfig;
import com.dormeria.lib.api.v1.models.ApiProduct;

public interface OfferCalculator {
    TimePickerConfig calculate(ApiProduct offer, BookingTime selected, EldeZo series);
}
