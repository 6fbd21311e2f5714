/*
 * Supplies the RatingArgs held by a ReviewArgsHolder; throws NullPointerException when getArgs
 * returns null.
 */
package app.review;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import api.product.mapping.RatingArgs;

public abstract class RatingModule implements Factory {
   public static RatingArgs provideRatingDeps(ReviewArgsHolder reviewArgs) {
      return Preconditions.checkNotNullFromProvides(reviewArgs.getArgs());
   }
}
