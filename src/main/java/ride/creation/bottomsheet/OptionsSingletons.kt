/*
 * Supplies fixed sample data to the ride-options composables, with one nested object per piece and
 * a Content composable in each. The editor samples hold one option in remembered state and pass
 * its current name and value to a render call. Their callbacks build an updated option through
 * withValue and write it back, so the next recomposition shows the new value. The list sample does
 * the same over a remembered state list and renders an immutable snapshot of it. The lambda
 * properties wrap each Content call so it can be passed wherever a composable slot is expected.
 */
package ride.creation.bottomsheet

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import app.booking.dates.RideOptionsViewState
import app.booking.model.DriverNote
import app.booking2.RideOption
import app.booking2.withValue
import designsystem.R
import text.UiText
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import theme.AppTheme

object OptionsSingletons {

    /**
     * Stored once on the object, so every read returns the same lambda instance rather than a new
     * one per call site.
     */
    val titleLambda: @Composable () -> Unit = {
        OptionsTitleText.Content()
    }

    private val sampleRideLambda: @Composable () -> Unit = {
        SampleRideContent.Content()
    }

    private val defaultRideLambda: @Composable () -> Unit = {
        DefaultRideContent.Content()
    }

    private val optionsListLambda: @Composable () -> Unit = {
        OptionsListSample.Content()
    }

    private val booleanOptionLambda: @Composable () -> Unit = {
        BooleanOptionEditor.Content()
    }

    private val integerOptionLambda: @Composable () -> Unit = {
        IntegerOptionEditor.Content()
    }

    private val stringOptionLambda: @Composable () -> Unit = {
        StringOptionEditor.Content()
    }

    private val textFieldLambda: @Composable () -> Unit = {
        TextFieldSample.Content()
    }

    /**
     * Shows only the back arrow, tinted from the theme; a null contentDescription gives it no
     * spoken label for accessibility services.
     */
    object OptionsTitleText {
        @Composable
        fun Content() {
            Icon(
                Icons.AutoMirrored.Outlined.ArrowBack,
                contentDescription = null,
                tint = AppTheme.colors.iconTint
            )
        }
    }

    object SampleRideContent {
        @Composable
        fun Content() {
            // Ready state with an empty options list and a driver note; the callback ignores every
            // event, so nothing in this sample changes after the first render.
            showOptionsContent(
                RideOptionsViewState.RideOptionsReady(
                    pickupAddress = UiText.text("Sample Street 3"),
                    destinationAddress = UiText.text("Sample Street 4"),
                    rideTime = UiText.text("05:15am"),
                    passengerCount = UiText.text("1 Passenger"),
                    isLoading = false,
                    options = persistentListOf(),
                    driverNote = DriverNote.DriverNoteText("I have orange hear, you can't miss me"),
                    bookingInfoExpanded = false
                ),
                {
                    // No-op
                }
            )
        }
    }

    object DefaultRideContent {
        @Composable
        fun Content() {
            // The loading state carries no data, so this sample shows whatever showOptionsContent
            // draws while loading.
            showOptionsContent(
                RideOptionsViewState.RideOptionsLoading,
                {
                    // No-op
                }
            )
        }
    }

    object OptionsListSample {
        @Composable
        fun Content() {
            val context = LocalContext.current
            val firstOption = RideOption.BooleanRideOption("id", "First option", RideOption.RideOptionType.STORAGE, null)
            // remember keeps the same list across recompositions, and since it is a snapshot state
            // list, the set call in onOptionChanged triggers a recomposition that rebuilds
            // currentOptions. The three boolean entries come from copy, so they share id and value
            // and differ only in name and type.
            val options = remember {
                mutableStateListOf<RideOption>(
                    firstOption,
                    firstOption.copy(name = "Second Option", type = RideOption.RideOptionType.FALLBACK),
                    firstOption.copy(name = "Third Option", type = RideOption.RideOptionType.BOOK_FOR_OTHERS),
                    RideOption.IntegerRideOption("id", "Integer Option", RideOption.RideOptionType.FALLBACK, null),
                    RideOption.StringRideOption("id", "String Option", RideOption.RideOptionType.FALLBACK, null)
                )
            }
            // Copy of the current options for rendering
            val currentOptions = options.toList().toImmutableList()

            fun onOptionChanged(option: RideOption, value: Any) {
                // indexOf finds the slot by equality, so the option passed back must equal the
                // stored element; the updated instance then replaces it in place and the list
                // order is kept.
                options.set(options.indexOf(option), option.withValue(value))
                Toast.makeText(context, "Option ${option.name} clicked, value changed: $value", Toast.LENGTH_SHORT).show()
            }

            // Keyed on context, so the same callback instance is reused across recompositions
            // until the context changes; it still reaches the current list because options is the
            // remembered instance.
            val onOptionChangedLambda = remember(context) { { option: RideOption, newValue: Any -> onOptionChanged(option, newValue) } }

            renderRideOptions(currentOptions, onOptionChangedLambda)
        }
    }

    object BooleanOptionEditor {
        @Composable
        fun Content() {
            // Remembered so the option survives recomposition; assigning option.value is what
            // triggers the redraw.
            val option = remember {
                mutableStateOf(RideOption.BooleanRideOption("id", "Boolean option", RideOption.RideOptionType.STORAGE, null))
            }

            fun getOption() = option.value
            fun setOption(newOption: RideOption.BooleanRideOption) {
                option.value = newOption
            }
            fun onBooleanChanged(newValue: Boolean) {
                // The cast narrows withValue's result back to BooleanRideOption to fit the typed
                // state, and it throws ClassCastException if a different subtype comes back.
                setOption(getOption().withValue(newValue) as RideOption.BooleanRideOption)
            }

            // A null value is passed as false, so the first render shows false until a change
            // stores a real value.
            renderBooleanOption(getOption().name, getOption().value ?: false, painterResource(R.drawable.ic_option)) {
                onBooleanChanged(it)
            }
        }
    }

    object StringOptionEditor {
        @Composable
        fun Content() {
            val option = remember {
                mutableStateOf(RideOption.StringRideOption("id", "String option", RideOption.RideOptionType.FALLBACK, null))
            }
            fun getOption() = option.value
            fun setOption(newOption: RideOption.StringRideOption) {
                option.value = newOption
            }
            fun onTextChanged(newValue: String) {
                setOption(getOption().withValue(newValue) as RideOption.StringRideOption)
            }

            // Null text is passed as an empty string; each edit replaces the whole option, so the
            // next render shows the last value written.
            renderStringRideOption(getOption().name, getOption().value ?: "", painterResource(R.drawable.ic_option)) {
                onTextChanged(it)
            }
        }
    }

    object IntegerOptionEditor {
        @Composable
        fun Content() {
            val option = remember {
                mutableStateOf(RideOption.IntegerRideOption("id", "Integer option", RideOption.RideOptionType.BOOK_FOR_OTHERS, null))
            }
            fun getOption() = option.value
            fun setOption(newOption: RideOption.IntegerRideOption) {
                option.value = newOption
            }
            fun onIntChanged(newValue: Int) {
                setOption(getOption().withValue(newValue) as RideOption.IntegerRideOption)
            }

            // A null value is passed as 0; for example, a first onIntChanged(3) stores an option
            // with value 3, and the next recomposition passes 3 here.
            renderIntegerRideOption(getOption().name, getOption().value ?: 0, painterResource(R.drawable.ic_option)) {
                onIntChanged(it)
            }
        }
    }

    object TextFieldSample {
        @Composable
        fun Content() {
            val text = remember { mutableStateOf("") }
            fun setText(newValue: String) {
                text.value = newValue
            }
            // A null argument is stored as an empty string, so text.value stays non-null.
            fun onTextChanged(text: String?) {
                setText(text ?: "")
            }

            renderEditDriverNote(text.value, ::onTextChanged)
        }
    }
}
