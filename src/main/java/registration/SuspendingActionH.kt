package registration

/** A yes/no question of the registration flow that may need the network, e.g. whether to ask for consents. */
fun interface SuspendingActionH {
    suspend operator fun invoke(): Boolean
}
