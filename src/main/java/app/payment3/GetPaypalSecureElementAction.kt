package app.payment3

/**
 * The name purchase callers give [PaypalSecureElementAction]; invoking it gets the secure element.
 */
typealias GetPaypalSecureElementAction = PaypalSecureElementAction
