/*
 * Global access point; instance must be set before get() is called, or it throws.
 */
package cylerex

interface PurchaseServiceProvider {
    val purchaseObserver: PurchaseObserver

    companion object {
        lateinit var instance: PurchaseServiceProvider

        fun get(): PurchaseServiceProvider = instance
    }
}
