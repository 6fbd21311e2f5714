/*
 * Turns registration Details into an ApiSignUpRequest. The email and both names are trimmed, and
 * the newsletter, receipt and minimum-age flags are copied across.
 */
package registration;

import com.dormeria.lib.api.v1.models.ApiEmail;
import com.dormeria.lib.api.v1.models.ApiSignUpRequest;

import kotlin.text.StringsKt;

public abstract class OverviewMapper {

    public static final ApiSignUpRequest toOverview(RegistrationSubmitter.Details details) {
        return buildOverview(details);
    }

    private static final ApiSignUpRequest buildOverview(RegistrationSubmitter.Details details) {
        ApiEmail preferences = new ApiEmail(
                StringsKt.trim((CharSequence) details.getEmail()).toString(),
                details.getNewsletters(),
                details.getReceipts(),
                null
        );
        // Names are trimmed like the email. The third argument is always true and the last always
        // 0, whatever the details hold.
        return new ApiSignUpRequest(
                StringsKt.trim((CharSequence) details.getFirstName()).toString(),
                StringsKt.trim((CharSequence) details.getLastName()).toString(),
                true,
                details.getMinimumAgeConfirmed(),
                preferences,
                0
        );
    }
}
