/*
 * Gives access to a RatingViewModel; RatingComponent2's builder returns an implementation.
 */
package app.review;

public interface RatingComponent {
  RatingViewModel getViewModel();
}
