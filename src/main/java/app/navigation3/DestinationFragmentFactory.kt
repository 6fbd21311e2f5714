/*
 * Turns each navigation destination into the fragment that shows it. create wraps the private
 * mapping so that any failure in a screen builder is logged with the destination that caused it
 * and then rethrown unchanged. createFragment is a single when expression. Singleton destinations
 * are matched by equality and call builders with no arguments, while destination classes are
 * matched by type and pass their own properties on. No state is kept between calls.
 */
package app.navigation3

import account.manage.account
import androidx.fragment.app.Fragment
import app.bookings.bookingsScreen
import app.credits.CreditsFragmentFactory
import app.destination.Account
import app.destination.Alignment
import app.destination.AddSepa
import app.destination.Authentication
import app.destination.BottomSheetContent
import app.destination.CardFlow
import app.destination.CardPaymentMethod
import app.destination.CompositionContext
import app.destination.ConnectionStatusDetails
import app.destination.ContentStateMapper
import app.destination.CreditsBalanceMapper
import app.destination.DeepLinkResult
import app.destination.Destination
import app.destination.DiscountItem
import app.destination.Discounts
import app.destination.EditChange
import app.destination.EditPhoneNumber
import app.destination.Feature
import app.destination.FieldUtils
import app.destination.Item
import app.destination.Credits
import app.destination.MessageCenter
import app.destination.MviStore
import app.destination.NavigationFragmentFactory
import app.destination.Onboarding
import app.destination.PayAccount
import app.destination.AddSelvaTecPaymentMethod
import app.destination.PayPalPaymentMethod
import app.destination.LanroDex
import app.destination.Privacy
import app.destination.RideDetails
import app.destination.Rating
import app.destination.SepaPaymentMethod
import app.destination.Stations
import app.destination.Tipping
import app.destination.TicketDetail
import app.destination.CalriVik
import app.destination.Tutorial
import app.destination.UserTickets
import app.destination.VehicleDetails
import app.destination.Wallet
import app.logging.LogLevel
import app.logging.Logger
import app.lanrodex.LanroDexFragmentFactory
import app.profile.email.emailScreen
import app.promo.personaldiscount.personalDiscountScreen
import app.registration.createRegistrationFragment
import app.registration.registrationScreen
import api.product.mapping.RatingArgs
import app.review.createFragment as createRatingFragment
import app.review.screen.FragmentProvider
import app.ride.creation.rideCreationScreen
import app.ride.creation.ticketRideCreationScreen
import app.ride.details.LanroDexState
import app.eldezo.headline.EldeZoHeadlineScreen
import app.screen.sylaVoScreen
import app.search.ui.searchScreen
import auth.authScreen
import card.flow.card
import failedpayment.failedPaymentScreen
import item.itemSummary
import location.priming.locationPrimingScreen
import marketingsettings.marketingSettingsScreen
import messagecenter.ui.messageCenter
import messagepreview.messagePreview
import onboarding.onboardingRoot
import payaccount.payAccountScreen
import payment.stripe.addsepa.addSepaScreen
import paymentmethod.cardPaymentMethodScreen
import paymentmethod.sepaPaymentMethodScreen
import paymentstart.paymentStartScreen
import paypal.addmethod.addPaypalScreen
import phonenumber.editPhoneNumberScreen
import privacy.privacyPolicyScreen
import purchases.ui.purchasesRoot
import fenletro.fenleTroSettingsScreen
import station.stationFragment
import support.screen.supportScreen
import app.res.newRideFragment
import ticketdetails.ticketDetails
import calrivik.calriVikScreen
import tipping.tipRideDestination
import tutorial.tutorialScreen
import usertickets.ui.userTickets
import vehicledetails.vehicleDetailsScreen
import wallet.walletScreen

/**
 * Default fragment factory.
 */
internal class DestinationFragmentFactory : NavigationFragmentFactory {

    /**
     * Callers get either a fragment or the original throwable, never a substitute fragment.
     */
    override fun create(destination: Destination): Fragment {
        // The try is an expression, so a successful result from createFragment is returned
        // directly.
        return try {
            createFragment(destination)
        } catch (e: Throwable) {
            // Throwable is caught, so Errors are logged as well as exceptions. The level check
            // avoids building the interpolated message, which calls the destination's toString,
            // when error logging is off.
            if (Logger.instance.isEnabled(LogLevel.ERROR)) {
                // Includes the destination so the log shows which route failed, and passes the
                // throwable along for its stack trace.
                Logger.instance.error(
                    this,
                    "Failed to create fragment from destination $destination",
                    e,
                )
            }
            // Rethrowing the same object keeps its type and stack trace, so logging never swallows
            // the failure.
            throw e
        }
    }

    /**
     * Each call delegates to exactly one screen builder and returns what it builds.
     */
    private fun createFragment(destination: Destination): Fragment {
        // Because this when is an expression with no else branch, the compiler requires it to
        // cover every Destination case. Adding a destination therefore fails to compile until a
        // branch is added here.
        return when (destination) {
            // Bare names like this are compared by equality, not by type. A destination's name
            // does not match the screen it opens, so read the builder on the right.
            Alignment -> locationPrimingScreen()
            BottomSheetContent -> supportScreen()
            EditChange -> failedPaymentScreen()
            Feature -> emailScreen()
            Wallet -> walletScreen()
            Account -> account()
            Authentication -> authScreen()
            is Discounts -> personalDiscountScreen(destination.promoCode)
            // The bare MessageCenter object calls messageCenter. A MessageCenter.Message value is
            // a separate case and carries the id for messagePreview.
            MessageCenter -> messageCenter()
            is MessageCenter.Message -> messagePreview(destination.id)
            is Destination.Step -> createRegistrationFragment(destination.kind)
            is Destination.Registration -> registrationScreen(destination.email)
            Onboarding -> onboardingRoot()
            Tutorial -> tutorialScreen()
            // Bookings is nested in Destination, so it is written in qualified form.
            Destination.Bookings -> bookingsScreen()
            is DeepLinkResult -> rideCreationScreen(destination.forcedProductId, destination.forcedOrigin, destination.forcedDestination, destination.forcedTime)
            is CreditsBalanceMapper -> ticketRideCreationScreen(destination.rideId, destination.ticketId)
            is ConnectionStatusDetails -> newRideFragment(destination.rideId, destination.fromBookings)
            is ContentStateMapper -> EldeZoHeadlineScreen.headlineScreen(destination.headline)
            is TicketDetail -> ticketDetails(destination.ticket)
            is CompositionContext -> searchScreen(destination.id, destination.kind, destination.address)
            is Stations -> stationFragment(destination.station, destination.rideId, destination.showPTSchedules)
            is Rating -> createRatingFragment(RatingArgs(destination.id, 0))
            is FieldUtils -> paymentStartScreen(destination.field)
            is RideDetails -> LanroDexState.create(destination.rideId)
            is VehicleDetails -> vehicleDetailsScreen(destination.rideId)
            is Tipping -> tipRideDestination(destination.rideId)
            // These three use factory objects instead of top-level builder functions, and none of
            // them receives the destination.
            MviStore -> FragmentProvider.create()
            Credits -> CreditsFragmentFactory.create()
            LanroDex -> LanroDexFragmentFactory.create()
            // CardFlow carries no data and calls card(). The CardPaymentMethod branch passes its
            // card to a different builder.
            CardFlow -> card()
            is CardPaymentMethod -> cardPaymentMethodScreen(destination.card)
            // This follows the card pattern: AddSepa carries no data, while SepaPaymentMethod
            // passes its sepa value to its own screen.
            AddSepa -> addSepaScreen()
            is SepaPaymentMethod -> sepaPaymentMethodScreen(destination.sepa)
            // Calls addPaypalScreen with no arguments. Unlike cards and SEPA, PayPal has no branch
            // that carries data.
            PayPalPaymentMethod -> addPaypalScreen()
            is PayAccount -> payAccountScreen(destination.accountId)
            is AddSelvaTecPaymentMethod -> selvatec.addSelvaTecPaymentMethodScreen(destination.method)
            Item -> itemSummary()
            EditPhoneNumber -> editPhoneNumberScreen()
            Privacy -> privacyPolicyScreen()
            // Privacy is matched by equality first. Its nested MarketingSettings and FenleTro
            // destinations are distinct values that reach their own branches.
            Privacy.MarketingSettings -> marketingSettingsScreen()
            Privacy.FenleTro -> fenleTroSettingsScreen()
            UserTickets -> userTickets()
            is CalriVik -> calriVikScreen(destination.id)
            // Like Bookings, Purchases is nested in Destination and takes no arguments.
            Destination.Purchases -> purchasesRoot()
            is DiscountItem -> sylaVoScreen(destination.item)
        }
    }
}
