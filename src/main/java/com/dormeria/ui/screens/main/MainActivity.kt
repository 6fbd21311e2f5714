/*
 * Hosts the main screen: it inflates the layout, connects the app's view models to dialogs,
 * snackbars, a banner and the navigation drawer, and passes lifecycle callbacks on to
 * homeViewModel and the session and startup components. onCreate sets up the binding first and
 * then starts every observer, so members that read binding only work after onCreate. Drawer open,
 * lock and close state all go through drawerRepository, which is shared by back handling,
 * updateDrawerLock and the drawer's event callback. navigationHandler is bound in onPostResume and
 * unbound in onActivityResult for one request code.
 */
package com.dormeria.ui.screens.main

import auth.UnauthorizedViewModel as AlertViewModel
import auth.UserUnauthorizedViewModelFactory as AlertViewModelFactory
import app.tracking.logEvent
import app.tracking.setUserProperty
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowInsets
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import composables.AnnouncementBanner
import browser.openUrl
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import controller.NavigationController
import databinding.ActivityMainBinding
import app.injection.MainRouter
import app.provider.DrawerRepository
import drawerlayout.registerBackPressedDispatcher
import events.BannerActionClicked
import events.BannerDismissed
import events.PermissionAccepted
import events.PermissionDismissed
import features.Feature
import features.FeatureSet
import home.HomeViewModel
import insets.InsetType
import insets.WindowInsetsFitter
import insets.applyEdgeToEdge
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import livedata.observe
import livedata.observeEvent
import mainscreen.FlowViewModelFactory
import app.injection2.MainViewModel
import mainscreen.initMainScreen
import mainscreen.isTablet
import mainscreen.notificationAction
import mainscreen.notificationIcon
import mainscreen.notificationStyle
import navigation.MapHost
import navigation.Navigator
import navigation.RootViewHost
import navigationdrawer.NavigationDrawerViewModel
import app.navigation.drawer.NavigationDrawerViewModelFactory
import navigationdrawer.NavigationEvent
import navigationdrawer.setNavigationDrawerContent
import passenger.NavigationViewModel
import passenger.NavigationViewModelFactory
import passenger.showPassengerMessage
import screens.Screen
import app.api2.ServiceContainer
import session.SessionComponent
import app.settings.AppConfig
import snackbar.NavigatorHost
import snackbar.makeCustomSnackbar
import snackbar.makeSnackbar
import startup.StartupComponent
import app.selvatec.contact.ContactSelvaTecSupportViewModelBase
import app.selvatec.contact.ContactSelvaTecSupportViewModelFactory
import support.showSupportDialog
import app.terms.ProviderUpdateState
import app.terms.TosNoticeState
import app.terms.TosWarningState
import theme.AppTheme
import userproperties.RideDisabled
import userproperties.RideEnabled
import common.R as CommonR
import dialogs.R as DialogsR
import navigationdrawer.R as NavigationDrawerR

/**
 * Main activity of the application.
 */
class MainActivity :
    AppCompatActivity(),
    NavigatorHost,
    RootViewHost,
    MapHost {

    /**
     * Supplied by injection, so it is not set until injection has run; it is used from onCreate
     * onwards for back handling, locking and analytics.
     */
    @Inject
    lateinit var drawerRepository: DrawerRepository

    @Inject
    lateinit var appSettings: AppConfig

    /**
     * Set in onCreate; reading rootView or calling setupEdgeToEdge or bindNavigationView before
     * that throws, because the property is lateinit.
     */
    lateinit var binding: ActivityMainBinding

    private val flowViewModel: MainViewModel by viewModels { FlowViewModelFactory }

    /**
     * Created on first access, which happens in observeViewModels during onCreate.
     */
    private val navigationViewModel: NavigationViewModel by lazy {
        ViewModelProvider(
            this,
            NavigationViewModelFactory
        ).get(NavigationViewModel::class.java)
    }

    private val mainViewModel: NavigationDrawerViewModel by viewModels { NavigationDrawerViewModelFactory }

    private val alertViewModel: AlertViewModel by viewModels { AlertViewModelFactory() }

    private val networkViewModel: ContactSelvaTecSupportViewModelBase by lazy {
        ViewModelProvider(this, ContactSelvaTecSupportViewModelFactory)
            .get(ContactSelvaTecSupportViewModelBase::class.java)
    }

    /**
     * Taken from ServiceContainer when the activity object is built, before onCreate, and returned
     * unchanged by getNavigator.
     */
    private val navigationController = ServiceContainer.get().navigationComponent().navigationController()

    private val navigationHandler: ProviderUpdateState = ProviderUpdateState.ProviderUpdateEnabled

    private val homeViewModel by lazy { HomeViewModel(this) }

    /**
     * Both are fetched once at construction; lifecycleHook gets every onStart, and lazyInitializer
     * is invoked on every onResume.
     */
    private val lifecycleHook = SessionComponent.get().hook()
    private val lazyInitializer = StartupComponent.get().initializer()

    /**
     * Asks homeViewModel for its navigator on each read instead of keeping one, so callers get
     * whatever it returns at that moment.
     */
    override val mapHost: Navigator
        get() = homeViewModel.getNavigator()

    override val rootView: View
        get() = binding.rootCoordinatorLayout

    override fun getNavigator(): NavigationController = navigationController

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The screen shown gets the results of what was started over the activity for it (the location
        // priming's settings dialog); only the result for this request code unbinds the handler.
        homeViewModel.getCurrentFragment()?.onActivityResult(requestCode, resultCode, data)
        // onActivityResult is delivered before onResume, so after this unbind the handler is bound
        // again by the next onPostResume.
        if (requestCode == REQUEST_CODE_FOR_STRIPE_SETUP) {
            navigationHandler.unbind()
        }
    }

    /**
     * A back press first tries to close the drawer. If closeDrawer returns false and homeViewModel
     * reports a drawer that is visible, nothing more happens; the default handling runs only when
     * there is no such drawer or it is hidden.
     */
    override fun onBackPressed() {
        if (!drawerRepository.closeDrawer()) {
            val backPressActionHandler = homeViewModel.getCurrentDrawer()
            if (backPressActionHandler == null || !backPressActionHandler.isVisible()) {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // homeViewModel and the main screen are set up before the layout is inflated; everything
        // after setContentView depends on binding.
        homeViewModel.init()
        initMainScreen(this)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge()
        // Sets the user property on every create: RideEnabled on tablets, RideDisabled otherwise.
        if (isTablet(this)) {
            setUserProperty(RideEnabled)
        } else {
            setUserProperty(RideDisabled)
        }
        // Observers are started only after binding exists, because bindNavigationView writes into
        // binding.navigationView.
        observeViewModels()
        MainRouter.get().attachActivity(this)

        // Back presses routed through the dispatcher with the drawer layout and repository fall
        // through to mainViewModel.goBack().
        lifecycle.registerBackPressedDispatcher(binding.drawerLayout, drawerRepository) {
            mainViewModel.goBack()
        }

        // Each analytics event the drawer repository emits while this activity observes it is
        // logged.
        observe(this, drawerRepository.analyticsEvents) {
            logEvent(it)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // homeViewModel handles the new intent before setIntent runs, so getIntent() still returns
        // the previous intent during that call.
        homeViewModel.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onPostResume() {
        super.onPostResume()
        navigationHandler.bindActivity(this)
    }

    override fun onResume() {
        super.onResume()
        flowViewModel.refresh()
        lazyInitializer()
    }

    override fun onStart() {
        super.onStart()
        homeViewModel.onStart()
        lifecycleHook.onStart()
    }

    override fun onStop() {
        // homeViewModel is stopped before the activity's own onStop, the reverse of onStart, where
        // it starts after super.
        homeViewModel.onStop()
        super.onStop()
    }

    /**
     * Updates the state of the drawer lock based on the currently visible screen.
     *
     * Without a screen the drawer stays unlocked.
     */
    fun updateDrawerLock(screen: Screen?) {
        // A screen locks the drawer only when its locksDrawer flag is true.
        if (screen == null || !screen.locksDrawer) {
            drawerRepository.unlock()
        } else {
            drawerRepository.lock()
        }
    }

    private fun setupEdgeToEdge() {
        applyEdgeToEdge(this)
        val insetsFitter = WindowInsetsFitter(window)
        // The navigation view is padded by the system bar insets; the rule is given to fit and
        // then commit is called once.
        insetsFitter.fit(binding.navigationView) {
            InsetType.Padding.of(InsetType.SystemBars)
        }
        insetsFitter.commit()
    }

    private fun observeViewModels() {
        observeFlowState(flowViewModel)
        observeNavigation(navigationViewModel)
        observeAlerts(alertViewModel)
        bindNavigationView(mainViewModel)
        observeNetworkState(networkViewModel)
    }

    /**
     * Returns TosWarningDisabled when the current fragment lists Feature.TermsOfService, and
     * TosWarningEnabled otherwise, including when no fragment is shown.
     */
    private fun getTermsOfServiceState(): TosWarningState =
        if (hasFeature(Feature.TermsOfService)) {
            TosWarningState.TosWarningDisabled
        } else {
            TosWarningState.TosWarningEnabled
        }

    /**
     * Same shape as the warning state, keyed on Feature.Unauthorized: when it is listed the notice
     * is disabled, otherwise enabled.
     */
    private fun getTermsOfServiceNoticeState(): TosNoticeState =
        if (hasFeature(Feature.Unauthorized)) {
            TosNoticeState.TosNoticeDisabled
        } else {
            TosNoticeState.TosNoticeEnabled
        }

    /**
     * Checks whether the currently shown fragment declares the given feature.
     */
    private fun hasFeature(feature: Feature): Boolean =
        (homeViewModel.getCurrentFragment() as? FeatureSet)?.features?.contains(feature) ?: false

    private fun observeFlowState(flowViewModel: MainViewModel) {
        // The value emitted by tos is ignored; the warning state is worked out again from the
        // current fragment each time.
        observe(this, flowViewModel.tos) {
            getTermsOfServiceState().showTosWarning(supportFragmentManager)
        }
        // A null notification shows nothing. The snackbar is created before setContent so that
        // both banner callbacks can dismiss it.
        observe(this, flowViewModel.noTrips) { notification ->
            notification ?: return@observe
            val action = notificationAction(notification, mapHost, this)

            val view = ComposeView(this)
            val snackbar = makeCustomSnackbar(this, view)
            view.setContent {
                AppTheme {
                    AnnouncementBanner(
                        notification.message.resolve(),
                        notification.actionText.resolve(),
                        {
                            logEvent(BannerDismissed)
                            snackbar.dismiss()
                            flowViewModel.dismissNotification(notification)
                        },
                        action?.let {
                            {
                                logEvent(BannerActionClicked)
                                snackbar.dismiss()
                                flowViewModel.dismissNotification(notification)
                                action()
                            }
                        },
                        notificationIcon(notification),
                        notificationStyle(notification)
                    )
                }
            }
        }
        // Cancel only closes the dialog; the positive button opens the system date settings
        // screen.
        observeEvent(this, flowViewModel.dateSettings) {
            MaterialAlertDialogBuilder(this)
                .setTitle(DialogsR.string.dialog_wrong_date_title)
                .setMessage(DialogsR.string.dialog_wrong_date_body)
                .setNegativeButton(CommonR.string.cancel) { _, _ -> }
                .setPositiveButton(DialogsR.string.dialog_wrong_date_positive_button) { _, _ ->
                    startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                }
                .show()
        }
        // The OK button has no listener and just closes the dialog.
        observeEvent(this, flowViewModel.noInternet) {
            MaterialAlertDialogBuilder(this)
                .setTitle(DialogsR.string.dialog_no_internet_title)
                .setMessage(DialogsR.string.dialog_no_internet_body)
                .setPositiveButton(CommonR.string.ok, null)
                .show()
        }
    }

    private fun observeNavigation(navigationViewModel: NavigationViewModel) {
        // Each event is split into orientation and message, and both are passed to
        // showPassengerMessage.
        observeEvent(this, navigationViewModel.data) { (orientation, message) ->
            showPassengerMessage(this, orientation, message)
        }
    }

    private fun observeAlerts(alertViewModel: AlertViewModel) {
        // Both alert handlers read the notice state from the current fragment when the event
        // arrives, not when observing starts.
        observe(this, alertViewModel.unauthorizedEvent) {
            getTermsOfServiceNoticeState().bindNavigator(mapHost)
        }
        observe(this, alertViewModel.failedEvent) {
            // displayMessage decides whether the callback runs; when it does, the message is shown
            // in a snackbar with no action.
            getTermsOfServiceNoticeState().displayMessage { message ->
                makeSnackbar(message, duration = 0, action = null).show()
            }
        }
    }

    /**
     * The status bar offset is read once, when the drawer content is set, and passed in as a fixed
     * value.
     */
    private fun bindNavigationView(viewModel: NavigationDrawerViewModel) {
        setNavigationDrawerContent(
            binding.navigationView,
            { viewModel.uiState.collectAsState() },
            viewModel.items,
            getStatusBarOffset()
        ) { event ->
            when (event) {
                NavigationEvent.Permission -> {
                    showPermissionDialog()
                }
                NavigationEvent.Close -> {
                    viewModel.close()
                }
                is NavigationEvent.OpenUrl -> {
                    openUrl(event.url)
                }
                is NavigationEvent.Dismiss -> {
                    mapHost.navigate(event.destination)
                }
            }

            // After any event branch, the event's analytics event is logged and the drawer is
            // marked closed, so every drawer action also closes it.
            logEvent(event.analyticsEvent)
            drawerRepository.setOpen(false)
        }
    }

    /**
     * Offset that keeps the drawer content below the status bar, in dp.
     */
    private fun getStatusBarOffset(): DpOffset {
        // On API 30 and above the top system bar inset is read with visibility ignored, so hidden
        // bars still count. Older versions read the platform's status_bar_height dimension in
        // pixels.
        val topInset =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.windowManager.currentWindowMetrics.windowInsets
                    .getInsetsIgnoringVisibility(
                        WindowInsets.Type.systemBars()
                    ).top
            } else {
                @SuppressLint("InternalInsetResource", "DiscouragedApi")
                val id = resources.getIdentifier("status_bar_height", "dimen", "android")
                resources.getDimensionPixelSize(id)
            }
        // The pixels are divided by density and rounded, for example 84 px at density 2.625 gives
        // 32 dp, and 75 px at 2.75 gives 27.27, rounded to 27 dp.
        val topInsetDp = (topInset / resources.displayMetrics.density).roundToInt()
        return DpOffset(0.dp, topInsetDp.dp)
    }

    private fun showPermissionDialog() {
        // Accepting logs PermissionAccepted and asks mainViewModel to request the permission.
        // Cancel only logs PermissionDismissed, and closing the dialog any other way logs nothing.
        MaterialAlertDialogBuilder(this)
            .setTitle(NavigationDrawerR.string.permission)
            .setMessage(DialogsR.string.permission_message)
            .setPositiveButton(NavigationDrawerR.string.permission) { _, _ ->
                logEvent(PermissionAccepted)
                mainViewModel.requestPermission()
            }
            .setNegativeButton(CommonR.string.cancel) { _, _ ->
                logEvent(PermissionDismissed)
            }
            .show()
    }

    private fun observeNetworkState(viewModel: ContactSelvaTecSupportViewModelBase) {
        // Launched once from onCreate. flowWithLifecycle gathers states only while the activity is
        // at least started, and collectLatest cancels a dialog call that is still running when a
        // newer state arrives.
        lifecycleScope.launch {
            viewModel.supportState
                .flowWithLifecycle(lifecycle)
                .collectLatest { state ->
                    showSupportDialog(this@MainActivity, state)
                }
        }
    }

    companion object {
        /**
         * Compared against requestCode in onActivityResult to decide when navigationHandler is
         * unbound.
         */
        private const val REQUEST_CODE_FOR_STRIPE_SETUP = 509
    }
}
