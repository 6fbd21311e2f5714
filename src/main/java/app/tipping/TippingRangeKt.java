/*
 * Stateless helpers over the tipping dialog State: building a fresh State from a TipPriceState,
 * picking the amount for the current choice, validating a custom amount, and naming the bound a
 * typed amount breaks. Each public method delegates to a private one and reads only the State
 * passed in. The two checks differ on zero: resolveBound reports no violation for zero, while
 * isWithinRange rejects zero whenever the minimum is above zero.
 */
package app.tipping;

import kotlin.NoWhenBranchMatchedException;

import payment.Money;

import pricing.TipPriceState;

public abstract class TippingRangeKt {
    public static final TipAmount selectTip(State state, int tipAmount) {
        return resolveBound(state, tipAmount);
    }

    // Returns the bound a non-zero amount falls outside of, or null when it is within range.
    private static final TipAmount resolveBound(State TippingDialogState, int tipAmount) {
        // Example with min 100 and max 500: 50 returns a MaxAmountItem holding the minimum 100,
        // 600 returns a MinAmountItem holding the maximum 500, and 0 or 300 return null.
        if (tipAmount != 0 && tipAmount < TippingDialogState.getCustomMinAmount().getAmount()) {
            return new TipAmount.MaxAmountItem(TippingDialogState.getCustomMinAmount());
        }
        // With no maximum there is no upper check, so any amount at or above the minimum yields
        // null.
        if (TippingDialogState.getCustomMaxAmount() == null || tipAmount == 0 || tipAmount <= TippingDialogState.getCustomMaxAmount().getAmount()) {
            return null;
        }
        return new TipAmount.MinAmountItem(TippingDialogState.getCustomMaxAmount());
    }

    public static final Money activeAmount(State state) {
        return selectedAmount(state);
    }

    private static final Money selectedAmount(State TippingDialogState) {
        // None falls back to the custom amount, so the typed value counts only when no button is
        // selected.
        TipChoice selection = TippingDialogState.getFixedTipValueButtonSelected();
        switch (selection) {
            case None:
                return TippingDialogState.getCustomTipAmount();
            case First:
                return TippingDialogState.getFirstButtonValue();
            case Second:
                return TippingDialogState.getSecondButtonValue();
            case Third:
                return TippingDialogState.getThirdButtonValue();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final boolean isTipValid(State state) {
        return isWithinRange(state);
    }

    // A fixed choice is always valid; a custom amount must lie between the minimum and the optional maximum.
    private static final boolean isWithinRange(State TippingDialogState) {
        if (TippingDialogState.getFixedTipValueButtonSelected() != TipChoice.None) {
            return true;
        }
        if (TippingDialogState.getCustomMaxAmount() == null) {
            // Example: min 100, no max and custom 0 gives false, even though resolveBound returns
            // null for 0.
            return TippingDialogState.getCustomTipAmount().getAmount() >= TippingDialogState.getCustomMinAmount().getAmount();
        }
        int min = TippingDialogState.getCustomMinAmount().getAmount();
        int max = TippingDialogState.getCustomMaxAmount().getAmount();
        int customTipAmount = TippingDialogState.getCustomTipAmount().getAmount();
        return min <= customTipAmount && customTipAmount <= max;
    }

    public static final State toTipState(TipPriceState tipPriceState) {
        return buildState(tipPriceState);
    }

    private static final State buildState(TipPriceState tipPriceState) {
        // The custom amount starts at zero in the minimum tip's currency, with no button selected.
        return new State(new Money(0, tipPriceState.getMinimumTip().getCurrency()), tipPriceState.getMinimumTip(), tipPriceState.getMaximumTip(), tipPriceState.getFirstSuggestion(), tipPriceState.getSecondSuggestion(), tipPriceState.getThirdSuggestion(), true, null, TipChoice.None, false);
    }
}
