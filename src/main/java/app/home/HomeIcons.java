/*
 * Holds four static int icon identifiers, addressed only by field name.
 */
package app.home;

public abstract class HomeIcons {
    public static int iconHome = 2131230942;

    public static int iconNotification = 2131231055;

    public static int iconSearch = 2131231061;

    public static int iconProfile = 2131231069;
}
