package app.payment3

/**
 * Fetches the discount types on offer (implemented by PersonalDiscountFetcher).
 */
interface GetDiscountsAction
