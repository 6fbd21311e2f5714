/*
 * Builds and shows an alert dialog for each SupportInfo variant, choosing the builder by the
 * sealed type. The SelvaTec and ProviderEmail dialogs have a contact button that closes the dialog
 * and starts an email through sendEmail. If sendEmail reports an error, its callback logs a
 * warning and shows an info dialog saying no email client is installed. The generic error dialog
 * only has a dismiss button.
 */
package app.selvatec.contact

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.dialogs.createInfoDialog
import app.email.sendEmail
import app.logging.LogLevel
import app.logging.Logger
import app.resources2.ResourceIds
import text.UiText

import android.app.Activity

/**
 * The when covers every subclass of the sealed SupportInfo, so adding a subclass stops this from
 * compiling until it gets a branch here.
 */
fun Activity.createSupportDialog(supportInfo: SupportInfo): MaterialAlertDialogBuilder =
  when (supportInfo) {
    is SupportInfo.GenericError -> createGenericErrorDialog(supportInfo)
    is SupportInfo.SelvaTec -> createSelvaTecDialog(supportInfo)
    is SupportInfo.ProviderEmail -> createProviderEmailDialog(supportInfo)
  }

private fun Activity.createGenericErrorDialog(
  supportInfo: SupportInfo.GenericError
): MaterialAlertDialogBuilder =
  MaterialAlertDialogBuilder(this).apply {
    setMessage(supportInfo.message)
    setTitle(ResourceIds.contactSupportTitle)
    setNegativeButton(ResourceIds.dismissLabel) { dialog, _ -> dialog.dismiss() }
    // The builder is shown inside apply before it is returned, so calling show() on the result
    // opens a second dialog.
    show()
  }

private fun Activity.createSelvaTecDialog(supportInfo: SupportInfo.SelvaTec): MaterialAlertDialogBuilder =
  MaterialAlertDialogBuilder(this).apply {
    setMessage(supportInfo.message)
    setTitle(ResourceIds.contactSupportTitle)
    // Dismissing first closes this dialog whether or not sendEmail then succeeds.
    setPositiveButton(ResourceIds.contactSupportAction) { dialog, _ ->
      dialog.dismiss()
      // Recipient, subject and body come from the SelvaTec support details.
      sendEmail(
        UiText.fromString(supportInfo.email),
        UiText.fromString(supportInfo.subject),
        UiText.fromString(supportInfo.body),
        UiText.Empty,
      ) { e ->
        if (Logger.isLoggable(LogLevel.WARN)) {
          Logger.warn(this, "No email client installed", e)
        }
        // Runs only from sendEmail's error callback, so a successful handoff shows nothing
        // further.
        createInfoDialog(
          UiText.fromResource(ResourceIds.noEmailClientInstalled),
          positiveLabel = UiText.fromResource(ResourceIds.dismissLabel),
        ).show()
      }
    }
    setNegativeButton(ResourceIds.dismissLabel) { dialog, _ -> dialog.dismiss() }
    show()
  }

private fun Activity.createProviderEmailDialog(
  supportInfo: SupportInfo.ProviderEmail
): MaterialAlertDialogBuilder =
  MaterialAlertDialogBuilder(this).apply {
    setMessage(supportInfo.message)
    setTitle(ResourceIds.contactSupportTitle)
    // Same flow as the SelvaTec dialog, but the only address is the provider's.
    setPositiveButton(ResourceIds.contactSupportAction) { dialog, _ ->
      dialog.dismiss()
      // The message doubles as the e-mail subject; there is no body.
      val subject = UiText.fromString(supportInfo.message)
      sendEmail(
        UiText.fromString(supportInfo.email),
        subject,
        UiText.Empty,
        UiText.Empty,
      ) { e ->
        if (Logger.isLoggable(LogLevel.WARN)) {
          Logger.warn(this, "No email client installed", e)
        }
        createInfoDialog(
          UiText.fromResource(ResourceIds.noEmailClientInstalled),
          positiveLabel = UiText.fromResource(ResourceIds.dismissLabel),
        ).show()
      }
    }
    setNegativeButton(ResourceIds.dismissLabel) { dialog, _ -> dialog.dismiss() }
    show()
  }
