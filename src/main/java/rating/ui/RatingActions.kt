/*
 * Supplies two stateless pieces of the rating screen: the comment field, and the submit and later
 * buttons. The caller owns the comment text and the enabled flag, and it receives every edit or
 * click through the callbacks.
 */
package rating.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.review.RatingStrings

/**
 * The free-text comment of a rating; every edit is reported through onCommentChange.
 */
@Composable
fun showComment(comment: String, onCommentChange: (String) -> Unit) {
    // The field shows only the value passed in. If onCommentChange does not feed the new text back
    // into comment, typing has no visible effect.
    OutlinedTextField(
        value = comment,
        onValueChange = onCommentChange,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        minLines = 3,
    )
}

/**
 * Submit (enabled only when submitEnabled) above "later", which cancels the rating.
 */
@Composable
fun showButtons(submitEnabled: Boolean, onSubmit: () -> Unit, onCancel: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Only submit is gated; the later button stays enabled whatever submitEnabled says.
        Button(onClick = onSubmit, enabled = submitEnabled, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(RatingStrings.ratingSubmit))
        }
        TextButton(onClick = onCancel, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(RatingStrings.ratingLater))
        }
    }
}
