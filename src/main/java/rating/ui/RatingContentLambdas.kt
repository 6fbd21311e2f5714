/*
 * Holds prebuilt composable lambdas for rating content: a submit label read from resources, plus
 * comment and submit/cancel content whose callbacks report each outcome with a short toast.
 */
package rating.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.review.RatingStrings

object RatingContentLambdas {

    val iconLambda: @Composable () -> Unit = {
        Text(text = stringResource(RatingStrings.ratingSubmit))
    }

    /**
     * LocalContext is read during composition and captured, because the toast callback runs later,
     * outside composition, where composition locals cannot be read.
     */
    private val commentLambda: @Composable () -> Unit = {
        val context = LocalContext.current
        showComment("The driver was very friendly and the ride was smooth.") { comment ->
            showCommentToast(context, comment)
        }
    }

    private val submitCancelLambda: @Composable () -> Unit = {
        val context = LocalContext.current
        showButtons(true, {
            showSubmittedToast(context)
        }, {
            showCancelledToast(context)
        })
    }

    /**
     * The toast texts are fixed literals, unlike iconLambda's label, which comes from a string
     * resource.
     */
    private fun showSubmittedToast(context: Context) {
        Toast.makeText(context, "Submitted!", Toast.LENGTH_SHORT).show()
    }

    private fun showCancelledToast(context: Context) {
        Toast.makeText(context, "Cancelled!", Toast.LENGTH_SHORT).show()
    }

    private fun showCommentToast(context: Context, comment: String) {
        Toast.makeText(context, "Comment updated: to $comment", Toast.LENGTH_SHORT).show()
    }


}
