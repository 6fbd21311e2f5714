package app.apierror

import com.dormeria.lib.api.v1.models.ApiErrorBody

/** The first of the response's API errors, or null when it carries none. */
internal fun List<ApiErrorBody.ApiError>.firstApiError(): ApiErrorBody.ApiError? = firstOrNull()
