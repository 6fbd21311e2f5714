package com.dormeria.passenger

import app.api2.ServiceContainer
import app.api2.ServiceModule
import controller.NavigationComponent
import network.BaseService

/** The API services of the app: one client of the backend, handed out under each service's contract. */
class AppServices(service: BaseService, private val navigation: NavigationComponent) : ServiceContainer {
    private val module = ServiceModule()

    override val eldeZoService = module.provideImageService(service)
    override val currentRideService = module.provideContactService(service)
    override val getPaymentService = module.provideFileService(service)
    override val locationService = module.provideLocationService(service)
    override val ticketingService = module.provideMessageService(service)
    override val rideService = module.provideLinkService(service)
    override val userService = module.provideReportService(service)
    override val venuesService = module.provideUserService(service)
    override val appSettings = module.provideGroupService(service)
    override val chatService = module.provideChatService(service)
    override val purchaseService = module.provideHistoryService(service)

    override fun navigationComponent() = navigation
}
