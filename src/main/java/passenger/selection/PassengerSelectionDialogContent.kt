/*
 * Builds the add-passenger dialog in Compose, plus a sample state for previews.
 * PassengerSelectionDialogContent takes everything it shows from one PassengerSelectionState. It
 * turns each user action into a PassengerSelectionEvent passed to onClick, and it holds no state
 * of its own apart from the remembered pager state. The dialog stacks a title, a horizontal pager
 * of passengers with optional wrap-around arrows, a height-capped list of animated name fields and
 * option rows, and a cancel/confirm row. Pages the pager settles on go back out as
 * PassengerIndexChanged, and the private sample options and defaultState supply previewState.
 */
package passenger.selection

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import composables.TextButton as AppTextButton
import composables.LabeledOutlinedTextField
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import app.booking2.PassengerOption
import app.booking2.PassengerType
import sylavo.PassengerSelectionOptionsContent
import api.product.mapping.Passenger
import resources.R
import passenger.dialog.SeatEntry
import theme.appColors
import theme.buttonTextStyle
import theme.titleTextStyle
import text.UiText

/**
 * Stateless entry point: the caller owns PassengerSelectionState and must feed back a new state
 * after each event, since this function only reads state and emits events.
 */
@Composable
internal fun PassengerSelectionDialogContent(
    state: PassengerSelectionState,
    onClick: (PassengerSelectionEvent) -> Unit,
) {
    // Dismissing from outside (back press or tapping outside) sends the same Dismiss event as the
    // cancel button, so the caller handles both in one place.
    Dialog(
        onDismissRequest = { onClick(PassengerSelectionEvent.Dismiss) },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // usePlatformDefaultWidth = false above lets fillMaxWidth(0.85f) measure against the
        // window instead of the platform's narrow default dialog width. The height cap of 80% of
        // screen height is the same figure calculateHeightOfLazyColumn uses by default.
        Card(
            modifier = Modifier
                .fillMaxWidth(0.85f)
                .heightIn(max = LocalConfiguration.current.screenHeightDp.dp * 0.8f),
        ) {
            Column {
                Title(state.title.resolve())
                // pageCount is passed as a lambda so the pager rereads state.passengerItems.size
                // when it needs the count. The pages themselves index into the immutable copy made
                // here, so both must come from the same list.
                PassengerSelector(
                    passengerIndex = state.selectedPassengerIndex,
                    pageCount = { state.passengerItems.size },
                    passengers = state.passengerItems.toImmutableList(),
                    showArrows = state.showArrows,
                    onIndexChanged = { onClick(PassengerSelectionEvent.PassengerIndexChanged(it)) },
                )
                // The list is capped at what is left of the card after the fixed-height title,
                // pager and button rows, so the buttons stay on screen when the options are long.
                LazyColumn(
                    modifier = Modifier.heightIn(max = calculateHeightOfLazyColumn()),
                ) {
                    item {
                        // The 1dp minimum keeps this list item from collapsing to zero height
                        // while the name fields are hidden or animating out.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 1.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The fields show only while the state carries
                            // NameInputFields.Available. Any other variant runs the
                            // fade-and-shrink exit animation.
                            AnimatedNameInputFields(
                                enabled = state.nameInputFields is NameInputFields.Available,
                                nameInput = state.nameInputFields,
                                onNameChanged = onClick,
                            )
                        }
                    }
                    item {
                        PassengerSelectionOptionsContent(
                            optionItems = state.optionItems.toImmutableList(),
                            onItemChanged = { optionItem, value ->
                                onClick(PassengerSelectionEvent.OptionValueChanged(optionItem, value))
                            },
                        )
                    }
                }
                // Whether confirm is enabled is worked out from the whole state by
                // isConfirmEnabled, not stored as a field.
                TextButtons(
                    enabled = isConfirmEnabled(state),
                    cancelText = state.cancelButtonText,
                    addText = state.addButtonText,
                    onCancel = { onClick(PassengerSelectionEvent.Dismiss) },
                    onAdd = { onClick(PassengerSelectionEvent.Add) },
                )
            }
        }
    }
}

/**
 * Row of two end-aligned text buttons, cancel first and confirm second, each showing its resolved
 * UiText.
 */
@Composable
private fun TextButtons(
    enabled: Boolean,
    cancelText: UiText,
    addText: UiText,
    onCancel: () -> Unit,
    onAdd: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppTextButton(
            text = cancelText.resolve(),
            style = buttonTextStyle,
            onClick = { onCancel() },
        )
        // The enabled check in onClick repeats the enabled parameter, so onAdd is not called even
        // if the button component delivers a click while disabled.
        AppTextButton(
            text = addText.resolve(),
            enabled = enabled,
            style = buttonTextStyle,
            onClick = { if (enabled) onAdd() },
        )
    }
}

/**
 * Wraps the two name fields in AnimatedVisibility and maps each edit to a FirstNameChanged or
 * LastNameChanged event.
 */
@Composable
private fun AnimatedNameInputFields(
    enabled: Boolean,
    nameInput: NameInputFields,
    onNameChanged: (PassengerSelectionEvent) -> Unit,
) {
    AnimatedVisibility(
        visible = enabled,
        enter = fadeIn() + expandVertically(),
        exit = fadeOut() + shrinkVertically(),
    ) {
        // AnimatedVisibility keeps composing its content during the exit animation, when nameInput
        // may already be another variant. The safe cast with an "" fallback lets the fields shrink
        // away showing empty text instead of failing.
        val firstName = (nameInput as? NameInputFields.Available)?.firstName ?: ""
        val lastName = (nameInput as? NameInputFields.Available)?.lastName ?: ""
        NameInputFields(
            firstName = firstName,
            lastName = lastName,
            onFirstNameChanged = { firstName -> onNameChanged(PassengerSelectionEvent.FirstNameChanged(firstName)) },
            onLastNameChanged = { lastName -> onNameChanged(PassengerSelectionEvent.LastNameChanged(lastName)) },
        )
    }
}

/**
 * Two full-width labelled fields. Next on the first moves the keyboard action on, Done on the
 * second ends input, and the trailing spacer adds a gap above the options.
 */
@Composable
private fun NameInputFields(
    firstName: String,
    lastName: String,
    onFirstNameChanged: (String) -> Unit,
    onLastNameChanged: (String) -> Unit,
) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
    ) {
        LabeledOutlinedTextField(
            value = firstName,
            label = UiText.ofResource(R.string.first_name),
            onValueChange = { firstName -> onFirstNameChanged(firstName) },
            modifier = Modifier.fillMaxWidth(),
            imeAction = ImeAction.Next,
        )
        Spacer(modifier = Modifier.height(8.dp))
        LabeledOutlinedTextField(
            value = lastName,
            label = UiText.ofResource(R.string.last_name),
            onValueChange = { lastName -> onLastNameChanged(lastName) },
            modifier = Modifier.fillMaxWidth(),
            imeAction = ImeAction.Done,
        )
        Spacer(modifier = Modifier.height(8.dp))
    }
}

/**
 * Pager of passenger entries, one per page, showing each entry's icon and its optionLabel.
 * Optional arrow buttons step through the pages with wrap-around.
 */
@Composable
private fun PassengerSelector(
    passengerIndex: Int,
    pageCount: () -> Int,
    passengers: ImmutableList<SeatEntry.PassengerEntry>,
    showArrows: Boolean,
    onIndexChanged: (Int) -> Unit,
) {
    // initialPage is read only when the pager state is first created. A later change to
    // passengerIndex does not move the pager. A page settled on, swiped to or reached by the
    // arrows, is sent back through onIndexChanged.
    val pagerState = rememberPagerState(
        initialPage = passengerIndex,
        pageCount = pageCount,
    )
    // drop(1) skips the settledPage value the flow emits first, which is just the initial page, so
    // opening the dialog sends no PassengerIndexChanged. After that, each settle (by swipe or
    // arrow) reports its page.
    LaunchedEffect(pagerState) { snapshotFlow { pagerState.settledPage }.drop(1).collect(onIndexChanged) }

    val coroutineScope = rememberCoroutineScope()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(top = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The arrows are only an extra way to move. Swiping works whether or not showArrows is
        // set.
        if (showArrows) {
            IconButton(
                onClick = {
                    coroutineScope.launch {
                        // The animation is a suspend call, so it runs in the remembered
                        // composition scope. The launch is cancelled if the selector leaves
                        // composition.
                        animateToPage(pagerState, previousPage(pagerState, passengers), onIndexChanged)
                    }
                },
                modifier = Modifier.size(48.dp),
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.passenger_selection_arrow_left),
                    contentDescription = null,
                )
            }
        }
        // weight(1f) gives the pager the width left over after the arrow buttons, or the whole row
        // when the arrows are hidden.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f),
        ) { page ->
            val label = optionLabel(passengers[page]).resolve()
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(id = passengers[page].icon),
                    contentDescription = null,
                    tint = appColors().iconTint,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(text = label)
            }
        }
        if (showArrows) {
            IconButton(
                onClick = {
                    coroutineScope.launch {
                        animateToPage(pagerState, nextPage(pagerState, passengers), onIndexChanged)
                    }
                },
                modifier = Modifier.size(48.dp),
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.passenger_selection_arrow_right),
                    contentDescription = null,
                )
            }
        }
    }
}

/** The passenger type pager, as the previews show it. */
@Composable
internal fun showPassengerSelector(
    passengerIndex: Int,
    passengerCount: () -> Int,
    items: ImmutableList<SeatEntry.PassengerEntry>,
    showArrows: Boolean,
    onClick: (Int) -> Unit,
) = PassengerSelector(passengerIndex, passengerCount, items, showArrows, onClick)

/**
 * Fixed 48dp-high header. The text sits 24dp from the start and top inside it.
 */
@Composable
private fun Title(text: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(start = 24.dp, top = 24.dp),
            style = titleTextStyle,
        )
    }
}

// Part of the dialog height left for the list once the fixed rows are taken off
@Composable
private fun calculateHeightOfLazyColumn(
    minHeight: Dp = 48.dp,
    maxHeight: Dp = 56.dp,
    topPadding: Dp = 48.dp,
    bottomPadding: Dp = LocalConfiguration.current.screenHeightDp.dp * 0.8f,
): Dp {
    // Subtracts the fixed rows from the card height by working through a ratio. With a 800dp
    // screen, bottomPadding is 640dp, the ratio is (48 + 56 + 48) / 640 = 0.2375, and the result
    // is 0.7625 × 640 = 488dp, which is 640 − 152dp.
    val paddingRatio = (minHeight + maxHeight + topPadding) / bottomPadding
    val percentage = (1 - paddingRatio)
    return percentage * bottomPadding
}

// go to next page cyclic
private fun nextPage(pagerState: PagerState, passengers: List<SeatEntry.PassengerEntry>): Int {
    // Wraps from the last page to the first. With 3 passengers, page 2 goes to (2 + 1) % 3 = 0. An
    // empty list keeps the current page.
    if (passengers.isEmpty()) return pagerState.currentPage
    // nextPage bases its result on currentPage, the page nearest the viewport centre, so a press
    // mid-swipe moves on from wherever the pager is closest to.
    return (pagerState.currentPage + 1) % passengers.size
}

/**
 * Scrolls with animation and then reports the page the pager ended on. The settledPage collector
 * in PassengerSelector may also report that page, so PassengerIndexChanged handlers should accept
 * the same index twice.
 */
private suspend fun animateToPage(pagerState: PagerState, page: Int, onIndexChanged: (Int) -> Unit) {
    pagerState.animateScrollToPage(page)
    onIndexChanged(pagerState.currentPage)
}

// go to previous page cyclic
private fun previousPage(pagerState: PagerState, passengers: List<SeatEntry.PassengerEntry>): Int {
    // Wraps from the first page to the last. With 3 passengers, page 0 becomes 3 − 1 = 2 and page
    // 2 becomes 1.
    val page = if (pagerState.currentPage == 0) passengers.size else pagerState.currentPage
    return page - 1
}

/**
 * Builds the page label. When info is set and not UiText.Empty, the label is the name followed by
 * the info in parentheses, through the "%s (%s)" format. Otherwise it is the name alone.
 */
private fun optionLabel(option: SeatEntry.PassengerEntry): UiText {
    // A null info is turned into UiText.Empty so that one comparison covers both the missing and
    // the empty case.
    val type = option.info ?: UiText.Empty
    return if (type != UiText.Empty) {
        UiText.Text("%s (%s)", option.name, type)
    } else {
        option.name
    }
}

/**
 * Sample option entries, one per PassengerOptionType shown here. Each has an icon, and one is an
 * IntegerPassengerOption instead of a boolean one. They are used here only to build defaultState's
 * option rows.
 */
private val passengerTypes = listOf<SeatEntry.OptionEntry>(
    SeatEntry.OptionEntry(
        value = PassengerOption.BooleanPassengerOption(
            id = "bahncard",
            type = PassengerOption.PassengerOptionType.BAHNCARD,
            name = "BahnCard",
            info = null,
            description = null,
            link = null,
            null,
        ),
        icon = R.drawable.passenger_selection_bahncard,
    ),
    SeatEntry.OptionEntry(
        value = PassengerOption.BooleanPassengerOption(
            id = "bike",
            type = PassengerOption.PassengerOptionType.BICYCLE,
            name = "Bike",
            info = "Special offer!",
            description = "If you carry a bike with that ride, you get a discount off the ride of 100%! \uD83D\uDE80",
            link = PassengerOption.Link(
                text = "Terms & Conditions",
                url = "https://www.provider.example",
            ),
            null,
        ),
        icon = R.drawable.passenger_selection_bike,
    ),
    SeatEntry.OptionEntry(
        value = PassengerOption.BooleanPassengerOption(
            id = "blue_badge",
            type = PassengerOption.PassengerOptionType.DISABLED_PASS,
            name = "Blue badge",
            info = null,
            description = null,
            link = null,
            null,
        ),
        icon = R.drawable.passenger_selection_bluebadge,
    ),
    SeatEntry.OptionEntry(
        value = PassengerOption.IntegerPassengerOption(
            id = "childseat",
            type = PassengerOption.PassengerOptionType.CHILDSEAT,
            name = "Childseats",
            info = null,
            description = null,
            link = null,
            null,
        ),
        icon = R.drawable.passenger_selection_childseats,
    ),
    SeatEntry.OptionEntry(
        value = PassengerOption.BooleanPassengerOption(
            id = "public_transport_ticket",
            type = PassengerOption.PassengerOptionType.PUBLIC_TRANSPORT_TICKET,
            name = "Public transport ticket",
            info = null,
            description = null,
            link = null,
            null,
        ),
        icon = R.drawable.passenger_selection_bahncard,
    ),
    SeatEntry.OptionEntry(
        value = PassengerOption.BooleanPassengerOption(
            id = "walker",
            type = PassengerOption.PassengerOptionType.WALKER,
            name = "Walker",
            info = null,
            description = null,
            link = null,
            null,
        ),
        icon = R.drawable.passenger_selection_bluebadge,
    ),
    SeatEntry.OptionEntry(
        value = PassengerOption.BooleanPassengerOption(
            id = "wheelchair",
            type = PassengerOption.PassengerOptionType.WHEELCHAIR,
            name = "Wheelchair",
            info = null,
            description = null,
            link = null,
            null,
        ),
        icon = R.drawable.passenger_selection_childseats,
    ),
)

/**
 * Sample state for previews. passengerItems is empty, so the pager has zero pages and the arrows
 * show nothing to step through. The name fields are Available, so they start visible.
 */
private val defaultState = PassengerSelectionState(
    title = UiText.of("Add passenger"),
    cancelButtonText = UiText.of("Cancel"),
    addButtonText = UiText.of("Confirm"),
    optionItems = passengerTypes.map { SeatEntry.SeatChoice(it.value, it.icon) },
    passengerItems = emptyList<SeatEntry.PassengerEntry>().toImmutableList(),
    nameInputFields = NameInputFields.Available(firstName = "John", lastName = "Doe"),
    currentPassenger = Passenger(
        name = Passenger.Name(firstName = "John", lastName = "Doe"),
        type = PassengerType(
            id = "123",
            type = PassengerType.PassengerKind.ADULT,
            name = "John",
            null,
        ),
        options = emptyList(),
    ),
    selectedPassengerIndex = 0,
    showArrows = true,
)

/**
 * Returns the same shared defaultState instance on every call.
 */
internal fun previewState(): PassengerSelectionState = defaultState
