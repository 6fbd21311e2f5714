package components

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import text.UiText

/** A single-line filled text field whose floating label is [label], with the keyboard of [keyboardOptions]. */
@Composable
fun LabeledTextField(
    value: String,
    label: UiText,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardType = KeyboardType.Text,
    imeActions: ImeAction = ImeAction.Default,
) = TextField(
    value = value,
    onValueChange = onValueChange,
    modifier = modifier,
    label = { Text(label.resolve()) },
    keyboardOptions = KeyboardOptions(keyboardType = keyboardOptions, imeAction = imeActions),
    singleLine = true,
)
