package app.review;

/**
 * String resource ids for the rating screen, set in the static initializer.
 */
public abstract class RatingStrings {

  public static int ratingLater;

  public static int ratingSubmit;

  public static int ratingSubtitle;

  public static int ratingTitle;

  static {
    ratingTitle = 2132017922;
    ratingSubtitle = 2132017924;
    ratingSubmit = 2132017925;
    ratingLater = 2132017928;
  }
}
