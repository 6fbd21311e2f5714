package cylerex

/**
 * Observes the user's purchases as they change (implemented by PurchaseSyncer).
 */
interface PurchaseObserver
