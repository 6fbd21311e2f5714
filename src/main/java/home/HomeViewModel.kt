package home

import android.content.Intent
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import app.destination.Authentication
import app.destination.Destination
import app.fragment.BackPressHandler
import app.navigation.FragmentSlot
import app.navigation.NavigationViewModel
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.bootstrap2.SessionProvider
import auth.UserAuthComponent
import app.deeplink.DeepLinkHandlerFactory
import app.deeplink.ResourceDeepLinkFactory
import app.environment.EnvironmentProvider
import app.navigation2.StartupModule
import app.marketing.MessageStreamer
import app.injection.MainRouter
import kotlinx.coroutines.rx3.asObservable
import payments.FailedPaymentsPrimingGate
import app.api2.ServiceContainer
import app.outstanding.GetOutstandingMoneyAmountAction
import ride.RideLoader
import ride.RideProvider
import app.time.TimeComponent
import di.DeepLinkProcessor
import promocode.deeplink.PromoCodeHandlerFactory
import app.navigation.ViewModelBase
import app.navigation3.DestinationFragmentFactory
import com.dormeria.passenger.R
import navigation.Navigator
import com.dormeria.ui.screens.main.MainActivity
import screens.Screen

/**
 * Hosts the app's screens in the main activity: the navigation store shows destinations as
 * fragments in the main container, learns which fragment is shown and gets the back presses that
 * the shown screen does not handle itself.
 */
class HomeViewModel(private val activity: FragmentActivity) {

    private val navigation: ViewModelBase by lazy {
        val factory = viewModelFactory {
            initializer {
                val sessionManager = SessionProvider.instance.getSessionManager()
                val environment = checkNotNull(EnvironmentProvider.get().environment())
                val timeProvider = TimeComponent.instance.timeProvider
                NavigationViewModel(
                    detectWorkflow = StartupModule().provideStartupChecks(activity, currentRide, failedPayments),
                    appLinkParser = DeepLinkProcessor(
                        setOf(
                            ResourceDeepLinkFactory().createDeepLinkHandler(activity.resources),
                            DeepLinkHandlerFactory().createBootstrapDeepLinkHandler(environment, sessionManager) { timeProvider.currentInstant() },
                            PromoCodeHandlerFactory().create(environment),
                        ),
                        sessionManager,
                    ),
                    messageCenterStreamer = messageCenter,
                    savedStateHandle = createSavedStateHandle(),
                )
            }
        }
        ViewModelProvider(activity, factory)[NavigationViewModel::class.java]
    }

    private val fragments: FragmentManager get() = activity.supportFragmentManager

    /** The passenger's ride going on, from the app's ride provider. */
    private val currentRide = object : RideLoader {
        override suspend fun loadCurrentRide() = RideProvider.instance.getCurrentRide().loadCurrentRide()
    }

    /** The passenger is told about failed payments while an amount from them is still owed. */
    private val failedPayments = FailedPaymentsPrimingGate {
        GetOutstandingMoneyAmountAction(ServiceContainer.get().getPaymentService).execute() is GetOutstandingMoneyAmountAction.Result.Success
    }

    /** Message center messages to open: the links the app graph's marketing event source hands on. */
    private val messageCenter = object : MessageStreamer {
        override fun stream() = MainRouter.instance.eventSource().events.asObservable()
    }

    private val navigator = object : Navigator {
        // A screen opened from a shown screen goes on top of it, so back returns to it; the sign-in (after a logout)
        // replaces them all, as the start checks open it (a root workflow), so back leaves no signed-out user's screen.
        override fun navigate(destination: Destination) =
            if (getCurrentFragment() != null && destination != Authentication) navigation.onDestinationPushed(destination) else navigation.onDestinationChanged(destination)
        override fun complete(destination: Destination) = navigation.onDestinationCompleted(destination)
        override fun navigateBack() = navigation.onBackPressed()
        // A flow of the start (registration, ...) is done: the start checks pick the next screen.
        override fun finishFlow() = navigation.onDestinationCompleted(Destination.Step(Destination.Step.Kind.DETAILS))
        override fun showDialog(dialog: DialogFragment) = dialog.show(fragments, dialog.javaClass.name)
    }

    /** The activity was made again (a theme or language change, the app restored): its screens came back with it. */
    private var restored = false

    fun init() {
        restored = getCurrentFragment() != null
        fragments.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: android.content.Context) {
                if (f.id == R.id.mainFragmentContainer) navigation.onFragmentAttached(f)
            }

            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                if (f.id == R.id.mainFragmentContainer) navigation.onFragmentDetached(f)
            }

            // The screen shown decides whether the navigation drawer may open (the sign-in keeps it closed).
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                if (f.id == R.id.mainFragmentContainer) (activity as? MainActivity)?.updateDrawerLock(f as? Screen)
            }
        }, false)
        activity.onBackPressedDispatcher.addCallback(activity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val screen = getCurrentFragment()
                if (screen !is BackPressHandler || !screen.onBackPressed()) navigation.onBackPressed()
            }
        })
        navigation.attachProcessor(FragmentSlot(activity, R.id.mainFragmentContainer, DestinationFragmentFactory()))
        // A navigation the store sends as the activity goes (the start checks answered as the app is left) waits for the next one.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) navigation.detachProcessor() })
        // The link the app was started with (one from the recents list, or followed already, the processor leaves).
        if (!restored) navigation.onNewIntent(activity.intent)
    }

    fun getNavigator(): Navigator = navigator

    /** The screen shown in the main container. */
    fun getCurrentFragment(): Fragment? = fragments.findFragmentById(R.id.mainFragmentContainer)

    /** The sheet or dialog a screen shows over itself, if any. */
    fun getCurrentDrawer(): Fragment? = fragments.fragments.lastOrNull { it is DialogFragment }

    fun onNewIntent(intent: Intent) = navigation.onNewIntent(intent)

    fun onStart() {
        // The start checks ran for the screens a remade activity shows again; run anew, they would open their step once more.
        // A registration under way (its steps, or a payment method's form opened from them) runs them as it ends; run at a
        // return to it, they would open the step after it (the onboarding) over its further steps. A user signed out
        // meanwhile (a logout told while the app was left) is led by them to the sign-in.
        if (UserAuthComponent.instance.userAuthRepository.userAuth == null ||
            !restored && Destination.Step.Kind.entries.none { fragments.findFragmentByTag(Destination.Step(it).toString()) != null }) navigation.onStart()
        restored = false
        // Only start checks that a failure paused run again; others would run a second time and lose what the first found.
        if (navigation.getNavigationState().blockingFirst()) navigation.onResume()
    }

    fun onStop() = Unit
}
