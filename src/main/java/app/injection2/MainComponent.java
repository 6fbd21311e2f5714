/*
 * Entry point that gives the main screen's view model.
 */
package app.injection2;

public interface MainComponent {
   MainViewModel getViewModel();
}
