/*
 * Actions from a payment-methods screen, each tied to the analytics event that goes with it. Most
 * actions fix that event in their own declaration. GoToScreen instead takes it from whoever builds
 * the action. Back and hide-options carry no event.
 */
package app.review.screen

import app.analytics.AddCreditOptionTap
import app.analytics.AnalyticsEvent
import app.analytics.MenuPaymethodsAddCtaTap
import app.analytics.MenuPaymethodsDelete
import app.analytics.RedeemCodeTap
import app.destination.Destination

sealed interface ScreenAction {

    data object OnAddPaymentMethodClicked : ScreenAction {
        override val analyticsEvent: AnalyticsEvent = MenuPaymethodsAddCtaTap
    }

    data class OnDeleteItemClicked(val id: String, val title: String) : ScreenAction {
        override val analyticsEvent: AnalyticsEvent = MenuPaymethodsDelete
    }

    data object OnBackClicked : ScreenAction { override val analyticsEvent: AnalyticsEvent? = null }

    /**
     * The only action whose event is passed in; it may be null.
     */
    data class GoToScreen(val destination: Destination, override val analyticsEvent: AnalyticsEvent?) :
        ScreenAction

    data object OnAddCreditOptionClicked : ScreenAction {
        override val analyticsEvent: AnalyticsEvent = AddCreditOptionTap
    }

    data object OnRedeemCodeClicked : ScreenAction { override val analyticsEvent: AnalyticsEvent = RedeemCodeTap }

    data object OnHideOptionsClicked : ScreenAction { override val analyticsEvent: AnalyticsEvent? = null }

    /**
     * Null for actions that have no event of their own.
     */
    val analyticsEvent: AnalyticsEvent?
}
