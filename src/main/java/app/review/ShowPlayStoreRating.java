/*
 * Wraps one shouldShow flag as a value object created through of. The static Impl helpers work on
 * the raw boolean, and equals, hashCode and toString delegate to them.
 */
package app.review;

public final class ShowPlayStoreRating {
   private final boolean shouldShow;

   private ShowPlayStoreRating(boolean shouldShow) {
      this.shouldShow = shouldShow;
   }

   @Override
   public boolean equals(Object other) {
      return equalsImpl(this.shouldShow, other);
   }

   public static final ShowPlayStoreRating of(boolean shouldShow) {
      return new ShowPlayStoreRating(shouldShow);
   }

   public static boolean constructorImpl(boolean shouldShow) {
      return shouldShow;
   }

   /**
    * Equal only to another ShowPlayStoreRating with the same flag; null or any other type gives
    * false.
    */
   public static boolean equalsImpl(boolean shouldShow, Object other) {
      if (!(other instanceof ShowPlayStoreRating)) {
         return false;
      }
      return shouldShow == ((ShowPlayStoreRating) other).getShouldShow();
   }

   /**
    * Matches Boolean.hashCode, so equal instances hash alike.
    */
   public static int hashCodeImpl(boolean shouldShow) {
      return Boolean.hashCode(shouldShow);
   }

   public static String toStringImpl(boolean shouldShow) {
      return "ShowPlayStoreRating(shouldShow=" + shouldShow + ")";
   }

   @Override
   public int hashCode() {
      return hashCodeImpl(this.shouldShow);
   }

   @Override
   public String toString() {
      return toStringImpl(this.shouldShow);
   }

   public final boolean getShouldShow() {
      return this.shouldShow;
   }
}
