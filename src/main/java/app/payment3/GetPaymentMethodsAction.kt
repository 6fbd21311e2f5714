package app.payment3

/**
 * Gets the user's payment methods (implemented by RepositoryPaymentMethodsAction).
 */
interface GetPaymentMethodsAction
