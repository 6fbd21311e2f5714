/*
 * Holds string resource ids. Most are fixed int literals; the last eight are read from the app's R
 * class under ride_status_ names.
 */
package app.res;

public abstract class StringIds {

    /**
     * The literal ids are plain numbers and do not follow changes to the R class.
     */
    public static int stringTerms = 2132018317;

    public static int stringVehicle = 2132018332;

    public static int stringFare = 2132018336;

    public static int stringStation = 2132018333;

    public static int stringRoute = 2132018334;

    public static int stringSchedule = 2132018335;

    public static int stringDoor = 2132018331;

    public static int stringLogin = 2132018020;

    public static int stringSignUp = 2132018068;

    public static int stringPhone = 2132018069;

    public static int stringEmail = 2132018070;

    public static int stringPassword = 2132018072;

    public static int stringPayment = 2132018082;

    public static int stringCredit = 2132018330;

    public static int stringTicket = 2132018314;

    public static int stringReceipt = 2132018337;

    public static int stringVoucher = 2132018319;

    public static int stringProfile = 2132018315;

    public static int stringRide = 2132018074;

    public static int stringSettings = 2132017960;

    public static int stringPromo = 2132018320;

    public static int stringLogout = 2132018024;

    public static int stringHelp = 2132017908;

    public static int stringEdit = 2132017278;

    public static int stringSave = 2132017276;

    public static int stringDelete = 2132017277;

    public static int stringLoading = 2132017266;

    public static int stringError = 2132017265;

    public static int stringRetry = 2132017267;

    public static int stringConfirm = 2132017264;

    public static int stringCancel = 2132017263;

    public static int stringNext = 2132017318;

    public static int stringBack = 2132017319;

    public static int stringClose = 2132017904;

    public static int stringWelcome = 2132018316;

    public static int stringSubtitle = 2132017262;

    public static int stringTitle = 2132017199;

    public static int stringPrivacy = 2132018318;

    public static int stringEmpty = 2132017275;

    /**
     * From here on, each id comes from R.string, so it tracks the named resource rather than a
     * fixed number.
     */
    public static int back = com.dormeria.passenger.R.string.ride_status_back;

    public static int editPassengers = com.dormeria.passenger.R.string.ride_status_edit_passengers;

    public static int menu = com.dormeria.passenger.R.string.ride_status_menu;

    public static int myLocation = com.dormeria.passenger.R.string.ride_status_my_location;

    public static int unlockInProgress = com.dormeria.passenger.R.string.ride_status_unlock_in_progress;

    /**
     * contactHelpTitle, contactHelpMessage and contactHelpButton are three separate strings, each
     * with its own R entry.
     */
    public static int contactHelpTitle = com.dormeria.passenger.R.string.ride_status_contact_help_title;

    public static int contactHelpMessage = com.dormeria.passenger.R.string.ride_status_contact_help_message;

    public static int contactHelpButton = com.dormeria.passenger.R.string.ride_status_contact_help_button;
}
