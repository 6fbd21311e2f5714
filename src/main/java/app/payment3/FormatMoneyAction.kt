package app.payment3

/**
 * Formats an amount of money for display (implemented by MoneyFormatter).
 */
interface FormatMoneyAction
