/*
 * Types of the pay account form. PayAccountState is the screen's state: Empty, then Loaded or
 * Editing with the form's fields, then PaymentChosen once saved. FieldChange describes one edit of
 * a field and travels inside EditChange.FieldEdited, alongside loading results, failures and the
 * submitted account's answer. EditAction lists the work to run: loading for a country, submitting
 * the form's values, or reporting a failed save.
 */
package payaccount

import app.destination.Destination
import checkout.form.CountryProvider.CountryInfo
import checkout.form.InitialData
import checkout.form.PaymentFormService
import text.UiText
import java.time.LocalDate

/** Where the pay account screen goes once the account is saved: the form of a payment method, or back. */
enum class SelvaTecRedirection { CARD, SEPA_DEBIT, PAYPAL, BACK }

/** The passenger's gender as the pay account form offers it. */
sealed class PayGender {
    /**
     * These are plain classes rather than objects, so two instances of the same gender are not
     * equal by equals. Compare genders by type.
     */
    class Male : PayGender()
    class Female : PayGender()
    class Diverse : PayGender()
}

/**
 * Loaded and Editing carry the same fields through Editable. Empty and PaymentChosen carry no
 * form.
 */
sealed class PayAccountState {
    /** The pay account form's fields, while loading ([PayAccountState.Loaded]) and while edited. */
    sealed interface Editable {
        val firstName: String
        val lastName: String
        val email: String
        val phoneNumber: String
        val dateOfBirth: LocalDate?
        val dateOfBirthText: String?
        val country: CountryInfo
        val countries: List<CountryInfo>
        val genders: List<PayGender>
        /**
         * Null until a gender is chosen. SubmitAccount requires a non-null PayGender, so a gender
         * must be picked before submitting.
         */
        val gender: PayGender?
        val street: String
        val zip: String
        val place: String
    }

    data object Empty : PayAccountState()

    /** The form while its data loads or is submitted; not editable. */
    data class Loaded(
        override val firstName: String,
        override val lastName: String,
        override val email: String,
        override val phoneNumber: String,
        override val dateOfBirth: LocalDate?,
        override val dateOfBirthText: String?,
        override val country: CountryInfo,
        override val countries: List<CountryInfo>,
        override val genders: List<PayGender>,
        override val gender: PayGender?,
        override val street: String,
        override val zip: String,
        override val place: String,
    ) : PayAccountState(), Editable {
        companion object {
            /**
             * Copies every field of Editing.empty, so both blank forms hold the same values. A
             * field added to Editable has to be added to both constructors and to this copy.
             */
            fun empty() = Editing.empty().run {
                Loaded(firstName, lastName, email, phoneNumber, dateOfBirth, dateOfBirthText, country, countries, genders, gender, street, zip, place)
            }
        }
    }

    data class Editing(
        override val firstName: String,
        override val lastName: String,
        override val email: String,
        override val phoneNumber: String,
        override val dateOfBirth: LocalDate?,
        override val dateOfBirthText: String?,
        override val country: CountryInfo,
        override val countries: List<CountryInfo>,
        override val genders: List<PayGender>,
        override val gender: PayGender?,
        override val street: String,
        override val zip: String,
        override val place: String,
    ) : PayAccountState(), Editable {
        companion object {
            /**
             * Every text field is blank, the date, its text and the gender are null, and there are
             * no countries or genders to offer.
             */
            fun empty() = Editing("", "", "", "", null, null, CountryInfo("", ""), emptyList(), emptyList(), null, "", "", "")
        }
    }

    /** The account is saved; [destination] opens next (null: back). */
    data class PaymentChosen(val destination: Destination?) : PayAccountState()
}

sealed class FieldChange {
    data class OnCountryChanged(val country: CountryInfo) : FieldChange()
    data class OnGenderChanged(val gender: PayGender) : FieldChange()
    data class OnDateChanged(val date: LocalDate) : FieldChange()
    /**
     * Country, gender and date each have their own change. The text fields share this one and are
     * told apart by TextField.
     */
    data class OnTextFieldChanged(val field: TextField, val value: String) : FieldChange() {
        enum class TextField { FirstName, LastName, Email, Street, City, ZipCode }
    }
}

sealed class EditChange {
    data object Init : EditChange()
    data class Loaded(val data: InitialData) : EditChange()
    data class FieldEdited(val value: FieldChange) : EditChange()
    data class Failed(val message: UiText) : EditChange()
    data object TypeChosen : EditChange()

    /** The submitted account's answer: the address of the chosen payment method's form, if any. */
    data class InputChanged(val url: String?) : EditChange() {
        /**
         * Gives an empty string when no url came back.
         */
        val text: String get() = url.orEmpty()
    }
}

internal sealed class EditAction {
    data class LoadAccount(val country: String) : EditAction()
    /**
     * The date of birth travels as text here, not as the LocalDate kept in the state.
     */
    data class SubmitAccount(
        val firstName: String,
        val lastName: String,
        val email: String,
        val gender: PayGender,
        val dateOfBirth: String,
        val street: String,
        val zip: String,
        val place: String,
        val country: String,
        val paymentType: PaymentFormService.PaymentType?,
    ) : EditAction()
    data class SaveFailed(val message: UiText) : EditAction()
}

/** Asks the screen to show [message] in a snackbar. */
data class ShowSnackbar(val message: UiText)
