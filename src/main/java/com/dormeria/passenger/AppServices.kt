package com.dormeria.passenger

import app.api2.ServiceContainer
import app.api2.ServiceModule
import controller.NavigationComponent
import network.BaseService

/**
 * The API services of the app: one client of the backend, handed out under each service's contract.
 * The client is made on first use, so the backend setting is read then.
 */
class AppServices(client: Lazy<BaseService>, private val navigation: NavigationComponent) : ServiceContainer {
    private val module = ServiceModule()
    private val service by client

    override val eldeZoService get() = module.provideImageService(service)
    override val currentRideService get() = module.provideContactService(service)
    override val getPaymentService get() = module.provideFileService(service)
    override val locationService get() = module.provideLocationService(service)
    override val ticketingService get() = module.provideMessageService(service)
    override val rideService get() = module.provideLinkService(service)
    override val userService get() = module.provideReportService(service)
    override val venuesService get() = module.provideUserService(service)
    override val appSettings get() = module.provideGroupService(service)
    override val chatService get() = module.provideChatService(service)
    override val purchaseService get() = module.provideHistoryService(service)
    override val publicTransportService get() = service
    override val stationsApi get() = service

    override fun navigationComponent() = navigation
}
