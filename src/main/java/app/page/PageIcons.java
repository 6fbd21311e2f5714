/*
 * Holds two static int icon identifiers, for back and share, by field name.
 */
package app.page;

public abstract class PageIcons {
    public static int iconBack = 2131230925;

    public static int iconShare = 2131230971;
}
