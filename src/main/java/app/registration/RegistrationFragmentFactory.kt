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

/** Registration of a user who has not registered yet starts with the details. */
fun registrationScreen(email: String?): Fragment = createRegistrationFragment(Redirection.DETAILS)
