package app.payment.ui

import app.registration.ClickEvent.Consent.PermissionChanged.Permission
import app.registration.OnboardingState.Loaded.Section.Permissions
import app.resources2.ResourceIds
import app.registration.ScreenState.Loaded.Content
import text.UiText

private val discountSpec = PermissionItem(
    title = UiText.resource(ResourceIds.discountsTitle),
    message = UiText.resource(ResourceIds.discountsMessage),
    isGranted = false,
    permission = Permission.DISCOUNTS
)

private val analyticsSpec = PermissionItem(
    title = UiText.resource(ResourceIds.analyticsTitle),
    message = UiText.resource(ResourceIds.analyticsMessage),
    isGranted = false,
    permission = Permission.ANALYTICS,
    link = PermissionItem.Link(
        name = UiText.resource(ResourceIds.analyticsLinkName),
        url = ""
    )
)

internal fun Permissions.toSectionModel(
    isAllDiscountFeaturesAvailable: Boolean,
    isAllAnalyticsFeaturesAvailable: Boolean
): Content {
    // Each permission is kept only when its availability flag is true, discounts before analytics.
    // Grant states come from the current permissions.
    return Content.Permissions(
        permissions = listOf(
            isAllDiscountFeaturesAvailable to discountSpec.copy(
                isGranted = isMarketingGranted
            ),
            isAllAnalyticsFeaturesAvailable to analyticsSpec.copy(
                isGranted = isAnalyticsGranted,
                link = privacyPolicyUrl?.let { url ->
                    analyticsSpec.link?.copy(
                        url = url
                    )
                }
            )
        ).filter { it.first }.map { it.second },
        isUpdatingPermissions = isUpdatingPermissions
    )
}
