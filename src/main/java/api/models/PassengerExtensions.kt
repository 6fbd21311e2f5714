/*
 * Extensions that merge a PaymentProfile's four entry groups into one set and test whether any of
 * four ride flags holds.
 */
package api.models

fun PaymentProfile.toUnionSet(): Set<Any> {
    return this.baseEntries() +
            this.addedEntries() +
            this.extraEntries() +
            this.otherEntries()
}

fun PaymentProfile.RideFlags.hasAnyFlag(): Boolean {
    return this.primaryFlag() ||
            this.secondaryFlag() ||
            this.tertiaryFlag() ||
            this.quaternaryFlag()
}
