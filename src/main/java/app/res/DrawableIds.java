/*
 * Holds drawable resource ids. The icon fields are fixed int literals, while the last five are
 * read from the app's R class.
 */
package app.res;

public abstract class DrawableIds {

    public static int iconBell = 2131231076;

    public static int iconCard = 2131231072;

    public static int iconCar = 2131231056;

    public static int iconHome = 2131230998;

    public static int iconSearch = 2131230996;

    public static int iconMenu = 2131230969;

    public static int iconUser = 2131231007;

    public static int iconClose = 2131230903;

    public static int iconLogo = 2131230901;

    /**
     * From here on, each id comes from the R class, so it tracks that resource rather than a fixed
     * number.
     */
    public static int back = com.dormeria.passenger.R.drawable.ic_arrow_back;

    public static int editPassengers = com.dormeria.passenger.R.drawable.PASSENGERS;

    /**
     * myLocation, share and iconHelpService all name the same drawable, so they show one image.
     */
    public static int myLocation = com.dormeria.passenger.R.drawable.ic_drawer_entry;

    public static int share = com.dormeria.passenger.R.drawable.ic_drawer_entry;

    public static int iconHelpService = com.dormeria.passenger.R.drawable.ic_drawer_entry;
}
