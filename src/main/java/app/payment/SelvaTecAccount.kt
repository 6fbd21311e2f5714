package app.payment

/** The user's SelvaTec (pay) account, offered in the payments overview; [accountId] opens it. */
data class SelvaTecAccount(val accountId: String)
