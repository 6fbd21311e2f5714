/*
 * Shapes rating data for the UI: toItems resets each bar's fourth value to 0, isHighRating tells
 * whether a score is at least 4, and toState flattens a RatingState into the ViewState the screen
 * renders.
 */
package app.review;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

public abstract class RatingStateMapperKt {
  public static final List<RatingBarData> toItems(List<RatingBarData> criteria) {
    return mapToItems(criteria);
  }

  public static final boolean isHighRating(double rating) {
    return isAtLeastFour(rating);
  }

  public static final ViewState toState(RatingState state) {
    return mapState(state);
  }

  public static final boolean shouldShowPlayStoreRating(boolean shouldShow) {
    return shouldShow;
  }

  /**
   * Builds a new list of the same length and order; the input list is only read, never changed.
   */
  private static final List<RatingBarData> mapToItems(List<RatingBarData> criteria) {
    ArrayList<RatingBarData> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(criteria, 10));
    Iterator iterator = criteria.iterator();

    while (iterator.hasNext()) {
      RatingBarData item = (RatingBarData) iterator.next();
      // mask 7 keeps the first three fields, the fourth is set to 0
      items.add(item.copy(item.getCriteria(), item.getName(), item.getDescription(), 0));
    }

    return items;
  }

  /**
   * NaN gives false; 4.0 and 5.0 give true, 3.99 gives false.
   */
  private static final boolean isAtLeastFour(double rating) {
    return !Double.isNaN(rating) && rating >= 4.0;
  }

  /**
   * Initialising yields an empty list, an empty comment, third flag true and fourth false. Rating
   * and Submitting pass on their ratings and comment, with a null comment becoming "", and flags
   * false/false and false/true. Any other state throws NoWhenBranchMatchedException.
   */
  private static final ViewState mapState(RatingState state) {
    boolean isInitialising = state instanceof RatingState.Initialising;
    String comment = "";
    if (isInitialising) {
      List ratings = CollectionsKt.emptyList();
      return new ViewState(ratings, "", true, false);
    } else if (state instanceof RatingState.Rating) {
      RatingState.Rating rating = (RatingState.Rating) state;
      List ratings = rating.getRatings();
      String ratingComment = rating.getComment();
      String text = ratingComment != null ? ratingComment : comment;
      return new ViewState(ratings, text, false, false);
    } else if (state instanceof RatingState.Submitting) {
      RatingState.Submitting submitting = (RatingState.Submitting) state;
      List ratings = submitting.getRatings();
      String submittingComment = submitting.getComment();
      String text = submittingComment != null ? submittingComment : comment;
      return new ViewState(ratings, text, false, true);
    } else {
      throw new NoWhenBranchMatchedException();
    }
  }
}
