package receipt

/**
 * Provides ride receipts to the main graph.
 */
interface ReceiptProvider
