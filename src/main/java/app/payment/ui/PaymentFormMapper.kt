/*
 * Maps the onboarding details state to the details form: three text fields, a variable set of
 * toggles, three legal links, and the progress and Continue flags. toFormField is the entry point
 * and reads the same details through isInputRequired, buildSections, buildToggles and
 * buildExtraFields. The required markers and the email error are also derived from those details,
 * so a change in any flag updates labels, validation and button state together.
 */
package app.payment.ui

import app.registration.ClickableText
import app.registration.OnboardingState.Ready.ReadyContent.Details as FormDetails
import app.resources2.ResourceIds
import app.registration.ScreenState.Ready.Content.Details
import app.registration.ScreenState.Ready.Content.Details.Link
import common.CommonStrings
import design.ResourceFormats
import text.UiText

// Appends the required marker after the label.
internal fun UiText.appendLabel() =
    UiText.format("%s %s", this, UiText.resource(CommonStrings.requiredMarker))

/**
 * A null flag counts as false.
 */
internal fun isTrue(boolean: Boolean?) =
    boolean.orFalse()

/**
 * Adds the required marker only when the condition holds; otherwise the label is returned
 * unchanged.
 */
private fun appendLabelIf(
    label: UiText,
    condition: Boolean
) = if (condition) label.appendLabel() else label

/**
 * When email is not mandatory and neither receipts nor newsletters is on (null counts as off), the
 * email check passes outright. Otherwise the email must be non-blank and not flagged invalid; for
 * example, newsletters on with a blank email returns false and disables Continue.
 */
private fun isSectionVisible(details: FormDetails): Boolean = with(details) {
    if (!isEmailMandatory && !isReceiptsActivated.orFalse() && !isNewslettersActivated.orFalse()) return true
    return email.isNotBlank() && !invalidEmailOnSignUp
}

/**
 * With no minimumAge the check passes; when an age is set, the result is minimumAgeConfirmed.
 */
private fun hasValidDefault(details: FormDetails): Boolean {
    return details.minimumAge?.let {
        details.minimumAgeConfirmed
    } ?: true
}

/**
 * Whitespace-only names count as empty.
 */
private fun hasFilledTexts(details: FormDetails): Boolean = with(details) {
    return firstName.isNotBlank() && lastName.isNotBlank()
}

private fun Boolean?.orFalse(): Boolean = this ?: false

/**
 * The links list from buildExtraFields is passed positionally as the last constructor argument.
 */
internal fun FormDetails.toFormField(): Details = Details(
    isProgressVisible = signingUp,
    isContinueEnabled = isInputRequired(this),
    texts = buildSections(details = this),
    toggles = buildToggles(details = this),
    buildExtraFields(details = this)
)

/**
 * The missing-email case is checked first, so a blank email with receipts or newsletters on shows
 * that error even if invalidEmailOnSignUp is also set. This error does not depend on
 * isEmailMandatory.
 */
private fun FormDetails.validationError(): UiText? {
    return when {
        email.isBlank() && (isReceiptsActivated.orFalse() || isNewslettersActivated.orFalse()) ->
            UiText.resource(ResourceIds.missingEmailError)

        invalidEmailOnSignUp ->
            UiText.resource(ResourceIds.invalidEmailError)

        else ->
            null
    }
}

/**
 * Continue is enabled only while not signing up and when the terms are confirmed, both names are
 * filled, the email check passes and the age check passes.
 */
private fun isInputRequired(details: FormDetails): Boolean = with(details) {
    return !signingUp &&
            isTermsConfirmed &&
            hasFilledTexts(details) &&
            isSectionVisible(details) &&
            hasValidDefault(details)
}

/**
 * Three links in fixed order: privacy policy, terms of service, imprint. Each link's event carries
 * the matching URL from details.
 */
private fun buildExtraFields(details: FormDetails): List<Link> {
    return listOf(
        Link(
            text = UiText.resource(ResourceIds.privacyPolicyLabel),
            changeEvent = ClickableText.EditChange.Event(details.privacyPolicyUrl)
        ),
        Link(
            text = UiText.resource(ResourceIds.termsOfServiceLabel),
            changeEvent = ClickableText.EditChange.Event(details.termsOfServiceUrl)
        ),
        Link(
            text = UiText.resource(ResourceIds.imprintLabel),
            changeEvent = ClickableText.EditChange.Event(details.imprintUrl)
        )
    )
}

/**
 * Fields are ordered first name, last name, email. Only the email label can get the required
 * marker, and only the email field carries an error. Each callback wraps the new text in its form
 * event.
 */
private fun buildSections(details: FormDetails): List<Details.Text> = listOf(
    Details.Text(
        label = UiText.resource(ResourceIds.firstNameLabel),
        value = details.firstName,
        onValueChange = { ClickableText.Form.FirstName(it) }
    ),
    Details.Text(
        label = UiText.resource(ResourceIds.lastNameLabel),
        value = details.lastName,
        onValueChange = { ClickableText.Form.Choice.LastName(it) }
    ),
    Details.Text(
        label = appendLabelIf(UiText.resource(ResourceIds.emailLabel), details.isEmailMandatory),
        value = details.email,
        onValueChange = { ClickableText.Form.Choice.Email(it) },
        error = details.validationError()
    )
)

// Only toggles whose flag is true are shown.
private fun buildToggles(details: FormDetails): List<Details.Toggle> {
    // Receipts and newsletters toggles appear whenever their flag is non-null, even when it is
    // false, in which case they show unchecked. The age toggle appears only when minimumAge is
    // set, and its title gets the required marker. The terms toggle is always present and always
    // last.
    return listOf(
        (details.isReceiptsActivated != null) to Details.Toggle(
            title = UiText.resource(ResourceIds.receiptsLabel),
            isChecked = details.isReceiptsActivated.orFalse(),
            onToggle = { ClickableText.Form.Flags.Receipts(it) }
        ),
        (details.isNewslettersActivated != null) to Details.Toggle(
            title = UiText.resource(ResourceIds.newsletterLabel, UiText.resource(ResourceFormats.appName)),
            isChecked = details.isNewslettersActivated.orFalse(),
            onToggle = { ClickableText.Form.Flags.Newsletters(it) }
        ),
        (details.minimumAge != null) to Details.Toggle(
            title = details.minimumAge
                ?.let { UiText.resource(ResourceIds.minimumAgeLabel, it.toInt()).appendLabel() } ?: UiText.EMPTY,
            isChecked = details.minimumAgeConfirmed,
            onToggle = { ClickableText.Form.Flags.MinimumAge(it) }
        ),
        true to Details.Toggle(
            title = UiText.resource(ResourceIds.termsLabel),
            isChecked = details.isTermsConfirmed,
            onToggle = { ClickableText.Form.Flags.Terms(it) }
        ),
    )
        .filter { it.first }
        .map { it.second }
}
