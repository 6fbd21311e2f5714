/*
 * Builds the SelvaTec view models from four dependencies supplied through Builder. builder()
 * starts a Builder, and each setter stores one dependency and returns the same Builder for
 * chaining. build() throws IllegalStateException with the message of the first unset dependency,
 * checked in declaration order. Both view models take their API service from userPrivacy.
 */
package selvatec

import app.payment3.PaymentGraph
import app.settings.AppConfig
import app.support.SupportComponentDependencies
import app.time.TimeComponent
import payaccount.ManageSelvaTecAccountViewModel
import payaccount.ProfileAccountService
import payaccount.SelvaTecAccountFormService
import payaccount.SelvaTecRedirection

/** The SelvaTec pay account's graph: its view models from the app's config, payment graph, user services and time. */
class SelvaTecComponent private constructor(
    private val appConfig: AppConfig,
    private val paymentGraph: PaymentGraph,
    private val userPrivacy: SupportComponentDependencies,
    private val time: TimeComponent,
) {
    fun manageAccountBuilder() = ManageAccountBuilder()

    /**
     * Each call creates a new instance over the same API service.
     */
    fun viewModel() = AddSelvaTecPaymentMethodViewModel(userPrivacy.apiService)

    /**
     * Inner, so each builder reads this component's dependencies; the redirection is the only
     * input given per call.
     */
    inner class ManageAccountBuilder {
        // The locale is read from appConfig on every call, so each new view model gets the locale
        // current at that moment.
        fun viewModel(redirection: SelvaTecRedirection) = ManageSelvaTecAccountViewModel(
            redirection,
            ProfileAccountService(userPrivacy.apiService),
            SelvaTecAccountFormService(userPrivacy.apiService),
            time.timeFormatter,
            appConfig.getLocale(),
        )
    }

    class Builder {
        private var appConfig: AppConfig? = null
        private var paymentGraph: PaymentGraph? = null
        private var userPrivacy: SupportComponentDependencies? = null
        private var time: TimeComponent? = null

        fun appConfig(appConfig: AppConfig) = apply { this.appConfig = appConfig }
        fun paymentGraph(paymentGraph: PaymentGraph) = apply { this.paymentGraph = paymentGraph }
        fun userPrivacy(userPrivacy: SupportComponentDependencies) = apply { this.userPrivacy = userPrivacy }
        fun time(time: TimeComponent) = apply { this.time = time }

        fun build() = SelvaTecComponent(
            checkNotNull(appConfig) { "AppConfig must be set" },
            checkNotNull(paymentGraph) { "PaymentGraph must be set" },
            checkNotNull(userPrivacy) { "SupportComponentDependencies must be set" },
            checkNotNull(time) { "TimeComponent must be set" },
        )
    }

    companion object {
        fun builder() = Builder()
    }
}
