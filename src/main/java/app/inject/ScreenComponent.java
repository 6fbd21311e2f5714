/*
 * Single entry point that gives the component's screen presenter.
 */
package app.inject;

public interface ScreenComponent {
   ScreenPresenter getScreen();
}
