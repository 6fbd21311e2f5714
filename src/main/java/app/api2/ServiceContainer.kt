package app.api2

import controller.NavigationComponent
import network.AppSettings
import network.CurrentRideService
import network.ChatService
import network.GetPaymentService
import network.LocationService
import network.PurchaseService
import network.RideService
import network.EldeZoService
import network.TicketingService
import network.UserService
import network.VenuesService
import publictransport.PublicTransportService

/**
 * Service locator that exposes the network services and a navigation component through one
 * interface.
 */
interface ServiceContainer {
   val eldeZoService: EldeZoService
   val currentRideService: CurrentRideService
   val getPaymentService: GetPaymentService
   val locationService: LocationService
   val ticketingService: TicketingService
   val rideService: RideService
   val userService: UserService
   val venuesService: VenuesService
   val appSettings: AppSettings
   val chatService: ChatService
   val purchaseService: PurchaseService
   val publicTransportService: PublicTransportService
   val stationsApi: network.StationsApi

   fun navigationComponent(): NavigationComponent

   companion object {
      /**
       * Must be assigned before get() is first called; reading it earlier throws
       * UninitializedPropertyAccessException. Assigning it again replaces the container for every
       * later caller.
       */
      lateinit var instance: ServiceContainer

      fun get(): ServiceContainer = instance
   }
}
