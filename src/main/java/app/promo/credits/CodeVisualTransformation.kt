package app.promo.credits

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Shows the entered text in the grouping produced by [toGroupedCode].
 *
 * Offset mapping accounts for the inserted hyphens (one after every 4 characters):
 * - Transformed offsets lose one position for every 5 characters.
 * - Original offsets up to 4 stay the same; later ones gain one position per completed group,
 *   capped at 19 (16 characters plus 3 hyphens).
 */
class CodeVisualTransformation : VisualTransformation {

    override fun filter(text: AnnotatedString): TransformedText {
        val formatted = format(text.text)
        return TransformedText(
            text = AnnotatedString(formatted),
            offsetMapping = object : OffsetMapping {
                override fun transformedToOriginal(offset: Int): Int {
                    // One hyphen sits in every 5 transformed positions, e.g. transformed 10 maps
                    // to original 8.
                    return offset - (offset / 5)
                }

                override fun originalToTransformed(offset: Int): Int {
                    return when {
                        // Positions up to 4 lie before the first hyphen.
                        offset < 5 -> offset
                        // The cursor stays before the next hyphen, e.g. original 8 maps to 9 and
                        // original 16 maps to 19.
                        offset < 17 -> offset + ((offset - 1) / 4)
                        else -> 16 + 3
                    }.coerceAtMost(formatted.length)
                }
            }
        )
    }

    private fun format(s: String): String {
        return s.toGroupedCode()
    }
}
