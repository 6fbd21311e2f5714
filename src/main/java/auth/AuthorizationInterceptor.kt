package auth

import okhttp3.Interceptor
import okhttp3.Response

class AuthorizationInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Rejects requests whose Authorization header still carries the placeholder
        // for a user who is not logged in.
        if (request.headers["Authorization"]?.contains("<unauthorized>") == true) {
            // Subclasses IOException, so OkHttp reports it to the caller as an ordinary call
            // failure.
            throw UnauthorizedException(
                "Authorization header cannot be applied to '${request.url}' because the user is not authenticated. " +
                    "Are you calling authenticated API without user being logged in?",
            )
        }

        // Requests without the placeholder pass through unchanged.
        return chain.proceed(request)
    }
}
