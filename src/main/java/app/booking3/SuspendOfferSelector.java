/*
 * Coroutine-style selection from BookingConstraints and an ApiProduct, with the result returned
 * directly or through the continuation.
 */
package app.booking3;

import app.booking2.BookingConstraints;
import com.dormeria.lib.api.v1.models.ApiProduct;

import kotlin.coroutines.Continuation;

public interface SuspendOfferSelector {
    Object select(BookingConstraints quoteResult, ApiProduct product, Continuation continuation);
}
