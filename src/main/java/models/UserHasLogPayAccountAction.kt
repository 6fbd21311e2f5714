package models

/** One entry of a ride's rating form as the API sends it; only rating criteria are rated. */
data class UserHasLogPayAccountAction(
    val criteria: String,
    val name: String,
    val description: String,
    val type: Kind,
) {
    enum class Kind {
        RATING_CRITERION,
        COMMENT,
    }
}
