/*
 * Builds the support screen's list of contact actions from a SupportDetails value and runs each
 * action when it is tapped. createActions turns each present contact field into an ActionItem
 * whose tap first logs a tracking event and then copies text, opens the dialer, the SMS app or an
 * email client, or shows the invoices sheet. The base DetailsFragment supplies the binding and the
 * child fragment manager. The screen view and the back tap are also logged.
 */
package support.screen

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.net.toUri
import app.analytics.MenuSupportAddressCtaTap
import app.analytics.MenuSupportAutoOnboardingCtaTap
import app.analytics.MenuSupportBackCtaTap
import app.analytics.MenuSupportCustomUrlCtaTap
import app.analytics.MenuSupportHotlineCtaTap
import app.analytics.MenuSupportMailCtaTap
import app.analytics.MenuSupportQaCtaTap
import app.analytics.MenuSupportSmsCtaTap
import app.analytics.SupportScreen
import app.logging.LogLevel
import app.logging.Logger
import app.tracking.TrackingEvents
import clipboard.Clipboard
import common.CommonStrings
import core.BackHandler
import core.EmailSender
import core.showAlert
import databinding.SupportBinding
import design.DesignColors
import design.DesignDrawables
import invoices.InvoicesSheet
import support.SupportDrawables
import support.SupportStrings
import text.UiText
import ticketing.flow.ActionItem
import ticketing.flow.DetailsFragment
import support.screen.SupportDetails as ProductDetails

internal class SupportFragment : DetailsFragment(), BackHandler {

    override fun createToolbar(): Toolbar {
        // The cast assumes the binding is a SupportBinding; any other binding type throws
        // ClassCastException here.
        val toolbar = (binding as SupportBinding).details.appBar.toolbar
        toolbar.setTitle(getString(CommonStrings.support_title))
        return toolbar
    }

    /**
     * Actions are added in a fixed order: ride ID, email, hotline, SMS, address, invoices, then
     * each custom link in list order. A field that is null or blank adds no item, so data with
     * only an email and two links yields three actions.
     */
    override fun createActions(data: ProductDetails): List<ActionItem> {
        val actions = mutableListOf<ActionItem>()

        val rideId = data.rideId

        if (!rideId.isNullOrBlank()) {
            actions.add(
                ActionItem(
                    iconId = DesignDrawables.copy,
                    name = UiText.fromResource(CommonStrings.support_ride_id),
                    onTap = {
                        TrackingEvents.logEvent(MenuSupportQaCtaTap)
                        context?.let { Clipboard.copy(it, rideId) }
                    }
                )
            )
        }

        val email = data.email

        if (!email.isNullOrBlank()) {
            actions.add(
                ActionItem(
                    iconId = DesignDrawables.email,
                    name = UiText.fromResource(CommonStrings.support_email),
                    onTap = {
                        TrackingEvents.logEvent(MenuSupportMailCtaTap)
                        sendEmail(email)
                    }
                )
            )
        }

        val phone = data.phone

        if (!phone.isNullOrBlank()) {
            actions.add(
                ActionItem(
                    iconId = SupportDrawables.phone,
                    name = UiText.fromResource(CommonStrings.support_hotline),
                    onTap = {
                        TrackingEvents.logEvent(MenuSupportHotlineCtaTap)
                        dialPhone(phone)
                    }
                )
            )
        }

        val sms = data.sms

        if (!sms.isNullOrBlank()) {
            actions.add(
                ActionItem(
                    iconId = SupportDrawables.chat_multiple,
                    name = UiText.fromResource(CommonStrings.support_sms),
                    onTap = {
                        TrackingEvents.logEvent(MenuSupportSmsCtaTap)
                        sendSms(sms)
                    }
                )
            )
        }

        val address = data.address

        if (!address.isNullOrBlank()) {
            actions.add(
                ActionItem(
                    iconId = DesignDrawables.location,
                    name = UiText.fromResource(CommonStrings.support_address),
                    onTap = {
                        TrackingEvents.logEvent(MenuSupportAddressCtaTap)
                        context?.let { Clipboard.copy(it, address) }
                    }
                )
            )
        }

        // This flag is the only condition for the invoices entry; no contact value is checked.
        if (data.hasInvoices) {
            actions.add(
                ActionItem(
                    iconId = SupportDrawables.file_document_outline,
                    name = UiText.fromResource(CommonStrings.support_invoices),
                    onTap = {
                        TrackingEvents.logEvent(MenuSupportAutoOnboardingCtaTap)
                        val sheet = InvoicesSheet.create()
                        sheet.show(childFragmentManager)
                    }
                )
            )
        }

        // Each link keeps its own label as plain text, and a tap copies its value rather than
        // opening it.
        data.links.forEach { link ->
            actions.add(
                ActionItem(
                    iconId = SupportDrawables.link_variant,
                    name = UiText.fromString(link.label),
                    onTap = {
                        TrackingEvents.logEvent(MenuSupportCustomUrlCtaTap)
                        context?.let { Clipboard.copy(it, link.value) }
                    }
                )
            )
        }

        return actions
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        // The screen event is logged after the base setup in super.onViewCreated has run.
        TrackingEvents.logEvent(SupportScreen)
    }

    override fun onBackPressed(): Boolean {
        TrackingEvents.logEvent(MenuSupportBackCtaTap)
        // The method only logs the back tap and returns false, so it does not report the press as
        // handled and does no navigation itself.
        return false
    }

    private fun dialPhone(phone: String) {
        // Uri.fromParts takes the number as the scheme-specific part and encodes it, so characters
        // in the number are not read as URI syntax.
        val intent = Intent(Intent.ACTION_DIAL)
        // ACTION_DIAL only fills in the dialer. No call is placed without the user. As for the SMS, a '#' stays part of
        // the number.
        intent.data = Uri.fromParts("tel", phone, null)
        startActivity(intent)
    }

    private fun sendSms(sms: String) {
        // ACTION_VIEW with an sms URI opens a messaging app addressed to the given number, with no
        // message text set.
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.fromParts("sms", sms, null)
        )
        startActivity(intent)
    }

    private fun sendEmail(email: String) {
        // Only the recipient comes from the support data; the subject and chooser title are string
        // resources, and the body is left empty.
        val to = UiText.fromString(email)
        val subject = UiText.fromResource(SupportStrings.email_subject, UiText.fromResource(DesignColors.second))
        val body = UiText.EMPTY
        val title = UiText.fromResource(SupportStrings.email_title)

        // The trailing lambda handles the case where no app can take the email intent.
        EmailSender.send(
            from = this,
            to = to,
            subject = subject,
            body = body,
            title = title
        ) { e: ActivityNotFoundException ->
            if (Logger.isLoggable(LogLevel.WARN)) {
                // The warning is written only when WARN is loggable, but the alert below is shown
                // in either case.
                Logger.warn(this, "No email client installed", e)
            }
            showAlert(
                title = UiText.fromResource(CommonStrings.error_title),
                message = UiText.fromResource(CommonStrings.error_no_email_client)
            )
        }
    }
}
