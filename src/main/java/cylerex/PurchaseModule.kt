/*
 * Builds the purchase objects by hand. The detector returned by createChangeSource can be passed
 * to createPurchaseService, which combines it with the purchase service and auth repository in a
 * PurchaseSyncer.
 */
package cylerex

import app.remote.RemoteWriter
import auth.UserAuthRepository
import network.FirebaseService
import network.PurchaseService

class PurchaseModule {

    fun createChangeSource(
        firebaseService: FirebaseService,
        firebaseChangeDetector: RemoteWriter
    ): PurchaseChangeDetector {
        // The dispatcher is left at its Dispatchers.IO default.
        return FirebasePurchaseChangeSource(
            firebaseChangeDetector = firebaseChangeDetector,
            firebaseService = firebaseService
        )
    }

    fun createPurchaseService(
        purchaseService: PurchaseService,
        userAuthRepository: UserAuthRepository,
        purchaseChangeDetector: PurchaseChangeDetector
    ): PurchaseObserver {
        return PurchaseSyncer(
            purchaseService = purchaseService,
            userAuthRepository = userAuthRepository,
            purchaseChangeDetector = purchaseChangeDetector
        )
    }
}
