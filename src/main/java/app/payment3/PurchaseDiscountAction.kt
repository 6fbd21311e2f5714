package app.payment3

/**
 * Purchases a personal discount (implemented by PersonalDiscountPurchaseRepository).
 */
interface PurchaseDiscountAction
