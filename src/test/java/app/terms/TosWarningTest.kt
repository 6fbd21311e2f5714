/*
 * Starts the app against a backend that refuses the current-ride request with the unaccepted-terms
 * error, which brings up the new-tos dialog. The test accepts that dialog, recreates the activity
 * and checks that the dialog does not come back.
 */
package app.terms

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchases.StartedAppTest
import purchases.idleAWhile
import purchases.startPastPriming
import purchases.until

@RunWith(RobolectricTestRunner::class)
class TosWarningTest : StartedAppTest() {

    @Test
    fun theNewTermsNoticeAnsweredShowsNoMoreOnceTheActivityIsMadeAnew() {
        // This refusal is what makes the app show the new-terms notice.
        backend.refusing["GET /api/passenger/current_ride"] = "user_did_not_accept_current_terms"
        startPastPriming<Fragment>(backend, PHONE, started)
        val app = started.single()
        // until retries the lookup until the dialog fragment exists. Clicking its positive button
        // then answers the notice.
        val notice = until { (app.get() as FragmentActivity).supportFragmentManager.findFragmentByTag("new-tos") as? DialogFragment }
        (notice.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleAWhile()
        // Recreation restores fragments from saved state, so a dialog that was still open would
        // return under the same tag.
        app.recreate()
        idleAWhile()
        assertNull((app.get() as FragmentActivity).supportFragmentManager.findFragmentByTag("new-tos"))
    }

    private companion object {
        const val PHONE = "+491701234571"
    }
}
