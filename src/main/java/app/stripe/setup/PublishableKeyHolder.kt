/*
 * Holds one publishable key string, with no validation or other members.
 */
package app.stripe.setup

class PublishableKeyHolder(val stripePublishableKey: String)
