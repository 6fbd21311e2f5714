package app.ticketing.services

/** The phone number the passenger can call about the picked product, if there is one. */
interface PhoneNumberProvider {
    suspend fun getPhoneNumber(): String?
}
