/*
 * Holds the string resource ids for the rating title, subtitle, submit and later texts, taken from
 * the app's R.string when the class is first used.
 */
package app.review;

public abstract class RatingStrings {

  public static int ratingLater;

  public static int ratingSubmit;

  public static int ratingSubtitle;

  public static int ratingTitle;

  static {
    ratingTitle = com.dormeria.passenger.R.string.rating_title;
    ratingSubtitle = com.dormeria.passenger.R.string.rating_subtitle;
    ratingSubmit = com.dormeria.passenger.R.string.rating_submit;
    ratingLater = com.dormeria.passenger.R.string.rating_later;
  }
}
