package account.manage

/** What the user does on the manage account screen; the fragment tracks and carries out each. */
internal sealed interface ManageAccountAction {
    data object Back : ManageAccountAction
    data object EditName : ManageAccountAction
    data object EditPhone : ManageAccountAction
    data object EditEmail : ManageAccountAction
    data class EditConcessionaryFare(val concessionaryFare: ManageAccountViewState.ConcessionaryFare) : ManageAccountAction
    data object Privacy : ManageAccountAction
    /** Deletes the account, which also logs the user out. */
    data object DeleteAccount : ManageAccountAction
    /** Runs the failed account deletion again (offered with its error message). */
    data object Retry : ManageAccountAction
}
