package composables

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import text.UiText

/** An outlined text field of [value] (text and selection) whose floating label is [label] and whose [supportingText] shows below it. */
@Composable
fun labeledOutlinedTextField(
    value: TextFieldValue,
    label: UiText,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Default,
    enabled: Boolean = true,
    isError: Boolean = false,
    supportingText: SupportingText? = null,
    singleLine: Boolean = false,
    trailingIcon: (@Composable () -> Unit)? = null,
) = OutlinedTextField(
    value = value,
    onValueChange = onValueChange,
    modifier = modifier,
    enabled = enabled,
    label = { Text(label.resolve()) },
    trailingIcon = trailingIcon,
    supportingText = supportingText?.let { { Text(it.text.resolve(), color = it.color()) } },
    isError = isError,
    keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
    singleLine = singleLine,
)
