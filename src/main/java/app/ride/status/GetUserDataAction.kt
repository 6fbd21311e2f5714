package app.ride.status

import kotlinx.coroutines.flow.Flow

/** The data the account screen shows, again each time the user's profile changes. */
internal fun interface GetUserDataAction {
    operator fun invoke(): Flow<UserData>
}
