/*
 * Immutable value holding a single showPlayStoreRating flag; two instances are equal exactly when
 * their flags match.
 */
package app.review;

public final class CloseScreen {
   private final boolean showPlayStoreRating;

   public CloseScreen(boolean showPlayStoreRating) {
      this.showPlayStoreRating = showPlayStoreRating;
   }

   public final boolean getShowPlayStoreRating() {
      return this.showPlayStoreRating;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CloseScreen)) {
         return false;
      } else {
         CloseScreen closeScreen = (CloseScreen) other;
         return this.showPlayStoreRating == closeScreen.showPlayStoreRating;
      }
   }

   @Override
   public int hashCode() {
      // Boolean.hashCode gives 1231 for true and 1237 for false, so equal instances share a hash.
      return Boolean.hashCode(this.showPlayStoreRating);
   }

   @Override
   public String toString() {
      return "CloseScreen(showPlayStoreRating=" + this.showPlayStoreRating + ")";
   }
}
