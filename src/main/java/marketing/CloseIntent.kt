package marketing

/** Whether the provider offers marketing (news and discounts) to its users. */
fun interface CloseIntent {
    suspend operator fun invoke(): Boolean
}
