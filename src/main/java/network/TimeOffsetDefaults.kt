/*
 * One shared mapper that ignores reference-time updates; noOp returns it.
 */
package network

private val NO_OP = object : CreditsBalanceMapper {
    override fun updateReferenceTime(referenceTime: java.time.Instant) {}
}

internal val noOp: CreditsBalanceMapper
    get() = NO_OP
