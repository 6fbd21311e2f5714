/*
 * Builds an informational, non-dismissible incident that links to the voucher list, from the first
 * renewable ticketing voucher in the bootstrap. It produces one only on the voucher day, and only
 * when the notification manager is disabled or has not shown today. In every other case it returns
 * null.
 */
package app.booking3

import app.bootstrap2.BootstrapReader
import app.bootstrap2.SessionManager
import app.destination.DestinationRoutes
import app.di.R
import incident.IncidentModel
import notifications.AppNotificationManager
import app.resources2.ResourceIds
import app.time.TimeProvider
import text.UiText

class VoucherNotificationProvider(
    private val bootstrapRepository: SessionManager,
    private val iokiNotificationManager: AppNotificationManager,
    private val timeProvider: TimeProvider
) : SuspendLoader<IncidentModel?> {
    override suspend fun load(): IncidentModel? {
        // Without a bootstrap there is nothing to show, so no incident is returned.
        val bootstrap = BootstrapReader.getBootstrapOrNull(bootstrapRepository) ?: return null
        val ticketingVouchers = bootstrap.renewableTicketingVouchers
        if (ticketingVouchers != null) {
            val vouchers = if (isVoucherDay()) {
                // If the manager is enabled and has already shown today, the method returns null
                // at once.
                if (!iokiNotificationManager.isEnabled() || !iokiNotificationManager.hasShownToday()) {
                    ticketingVouchers
                } else {
                    return null
                }
            } else null
            // Outside the voucher day vouchers is null; an empty voucher list also leaves nothing
            // here. Both fall through to the final null.
            vouchers?.firstOrNull()?.let {
                // A voucher without a product, or whose product has no name, uses the fallback
                // resource text.
                val productName = it.product?.name ?: UiText.fromResource(ResourceIds.productNameFallback)
                return IncidentModel(
                    id = it.id,
                    state = IncidentModel.IncidentState.INFO,
                    message = UiText.fromResource(R.string.voucherTitle, productName),
                    actionText = UiText.fromResource(R.string.voucherBody, productName),
                    isDismissible = false,
                    link = IncidentModel.Link.Navigate(DestinationRoutes.voucherList)
                )
            }
        }
        return null
    }

    /**
     * The voucher day is the 8th of the month, as reported by timeProvider.now().
     */
    private fun isVoucherDay() = timeProvider.now().dayOfMonth == 8
}
