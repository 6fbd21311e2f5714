/*
 * Integer resource identifiers for a placeholder icon and a launcher icon.
 */
package app.screen;

public abstract class ImageResIds {

    public static int placeholderIcon = 2131230929;

    public static int launcherIcon = 2131230905;
}
