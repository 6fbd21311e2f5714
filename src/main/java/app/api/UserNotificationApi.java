/*
 * Declares the user, preferences, account, terms and notification-setting calls as Kotlin suspend
 * functions.
 */
package app.api;

import com.dormeria.lib.api.v1.models.ApiUpdateUserNotificationSettingsRequest;

import kotlin.coroutines.Continuation;

public interface UserNotificationApi {

    Object fetchUser(Continuation continuation);

    Object fetchPreferences(Continuation continuation);

    Object deleteAccount(Continuation continuation);

    Object fetchAccountStatus(Continuation continuation);

    Object fetchNotificationSettings(Continuation continuation);

    Object fetchTerms(Continuation continuation);

    /**
     * Unlike the string-keyed calls elsewhere, this call puts its string after the request body,
     * just before the continuation.
     */
    Object updateNotificationSettings(ApiUpdateUserNotificationSettingsRequest apiUpdateUserNotificationSettingsRequest, String str, Continuation continuation);
}
