/*
 * Builds the permissions section from the onboarding permission state. Two fixed template items
 * are each copied with the current grant flag, and each is kept only when its matching
 * availability flag is true.
 */
package app.payment.ui

import app.registration.ClickableText.Kind.Permission.Type as Permission
import app.registration.OnboardingState.Ready.ReadyContent.Permissions
import app.resources2.ResourceIds
import app.registration.ScreenState.Ready.Content
import text.UiText

private val discountSpec = PermissionItem(
    title = UiText.resource(ResourceIds.discountsTitle),
    description = UiText.resource(ResourceIds.discountsMessage),
    isGranted = false,
    permissionType = Permission.DISCOUNTS
)

/**
 * The link URL here is only a placeholder: toSectionModel replaces it with privacyPolicyUrl, or
 * drops the link entirely when that URL is null.
 */
private val analyticsSpec = PermissionItem(
    title = UiText.resource(ResourceIds.analyticsTitle),
    description = UiText.resource(ResourceIds.analyticsMessage),
    isGranted = false,
    permissionType = Permission.ANALYTICS,
    link = PermissionItem.Link(
        title = UiText.resource(ResourceIds.analyticsLinkName),
        url = ""
    )
)

internal fun Permissions.toSectionModel(
    isAllDiscountFeaturesAvailable: Boolean,
    isAllAnalyticsFeaturesAvailable: Boolean
): Content {
    // Each item is paired with its availability flag, filtered on that flag and then unpaired, so
    // the order stays discounts then analytics; for example, flags (false, true) yield only the
    // analytics item. The discount item's grant comes from isMarketingGranted.
    return Content.Permissions(
        items = listOf(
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
        isUpdating = isUpdatingPermissions
    )
}
