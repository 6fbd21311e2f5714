/*
 * Provides the marketing dependencies. It builds the manager as a MarketingViewModel from the
 * marketing actions, the Firebase token and message actions and the login and logout listeners.
 * The app-start listener and the push handler both wrap that same manager. The port providers
 * return the listener objects themselves, not wrappers, so lifecycle callbacks reach the same
 * instances the manager was given. The Firebase pieces and the message center come from factories
 * fed with the Application.
 */
package app.marketing

import lifecycle.AppStartPort
import lifecycle.LoginPort
import lifecycle.LogoutPort
import android.app.Application
import app.environment.Environment
import marketingaction.DeInitializeMarketingAction
import marketingaction.GetMarketingConfiguration
import marketingaction.InitializeMarketingAction
import marketingaction.StartMarketingToolAction
import marketingfirebase.FirebaseMarketingMessageReceivedAction
import marketingfirebase.FirebaseMarketingMessageReceivedActionFactory
import marketingfirebase.FirebaseTokenSource
import marketingfirebase.FirebaseTokenSourceFactory
import marketingfirebase.NewFirebaseTokenAction
import marketingfirebase.NewFirebaseTokenActionFactory
import messagecenter.MessageCenter
import messagecenter.MessageCenterFactory
import messagecenter.OnShowMessageCenterListener
import app.messaging.MessagingHandler
import whitelabel.FeatureCheck

class MarketingModule {

    /**
     * The login and logout listeners given here must be the same instances exposed by
     * provideLoginListenerPort and provideLogoutListenerPort, or the lifecycle callbacks would
     * reach listeners this manager never received.
     */
    fun provideMarketingManager(
        startMarketingToolAction: StartMarketingToolAction,
        getMarketingConfiguration: GetMarketingConfiguration,
        initializeMarketingAction: InitializeMarketingAction,
        deInitializeMarketingAction: DeInitializeMarketingAction,
        newFirebaseTokenAction: NewFirebaseTokenAction,
        firebaseMarketingMessageReceivedAction: FirebaseMarketingMessageReceivedAction,
        loginListener: MarketingLoginListener,
        logoutListener: MarketingLogoutListener
    ): MarketingManager {
        return MarketingViewModel(
            startMarketingToolAction = startMarketingToolAction,
            getMarketingConfiguration = getMarketingConfiguration,
            initializeMarketingAction = initializeMarketingAction,
            deInitializeMarketingAction = deInitializeMarketingAction,
            newFirebaseTokenAction = newFirebaseTokenAction,
            firebaseMarketingMessageReceivedAction = firebaseMarketingMessageReceivedAction,
            loginListener = loginListener,
            logoutListener = logoutListener
        )
    }

    fun provideAppStartListener(marketingManager: MarketingManager): MarketingAppStartListener {
        return MarketingAppStartListener(marketingManager)
    }

    /**
     * The listener starts with no action; onLogin throws until setAction has given it a block.
     */
    fun provideLoginListener(): MarketingLoginListener {
        return MarketingLoginListener()
    }

    /**
     * Like the login listener, it has no action until setAction is called, and onLogout throws
     * before that.
     */
    fun provideLogoutListener(): MarketingLogoutListener {
        return MarketingLogoutListener()
    }

    /**
     * It is the same object under its port type, so app-start events reach the listener that
     * forwards to the manager.
     */
    fun provideAppStartListenerPort(marketingManagerAppStartListener: MarketingAppStartListener): AppStartPort {
        return marketingManagerAppStartListener
    }

    /**
     * The factory builds the received-message action from the Application context; the manager
     * reaches it through onMessageReceived.
     */
    fun provideMarketingMessageReceivedAction(application: Application) : FirebaseMarketingMessageReceivedAction {
        return FirebaseMarketingMessageReceivedActionFactory.create(application)
    }

    fun provideFirebaseTokenAction(application: Application) : NewFirebaseTokenAction {
        return NewFirebaseTokenActionFactory.create(application)
    }

    /**
     * The token source is built without any context, unlike the two Firebase actions above.
     */
    fun provideFirebaseTokenSource() : FirebaseTokenSource {
        return FirebaseTokenSourceFactory.create()
    }

    fun provideLoginListenerPort(marketingManagerLoginListener: MarketingLoginListener): LoginPort {
        return marketingManagerLoginListener
    }

    fun provideLogoutListenerPort(marketingManagerLogoutListener: MarketingLogoutListener): LogoutPort {
        return marketingManagerLogoutListener
    }

    /**
     * Message-show requests reach the given listener; MarketingEventCollector is one
     * implementation that passes them on as a flow of message ids.
     */
    fun provideMessageCenter(
        application: Application,
        onShowMessageCenterListener: OnShowMessageCenterListener,
        whiteLabelFeatures: Set<*>,
        environment: Environment,
    ): MessageCenter {
        // The white-label features are checked, but none is passed on to the message center
        for (feature in whiteLabelFeatures) {
            FeatureCheck.check(feature)
        }
        // This extra call with null runs after the loop, so FeatureCheck.check is called at least
        // once even when the feature set is empty.
        FeatureCheck.check(null)
        // The third factory argument is null, matching the null that was just checked.
        return MessageCenterFactory.create(
            application,
            onShowMessageCenterListener,
            null,
            environment
        )
    }

    /**
     * Push tokens and messages reach the manager through this handler, which sits in front of the
     * same manager instance.
     */
    fun provideMarketingPushHandler(
        marketingManager: MarketingManager
    ): MessagingHandler {
        return MarketingPushHandler(marketingManager)
    }
}
