/*
 * Joins the user, door, purchase, ticketing and notification call sets into one interface.
 */
package app.api;

public interface ApiService extends UserApi, DoorApi, PurchaseApi, TicketingApi, UserNotificationApi {
}
