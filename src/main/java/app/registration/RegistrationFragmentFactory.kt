package app.registration

import androidx.fragment.app.Fragment
import app.destination.Destination
import app.destination.Destination.Step.Kind as Redirection
import registration.SettingsSection

fun createRegistrationFragment(redirection: Redirection): Fragment {
    return RegistrationFragment().apply {
        // Exhaustive when: a new Redirection value fails to compile until it is mapped to a
        // section.
        initialStep = when (redirection) {
            Redirection.DETAILS -> SettingsSection.DETAILS
            Redirection.PERMISSIONS -> SettingsSection.PERMISSIONS
        }
    }
}

/** The registration details opened to be edited (the account's name and e-mail): saved, they go back to where they were opened from. */
fun registrationScreen(email: String?): Fragment =
    (createRegistrationFragment(Redirection.DETAILS) as RegistrationFragment).apply { editsDetails = true }
