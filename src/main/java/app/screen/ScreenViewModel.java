/*
 * Abstract screen view model built on BaseViewModel. It exposes a StateFlow of screen state and
 * several Observable action streams, onStart and onStop lifecycle hooks, and commands to refresh,
 * update an item by index, submit, dismiss and show an error. Each implementation decides what
 * each stream emits and when.
 */
package app.screen;

import api.product.mapping.Passenger;
import viewmodel.BaseViewModel;
import kotlinx.coroutines.flow.StateFlow;
import app.payment.model.PaymentMethod;
import io.reactivex.rxjava3.core.Observable;

public abstract class ScreenViewModel extends BaseViewModel {

    /**
     * Takes its value from BaseViewModel.STABILITY and does not set its own.
     */
    public static final int DEFAULT_TAG = BaseViewModel.STABILITY;

    public abstract StateFlow getStateModel();

    /**
     * The action streams are raw Observables, so the compiler does not check their element types.
     */
    public abstract Observable getPrimaryAction();

    public abstract Observable getSecondaryAction();

    public abstract Observable getTertiaryAction();

    public abstract Observable getQuaternaryAction();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void bindDelegate(PassengerItem delegate);

    public abstract void refresh();

    public abstract void updateItem(int index, Passenger me);

    public abstract void showError(PaymentMethod error);

    public abstract void submit(Passenger header);

    public abstract void dismiss();

    public abstract Observable getHeaderAction();

    public abstract Observable getFooterAction();

    public abstract Observable getLeadingAction();

    public abstract Observable getTrailingAction();

    public abstract Observable getOverflowAction();

    public abstract Observable getBottomAction();

    public abstract Observable getFloatingAction();
}
