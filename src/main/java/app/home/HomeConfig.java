package app.home;

/** The home screen's module: the title its component hands to the view model. */
public interface HomeConfig {
    String getTitle();
}
