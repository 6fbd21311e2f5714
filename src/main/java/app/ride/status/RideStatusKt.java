/*
 * Null-safe checks on a PaymentMethodContainer: one text lookup through its stop info and three
 * flag checks through its payment profile's RideFlags. Each public method only delegates to a
 * private helper, and every helper treats a null at any step of the chain as the negative result.
 */
package app.ride.status;

import api.models.PassengerExtensionsKt;
import api.models.PaymentMethodContainer;
import api.models.PaymentProfile;
import api.models.RideStopInfo;

import kotlin.text.StringsKt;

public abstract class RideStatusKt {

    public static final String getStatusText(PaymentMethodContainer container) {
        return getNonBlankText(container);
    }

    public static final boolean isActive(PaymentMethodContainer container) {
        return isPaused(container);
    }

    public static final boolean isCancellable(PaymentMethodContainer container) {
        return isAwaitingPayment(container);
    }

    public static final boolean isEditable(PaymentMethodContainer container) {
        return isLocked(container);
    }

    /**
     * Returns the stop info's text only when it has a non-whitespace character. A null container,
     * stop info or text, and blank text such as "  ", all give null.
     */
    private static final String getNonBlankText(PaymentMethodContainer container) {
        RideStopInfo stopInfo;
        String text;
        if (container != null && (stopInfo = container.getStopInfo()) != null) {
            text = stopInfo.getText();
        } else {
            text = null;
        }
        boolean blank = true;
        if (text != null && !StringsKt.isBlank(text)) {
            blank = false;
        }
        if (blank) {
            return null;
        }
        return text;
    }

    /**
     * Backs isActive: true only when the container, its payment profile and its flags are all
     * present and the flags report paused.
     */
    private static final boolean isPaused(PaymentMethodContainer container) {
        if (container != null) {
            PaymentProfile profile = container.getPaymentProfile();
            if (profile != null) {
                PaymentProfile.RideFlags rideFlags = profile.getFlags();
                if (rideFlags != null && rideFlags.isPaused()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Backs isCancellable with the same null-tolerant chain, checking the awaiting-payment flag
     * instead.
     */
    private static final boolean isAwaitingPayment(PaymentMethodContainer container) {
        if (container != null) {
            PaymentProfile profile = container.getPaymentProfile();
            if (profile != null) {
                PaymentProfile.RideFlags rideFlags = profile.getFlags();
                if (rideFlags != null && rideFlags.isAwaitingPayment()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Backs isEditable: true when PassengerExtensionsKt.hasAnyFlag accepts the flags that are
     * present.
     */
    private static final boolean isLocked(PaymentMethodContainer container) {
        if (container != null) {
            PaymentProfile profile = container.getPaymentProfile();
            if (profile != null) {
                PaymentProfile.RideFlags it = profile.getFlags();
                if (it != null && PassengerExtensionsKt.hasAnyFlag(it)) {
                    return true;
                }
            }
        }
        return false;
    }
}
