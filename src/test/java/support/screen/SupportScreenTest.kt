package support.screen

import android.content.Intent
import androidx.appcompat.widget.Toolbar
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.dormeria.passenger.R
import app.destination.BottomSheetContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import purchases.StartedAppTest
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class SupportScreenTest : StartedAppTest() {
    @Test
    fun supportOffersTheClientsEmailAndWritesToIt() {
        backend.supportEmail = "help@example.com"
        val fragment = startAt<SupportFragment>(backend, "+491701234567", BottomSheetContent, started)
        val actions = fragment.requireView().findViewById<LinearLayout>(R.id.supportActions)!!
        val email = until { (0 until actions.childCount).map { actions.getChildAt(it) as TextView }.find { it.text == "support_email" } }
        assertEquals(1, actions.childCount)

        email.performClick()
        val chooser = shadowOf(fragment.requireActivity()).nextStartedActivity
        val intent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("help@example.com"), intent.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())

        // The toolbar's up arrow leads back to the screen support was opened from.
        val toolbar = fragment.requireView().findViewById<Toolbar>(R.id.supportToolbar)!!
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        val activity = fragment.requireActivity()
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)?.takeIf { it !is SupportFragment } }
        assertFalse(activity.isFinishing)
    }

    /** The hotline fills in the dialer with the client's number whole, its '#' (an extension) too. */
    @Test
    fun theHotlineDialsTheClientsNumber() {
        backend.supportPhone = "+49 30 1234#5"
        val fragment = startAt<SupportFragment>(backend, "+491701234567", BottomSheetContent, started)
        val actions = fragment.requireView().findViewById<LinearLayout>(R.id.supportActions)!!
        until { (0 until actions.childCount).map { actions.getChildAt(it) as TextView }.find { it.text == "support_hotline" } }.performClick()
        val dial = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel", dial.data!!.scheme)
        assertEquals("+49 30 1234#5", dial.data!!.schemeSpecificPart)
    }
}
