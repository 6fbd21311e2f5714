/*
 * Models the state of a multi-step registration settings screen as a closed set of cases: either
 * Empty or Ready. Ready names the current SettingsSection, carries one Content per step and keeps
 * a parallel list of LoadState values. Each Content variant fixes its own title resource and
 * section, so a section can be matched to its content through step. Editable parts of Details hold
 * callbacks that turn user input into a ClickableText value.
 */
package app.registration

import app.payment.ui.AddPaymentMethodItem
import app.payment.ui.PermissionItem
import app.payment.ui.SelectableItem
import app.resources2.ResourceIds
import composables.LoadState
import registration.SettingsSection
import text.UiText

sealed interface ScreenState {

    /**
     * Holds no data, unlike Ready.
     */
    data object Empty : ScreenState

    data class Ready(
        val currentStep: SettingsSection,
        val steps: List<Content>,
        val numberedStepsList: List<LoadState>,
    ) : ScreenState {

        /** Content of a single step, with its title and the section it belongs to. */
        sealed interface Content {
            /**
             * Each shown variant builds this title from its own fixed resource id on every read.
             */
            val text: UiText
            /**
             * Fixed per variant: DETAILS, PERMISSIONS or PAYMENTS, one constant each.
             */
            val step: SettingsSection

            data class Details(
                val isProgressVisible: Boolean,
                val isContinueEnabled: Boolean,
                val texts: List<Text>,
                val toggles: List<Toggle>,
                val links: List<Link>
            ) : Content {
                data class Link(
                    val text: UiText,
                    val changeEvent: ClickableText.EditChange.Event
                )

                /**
                 * onValueChange maps the edited string to a ClickableText instead of changing
                 * value. error defaults to null.
                 */
                data class Text(
                    val label: UiText,
                    val value: String,
                    val onValueChange: (String) -> ClickableText,
                    val error: UiText? = null
                )

                /**
                 * onToggle receives the new checked state and returns a ClickableText.
                 */
                data class Toggle(
                    val title: UiText,
                    val isChecked: Boolean,
                    val onToggle: (Boolean) -> ClickableText
                )

                /**
                 * Declared in the body, not the constructor, so neither text nor step takes part
                 * in equals, hashCode or copy.
                 */
                override val text: UiText
                    get() = UiText.fromResource(ResourceIds.detailsTitle)

                override val step = SettingsSection.DETAILS
            }

            data class Permissions(
                val items: List<PermissionItem>,
                val isUpdating: Boolean,
            ) : Content {
                override val text: UiText
                    get() = UiText.fromResource(ResourceIds.permissionsTitle)

                override val step = SettingsSection.PERMISSIONS
            }

            /**
             * selectedItem is null when no SelectableItem is selected.
             */
            data class Payments(
                val addItems: List<AddPaymentMethodItem>,
                val selectableItems: List<SelectableItem>,
                val selectedItem: SelectableItem?,
                val isClearSelectionButtonVisible: Boolean,
                val buttonTitle: UiText
            ) : Content {
                override val text: UiText
                    get() = UiText.fromResource(ResourceIds.paymentsTitle)

                override val step = SettingsSection.PAYMENTS
            }
        }
    }
}
