package app.bootstrap2

/** The bootstrap was refused with 406 and the version-outdated code: this app version is no longer served. */
data object AppVersionOutdatedError : SessionManager.FetchError

/** The bootstrap was refused with 401: the signed-in user's token is no longer valid. */
data object UnauthorizedError : SessionManager.FetchError

/** Any other intercepted HTTP error of the bootstrap. */
data object OtherHttpError : SessionManager.FetchError
