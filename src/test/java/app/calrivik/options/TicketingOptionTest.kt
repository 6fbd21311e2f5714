/*
 * Renders TicketingOption for one ProductField at a time and records every report it makes, in
 * order. reported fills a single list from the callbacks: changed values and clicked date kinds
 * are added as they are, and a time click adds "time". It then runs the given UI actions and waits
 * for the UI to go idle before returning the list. Each test compares that exact sequence, so an
 * extra report or a missing one fails the test.
 */
package app.calrivik.options

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import product.ProductField
import product.ProductField.FieldUsage.PURCHASE
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class TicketingOptionTest {
    @get:Rule
    val compose = createComposeRule()

    /** Shows [option] and returns what it reports: changed values, the kinds of dates clicked, and "time" for a time clicked. */
    private fun reported(option: ProductField, act: () -> Unit): List<Any> {
        val reported = mutableListOf<Any>()
        // The fifth callback does nothing, so any report through it is not recorded.
        compose.setContent { TicketingOption(option, { reported += it }, { reported += it }, { reported += "time" }, {}) }
        act()
        // Waiting for idle lets recomposition and any callbacks caused by the last action reach
        // the list before it is returned.
        compose.waitForIdle()
        return reported
    }

    @Test
    fun numbersAreParsedAndTextThatIsNoNumberIsDropped() {
        val count = ProductField.IntegerField("count", "Count", null, true, PURCHASE, null)
        assertEquals(listOf(12), reported(count) {
            compose.onNodeWithText("Count").performTextInput("12")
            // The second input is not a number, so it adds nothing; only the parsed 12 is
            // reported.
            compose.onNodeWithText("Count").performTextInput("twelve")
        })
    }

    @Test
    fun aSwitchReportsItsNewValue() {
        val consent = ProductField.BooleanField("consent", "Consent", null, false, PURCHASE, null)
        // The switch starts off, so one click reports true.
        assertEquals(listOf(true), reported(consent) { compose.onNode(isToggleable()).performClick() })
    }

    @Test
    fun aDateFieldReportsItsKind() {
        val birthday = ProductField.DateField("birthday", "Birthday", null, true, PURCHASE, null, null, Instant.EPOCH,
            ProductField.DateField.DateFieldKind.BIRTHDAY)
        assertEquals(listOf(ProductField.DateField.DateFieldKind.BIRTHDAY), reported(birthday) { compose.onNodeWithText("Birthday").performClick() })
    }

    @Test
    fun aDateTimeFieldReportsItsDateAndItsTime() {
        val start = ProductField.DateTimeField("start", "Start", null, true, PURCHASE, null, null, null, null, Instant.EPOCH)
        // A date-time field shows two nodes labelled "Start": the first reports its date kind
        // (NONE here), and the second reports a time click.
        assertEquals(listOf(ProductField.DateField.DateFieldKind.NONE, "time"), reported(start) {
            compose.onAllNodesWithText("Start")[0].performClick()
            compose.onAllNodesWithText("Start")[1].performClick()
        })
    }
}
