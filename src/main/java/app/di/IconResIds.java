/*
 * Holds one string resource id per cancellation reason as a static int, eleven in all. The class
 * is abstract, so it can't be instantiated directly and is read only through its static fields.
 */
package app.di;

/**
 * The texts of a ride's cancellation reasons, by reason.
 */
public abstract class IconResIds {
    /**
     * Each value is an int from the app's generated R class and becomes text only when resolved
     * against a Context.
     */
    public static int noDriverAvailable = com.dormeria.passenger.R.string.noDriverAvailable;
    public static int driverNotAcceptedInTime = com.dormeria.passenger.R.string.driverNotAcceptedInTime;
    public static int driverCancelled = com.dormeria.passenger.R.string.driverCancelled;
    public static int driverRejects = com.dormeria.passenger.R.string.driverRejects;
    public static int noVehicle = com.dormeria.passenger.R.string.noVehicle;
    public static int noCapacity = com.dormeria.passenger.R.string.noCapacity;
    public static int noStations = com.dormeria.passenger.R.string.noStations;
    public static int unassigned = com.dormeria.passenger.R.string.unassigned;
    public static int expiredRide = com.dormeria.passenger.R.string.expiredRide;
    public static int noTasklist = com.dormeria.passenger.R.string.noTasklist;
    public static int unknown = com.dormeria.passenger.R.string.unknown;
}
