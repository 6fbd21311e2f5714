package registration;

import api.models.SignUpRequest;
import api.models.UserPreferences;

import kotlin.text.StringsKt;

public abstract class OverviewMapper {

    public static final SignUpRequest toOverview(FlowComponentFactory.RegistrationDetails details) {
        return buildOverview(details);
    }

    private static final SignUpRequest buildOverview(FlowComponentFactory.RegistrationDetails details) {
        // Email and both names pass through StringsKt.t1 before use; the newsletter and receipt
        // flags are copied as given.
        UserPreferences preferences = new UserPreferences(
                StringsKt.t1(details.getEmail()).toString(),
                details.getNewsletters(),
                details.getReceipts(),
                null
        );
        // The third argument is always true and the last always 0, whatever the details hold.
        return new SignUpRequest(
                StringsKt.t1(details.getFirstName()).toString(),
                StringsKt.t1(details.getLastName()).toString(),
                true,
                details.getMinimumAgeConfirmed(),
                preferences,
                0
        );
    }
}
