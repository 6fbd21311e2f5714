package app.destination

/** Adding a card with Stripe: the card flow. */
typealias StripeCardDestination = CardFlow

/** Adding a SEPA debit account with Stripe. */
typealias StripeSepaDestination = AddSepa
