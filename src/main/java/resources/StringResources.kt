package resources

/** Texts the view models put into their states. */
object StringResources {
    val customerId = R.string.customer_id
    val emailNotSet = R.string.email_not_set
}
