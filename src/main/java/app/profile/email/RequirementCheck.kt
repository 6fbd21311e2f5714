package app.profile.email

/** Whether the passenger has to add an email address before going on. */
interface RequirementCheck {

    sealed interface Result {
        /** The requirement could be checked; [shouldShow] asks for the email. */
        data class Evaluated(val shouldShow: Boolean) : Result

        /** The requirement could not be checked, so nothing is asked. */
        data object NotApplicable : Result
    }

    suspend fun check(): Result
}
