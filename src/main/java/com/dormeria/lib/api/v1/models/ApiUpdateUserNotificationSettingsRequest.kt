package com.dormeria.lib.api.v1.models

/** No caller builds it yet, so it has no members. */
class ApiUpdateUserNotificationSettingsRequest
