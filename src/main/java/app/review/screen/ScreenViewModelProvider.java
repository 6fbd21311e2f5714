/*
 * Gives access to a ScreenViewModel; ScreenComponent's builder returns an implementation.
 */
package app.review.screen;

public interface ScreenViewModelProvider {
  ScreenViewModel getViewModel();
}
