package composables

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.VisualTransformation
import text.UiText

/** A single-line outlined text field whose floating label is [label]. */
@Composable
fun LabeledOutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: UiText,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    colors: TextFieldColors = TextFieldDefaults.outlinedTextFieldColors(),
    imeAction: ImeAction = ImeAction.Default,
    trailingIcon: (@Composable () -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
) = OutlinedTextField(
    value = value,
    onValueChange = onValueChange,
    modifier = modifier,
    enabled = enabled,
    readOnly = readOnly,
    label = { Text(label.resolve()) },
    trailingIcon = trailingIcon,
    keyboardOptions = KeyboardOptions(imeAction = imeAction),
    singleLine = true,
    colors = colors,
    isError = isError,
    visualTransformation = visualTransformation,
)

/** A single-line filled text field whose floating label is [label]. */
@Composable
fun TextInputField(
    value: String,
    label: UiText,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    readOnly: Boolean = false,
    enabled: Boolean = true,
    colors: TextFieldColors = TextFieldDefaults.textFieldColors(),
    trailingIcon: (@Composable () -> Unit)? = null,
) = TextField(
    value = value,
    onValueChange = onValueChange,
    modifier = modifier,
    enabled = enabled,
    readOnly = readOnly,
    label = { Text(label.resolve()) },
    trailingIcon = trailingIcon,
    singleLine = true,
    colors = colors,
)
