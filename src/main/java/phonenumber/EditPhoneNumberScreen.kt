package phonenumber

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.authentication.AuthenticationConfig.AuthenticationUsage
import auth.AuthFragment

/** The edit phone number screen: the new number's verification code confirms it (`UpdatePhoneNumberUseCase`). */
fun editPhoneNumberScreen(): Fragment =
    AuthFragment().apply { arguments = bundleOf(AuthFragment.USAGE to AuthenticationUsage.PHONENUMBER_UPDATE.name) }
