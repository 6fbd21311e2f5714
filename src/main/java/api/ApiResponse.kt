package api

/** A successful response: the decoded body and the HTTP status it came with. */
data class ApiResponse<T>(val body: T, val statusCode: Int)
