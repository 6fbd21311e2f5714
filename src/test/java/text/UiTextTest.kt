/*
 * Checks UiText resolution against a context: format fills %s from nested resource and string
 * texts, and both EMPTY and a null string resolve to "".
 */
package text

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.dormeria.passenger.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UiTextTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun formatResolvesResourceAndNestedTextArguments() {
        // The expected result shows that this resource resolves to its own name here, so the text
        // reads "counterAdd: 3".
        val text = UiText.format("%s: %s", UiText.resource(R.string.counterAdd), UiText.fromString("3"))
        assertEquals("counterAdd: 3", text.resolve(context))
    }

    @Test
    fun emptyAndNullTextResolveToEmptyString() {
        assertEquals("", UiText.EMPTY.resolve(context))
        assertEquals("", UiText.fromString(null).asString(context))
    }
}
