package stripehandler

/**
 * Told about a StripeHandler's events; handed to StripeHandlerFactory.createHandler.
 */
interface StripeHandlerListener
