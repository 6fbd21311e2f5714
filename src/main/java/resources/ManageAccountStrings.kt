/*
 * Gathers the manage account screen's string resource ids in one object; each property is a plain
 * Int id that callers resolve to text themselves.
 */
package resources

/** The manage account screen's texts. */
object ManageAccountStrings {
    val title = R.string.manage_account_title
    val emailConfirmation = R.string.manage_account_email_confirmation
    val concessionaryFare = R.string.manage_account_concessionary_fare
    val privacy = R.string.manage_account_privacy
    val deleteAccount = R.string.manage_account_delete_account
    val retry = R.string.manage_account_retry
}
