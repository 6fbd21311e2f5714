/*
 * Builds a StripeActionHandler around the given ConfigLoader, exposing it only as ActionHandler.
 */
package app.stripe.setup

internal class StripeActionHandlerFactory {
    fun createActionHandler(
        getStripeAction: ConfigLoader,
    ): ActionHandler = StripeActionHandler(getStripeAction)
}
