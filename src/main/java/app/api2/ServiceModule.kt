/*
 * Exposes one BaseService object under many network interfaces, and builds and wraps that object.
 * Each provider returns the very object it receives, so every interface shares its state. The
 * return type, not the method name, shows which interface a provider exposes.
 */
package app.api2

import decorators.ServiceDecorator
import network.*

class ServiceModule {
   fun provideCallService(service: BaseService): CallService {
      return service
   }

   fun provideChatService(service: BaseService): ChatService {
      return service
   }

   fun provideContactService(service: BaseService): CurrentRideService {
      return service
   }

   fun provideDeviceService(service: BaseService): FirebaseService {
      return service
   }

   fun provideFileService(service: BaseService): GetPaymentService {
      return service
   }

   fun provideGroupService(service: BaseService): AppSettings {
      return service
   }

   fun provideHistoryService(service: BaseService): PurchaseService {
      return service
   }

   fun provideImageService(service: BaseService): EldeZoService {
      return service
   }

   fun provideLinkService(service: BaseService): RideService {
      return service
   }

   fun provideLocationService(service: BaseService): LocationService {
      return service
   }

   fun provideMessageService(service: BaseService): TicketingService {
      return service
   }

   fun provideOrderService(service: BaseService): OrderService {
      return service
   }

   fun provideReportService(service: BaseService): UserService {
      return service
   }

   fun provideUserService(service: BaseService): VenuesService {
      return service
   }

   fun createService(
      baseUrl: String,
      requestHeaders: RequestHeaders,
      interceptors: Set<@JvmSuppressWildcards Any>,
      accessTokenProvider: AccessTokenProvider,
      timeOffsetProvider: CreditsBalanceMapper,
   ): BaseService {
      // The arguments are passed in a different order from this method's parameters, with
      // accessTokenProvider before interceptors. The trailing lambda adds no extra options.
      return createHttpClientWithOptions(
         baseUrl,
         requestHeaders,
         accessTokenProvider,
         interceptors,
         timeOffsetProvider,
      ) {
      }
   }

   fun applyDecorators(
      service: BaseService,
      decoratorFactories: @JvmSuppressWildcards Set<ServiceDecorator>,
   ): BaseService {
      // Decorators apply in set iteration order, so the first wraps the raw service and the last
      // is outermost. For example, {A, B} gives B.wrap(A.wrap(service)); an empty set returns the
      // service unchanged.
      return decoratorFactories.fold(service) { composed, next -> next.wrap(composed) }
   }
}
