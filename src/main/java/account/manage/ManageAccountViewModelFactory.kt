package account.manage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.booking.BookingFlowComponent
import app.bootstrap.SessionProvider
import app.components.Components
import app.navigation.NearbyStopsViewModelFactoryBuilder
import app.payment3.PaymentGraph
import app.ridehistory.RideHistoryDetailModule
import app.time.TimeComponent

/**
 * modelClass is not consulted, so callers must only request ManageAccountViewModel from this
 * factory.
 */
class ManageAccountViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // A new component graph is built on every create call, fed from holders read at that
        // moment, so each must be set up beforehand.
        val component = DaggerManageAccountComponent.builder()
            .navigation(NearbyStopsViewModelFactoryBuilder.activityComponent)
            .moduleComponent(SessionProvider.HOLDER.moduleComponent)
            .privacyNetworkModule(RideHistoryDetailModule.privacyNetworkModule)
            .paymentCoreModule(Components.paymentCoreModule)
            .paymentComponentHolder(PaymentGraph.holder)
            .privacyApiServiceHolder(BookingFlowComponent.holder)
            .timeComponentHolder(TimeComponent.holder)
            .build()
            .createManageAccountViewModel()

        return component as T
    }
}
