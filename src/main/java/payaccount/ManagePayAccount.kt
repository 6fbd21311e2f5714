/*
 * Drives a payment-account form through a Knot store. The store moves from Empty to Loaded while
 * the account is fetched, to Editing while the user fills fields, and back to Loaded while the
 * form is submitted. A successful submit ends in PaymentChosen, and a failure returns to Editing.
 * Reducer branches emit EditAction values. The actions block turns those into fetch and submit
 * calls, which come back as EditChange values, or into a snackbar. The redirection passed to
 * createFlow is captured once and decides both the submitted payment type and the final
 * destination.
 */
package payaccount

import app.destination.CardPaymentMethod
import app.destination.PayPalPaymentMethod
import app.destination.SepaPaymentMethod
import app.time.TimeFormatter
import app.time.TimeTextFormatter
import checkout.form.AccountService
import checkout.form.PaymentFormService
import feature.Feature
import app.knot.flowPerform
import app.knot.name
import de.halfbit.knot3.Knot
import de.halfbit.knot3.knot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import payaccount.FieldChange.OnCountryChanged
import payaccount.FieldChange.OnDateChanged
import payaccount.FieldChange.OnGenderChanged
import payaccount.FieldChange.OnTextFieldChanged
import payaccount.FieldChange.OnTextFieldChanged.TextField
import payaccount.PayAccountState.Editable
import payaccount.PayAccountState.Editing
import payaccount.PayAccountState.Empty
import payaccount.PayAccountState.Loaded
import payaccount.PayAccountState.PaymentChosen
import payaccount.PayGender.Diverse
import payaccount.PayGender.Female
import payaccount.PayGender.Male
import result.Result2
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The returned Knot is driven by sending EditChange values. Init should come first, because the
 * other branches expect Loaded or Editing.
 */
internal fun createFlow(redirection: SelvaTecRedirection, accountService: AccountService, formService: PaymentFormService,
               timeFormatter: TimeFormatter, feature: Feature, locale: Locale): Knot<PayAccountState, EditChange> {
    val store = knot<PayAccountState, EditChange, EditAction> {
        name("ManageSelvaTecAccount")
        state {
            initial = Empty
        }
        changes {
            reduce { change ->
                if (change is EditChange.Init) {
                    // Init only starts a fetch from Empty, so a repeated Init leaves any later
                    // state untouched.
                    if (this == Empty) {
                        Loaded.empty() + EditAction.LoadAccount(locale.country)
                    } else {
                        only
                    }
                } else if (change is EditChange.Loaded) {
                    // The account arrives while the state is still the Loaded.empty() placeholder
                    // set by Init.
                    if (this !is Loaded) {
                        unexpected(change)
                    }
                    // The gender choices are a fixed list of the three PayGender kinds, not taken
                    // from the fetched data.
                    Editing.empty().copy(
                            firstName = change.data.firstName,
                            lastName = change.data.lastName,
                            email = change.data.email,
                            phoneNumber = change.data.phoneNumber,
                            country = change.data.initialCountry,
                            countries = change.data.countries,
                            genders = listOf(Male(), Female(), Diverse())
                    ).only
                } else if (change is EditChange.FieldEdited) {
                    // Field edits are only accepted while Editing. In Loaded a submit is in flight
                    // and the fields are frozen.
                    if (this is Editing) {
                        when (change.value) {
                            is OnCountryChanged -> copy(country = change.value.country).only
                            is OnGenderChanged -> copy(gender = change.value.gender).only
                            is OnDateChanged -> copy(
                                    dateOfBirth = change.value.date,
                                    dateOfBirthText = timeFormatter.formatLocalDate(change.value.date, ZoneOffset.UTC, TimeTextFormatter.DateStyle.DATE_MEDIUM).toString()).only
                            is OnTextFieldChanged ->
                                when (change.value.field) {
                                    // Each text field writes to the property of the same meaning.
                                    // City goes to place and ZipCode goes to zip.
                                    TextField.FirstName -> copy(firstName = change.value.value)
                                    TextField.LastName -> copy(lastName = change.value.value)
                                    TextField.Email -> copy(email = change.value.value)
                                    TextField.Street -> copy(street = change.value.value)
                                    TextField.City -> copy(place = change.value.value)
                                    TextField.ZipCode -> copy(zip = change.value.value)
                                }.only
                        }
                    } else {
                        unexpected(change)
                    }
                } else if (change is EditChange.Failed) {
                    // A failure during submit arrives in Loaded and is turned back into Editing so
                    // the form stays editable, with what was entered.
                    val editing = when (this) {
                        is Loaded -> toEditedState()
                        is Editing -> this
                        else -> unexpected(change)
                    }
                    // The state can also be Loaded.empty() when fetchAccount fails. In that case
                    // it becomes an empty Editing form, and the message is still shown through
                    // SaveFailed.
                    editing + EditAction.SaveFailed(change.message)
                } else if (change is EditChange.TypeChosen) {
                    if (this is Editing) {
                        // The payment type comes from the captured redirection, not from the
                        // change. BACK submits with a null type.
                        val type: PaymentFormService.PaymentType? = when (redirection) {
                            SelvaTecRedirection.CARD -> PaymentFormService.PaymentType.CARD
                            SelvaTecRedirection.SEPA_DEBIT -> PaymentFormService.PaymentType.SEPA_DEBIT
                            SelvaTecRedirection.PAYPAL -> PaymentFormService.PaymentType.PAYPAL
                            SelvaTecRedirection.BACK -> null
                        }
                        // Switching to Loaded freezes edits and keeps every field, so a Failed
                        // result can rebuild the same Editing state.
                        toFilledCard() + toSubmitAction(type)
                    } else {
                        only
                    }
                } else {
                    // The remaining change is the InputChanged that collectAccount emits with the
                    // URL from a successful submit. CARD and SEPA_DEBIT wrap that URL, while
                    // PAYPAL ignores it.
                    val destination = when (redirection) {
                        SelvaTecRedirection.CARD -> CardPaymentMethod((change as EditChange.InputChanged).text)
                        SelvaTecRedirection.SEPA_DEBIT -> SepaPaymentMethod((change as EditChange.InputChanged).text)
                        SelvaTecRedirection.PAYPAL -> PayPalPaymentMethod
                        SelvaTecRedirection.BACK -> null
                    }
                    // With BACK the destination is null, so PaymentChosen carries no method.
                    PaymentChosen(destination).only
                }
            }
        }
        actions {
            // Each LoadAccount becomes one fetch, and its result re-enters the reducer as Loaded
            // or Failed.
            flowPerform<EditAction.LoadAccount> {
                wrapPerform(accountService)
            }
            // Each SubmitAccount is sent to the form service, and the outcome re-enters the
            // reducer as InputChanged or Failed.
            flowPerform<EditAction.SubmitAccount> {
                collectAccount(formService)
            }
            // SaveFailed only publishes a snackbar and produces no change, so the state set by the
            // Failed branch stands.
            watch<EditAction.SaveFailed> {
                feature.publish(ShowSnackbar(it.message))
            }
        }
    }
    return store
}

/**
 * map handles load actions one after another in order, turning a Result2 into either the loaded
 * data or the error message.
 */
private fun Flow<EditAction.LoadAccount>.wrapPerform(accountService: AccountService): Flow<EditChange> {
    return map {
        val result = accountService.fetchAccount(it.country)
        when (result) {
            is Result2.Failure -> EditChange.Failed(result.error.message)
            is Result2.Success -> EditChange.Loaded(result.data)
        }
    }
}

/**
 * mapLatest cancels an unfinished submit when a newer SubmitAccount arrives, so only the latest
 * form's result becomes a change.
 */
private fun Flow<EditAction.SubmitAccount>.collectAccount(formService: PaymentFormService): Flow<EditChange> {
    return mapLatest {
        // recipient joins first and last name with one space, so "Ana" and "Ruiz" give "Ana Ruiz".
        val form = PaymentFormService.SelvaTecForm(
                gender = it.gender.toPayGender(),
                firstName = it.firstName,
                lastName = it.lastName,
                dateOfBirth = it.dateOfBirth,
                emailAddress = it.email,
                recipient = "${it.firstName} ${it.lastName}",
                streetWithHouseNo = it.street,
                zipCode = it.zip,
                place = it.place,
                country = it.country,
                type = it.paymentType
        )
        when (val result = formService.submitForm(form)) {
            is PaymentFormService.SubmitResult.Success -> EditChange.InputChanged(result.url)
            is PaymentFormService.SubmitResult.Failure -> EditChange.Failed(result.message)
        }
    }
}

/**
 * Gender and date of birth must be set before TypeChosen; if either is still null, the !! throws.
 * The date is sent as ISO text, for example 1990-03-07. The country is reduced to its countryCode.
 */
private fun Editing.toSubmitAction(type: PaymentFormService.PaymentType?): EditAction.SubmitAccount = EditAction.SubmitAccount(
        firstName = firstName,
        lastName = lastName,
        email = email,
        gender = gender!!,
        dateOfBirth = dateOfBirth!!.format(DateTimeFormatter.ISO_LOCAL_DATE),
        street = street,
        zip = zip,
        place = place,
        country = country.countryCode,
        paymentType = type
)

/**
 * Loaded and Editing are returned as they are. Every other state, such as Empty or PaymentChosen,
 * yields a blank Editing form.
 */
fun PayAccountState.asEditable(): Editable {
    return when (this) {
        is Loaded -> this
        is Editing -> this
        else -> Editing.empty()
    }
}

/**
 * Copies the same thirteen fields as toEditedState in reverse, so a round trip through Loaded
 * loses no input.
 */
private fun Editing.toFilledCard(): Loaded = Loaded(
        firstName = firstName,
        lastName = lastName,
        email = email,
        phoneNumber = phoneNumber,
        dateOfBirth = dateOfBirth,
        dateOfBirthText = dateOfBirthText,
        country = country,
        countries = countries,
        genders = genders,
        gender = gender,
        street = street,
        zip = zip,
        place = place
)

private fun Loaded.toEditedState(): Editing = Editing(
        firstName = firstName,
        lastName = lastName,
        email = email,
        phoneNumber = phoneNumber,
        dateOfBirth = dateOfBirth,
        dateOfBirthText = dateOfBirthText,
        country = country,
        countries = countries,
        genders = genders,
        gender = gender,
        street = street,
        zip = zip,
        place = place
)

/**
 * Maps each PayGender subtype to the matching constant of the form service's Gender.
 */
private fun PayGender.toPayGender(): PaymentFormService.Gender = when (this) {
    is Male -> PaymentFormService.Gender.MALE
    is Female -> PaymentFormService.Gender.FEMALE
    is Diverse -> PaymentFormService.Gender.DIVERSE
}
