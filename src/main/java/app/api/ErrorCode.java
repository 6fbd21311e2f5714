/*
 * Pairs each error case with a fixed lowercase string code, which getCode returns.
 */
package app.api;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ErrorCode {
    PHONE_NUMBER_IN_USE("phone_number_already_in_use"),
    VERSION_OUTDATED("version_outdated_error"),
    TERMS_NOT_ACCEPTED("terms_not_accepted"),
    CURRENT_TERMS_NOT_ACCEPTED("user_did_not_accept_current_terms"),
    CANCELLATION_VOUCHER_NOT_FOUND("cancellation_voucher_not_found"),
    CANNOT_CREATE_RIDE_DUE_TO_FAILED_PAYMENTS("cannot_create_rides_due_to_failed_payments"),
    USER_EMAIL_MISSING("user_email_missing");

    private final String code;

    /**
     * Kotlin's EnumEntries view of all seven constants in declaration order, built once from
     * values().
     */
    private static final EnumEntries<ErrorCode> entries = EnumEntriesKt.enumEntries(values());

    ErrorCode(String str) {
        this.code = str;
    }

    public final String getCode() {
        return this.code;
    }
}
