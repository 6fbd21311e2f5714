/*
 * Coroutine-style loading for an ApiProduct at a fixed BookingTime, with the result returned or
 * resumed through the continuation.
 */
package app.booking3;

import api.product.mapping.BookingTime;
import com.dormeria.lib.api.v1.models.ApiProduct;

import kotlin.coroutines.Continuation;

public interface SuspendOfferLoader {
    Object loadOffer(ApiProduct offer, BookingTime.Fixed fixedTime, Continuation continuation);
}
