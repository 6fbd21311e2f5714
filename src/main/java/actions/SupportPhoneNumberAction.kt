package actions

/** The phone number the passenger can call for help, if the provider gives one. */
interface SupportPhoneNumberAction {
    suspend fun getPhoneNumber(): String?
}
