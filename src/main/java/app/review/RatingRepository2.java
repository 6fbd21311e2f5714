/*
 * Suspend-style contract that submits one rating, given as a String value.
 */
package app.review;

import kotlin.coroutines.Continuation;

public interface RatingRepository2 {
   Object submitRating(String value, Continuation continuation);
}
