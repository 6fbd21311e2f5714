package app.ride

import android.content.SharedPreferences
import app.bootstrap.SuspendAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import network.TicketingService
import preferences.Preference
import preferences.stringSetPreference
import relay.IntentRelay

/*
 * The classes the ride factories make that no file holds, written from what each factory hands
 * it. No file calls any member of the first four: they hold what they are given.
 */

/** Made by CoordinatorFactory from the ride's state and the ticketing service. */
class ProductDetailsInteractor(
    val suspendAction: SuspendAction,
    val ticketingService: TicketingService,
    val intentListener: IntentRelay,
    val state: MutableStateFlow<*>,
    val coroutineScope: CoroutineScope,
)

/** Made by DetailsPresenterFactory. */
class TicketPurchaseCompletionPlugin

/** Made by ItemFactory. */
class TicketPurchaseStatePlugin

/** Made by SheetFactory. */
class ShuttleReducerRegistrar

/** The module PreferencesProviderFactory asks for the ticket purchase dialog's shown tickets. */
class TicketPurchaseDialogStore {
    fun createDialogPersistence(sharedPreferences: SharedPreferences): Preference<Set<String>> =
        sharedPreferences.stringSetPreference("ticketPurchaseDialog")
}
