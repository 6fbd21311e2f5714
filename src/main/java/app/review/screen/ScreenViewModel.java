/*
 * Abstract contract for the screen view model that ScreenComponent fills with a
 * PaymentMethodsViewModel: a state stream, an event stream, and handlers for start, option choice,
 * submit, dismiss, retry, close and account opening.
 */
package app.review.screen;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

import viewmodel.BaseViewModel;

public abstract class ScreenViewModel extends BaseViewModel {
  public static final int TAG = BaseViewModel.STABILITY;

  public abstract StateFlow getState();

  public abstract Flow getEvents();

  public abstract void onStart();

  public abstract void onSelectOption(String optionId);

  public abstract void onSubmit();

  public abstract void onDismiss();

  public abstract void onRetry();

  public abstract void onClose();

  /** The user's pay account was opened: the screen's data is loaded again. */
  public abstract void onAccountOpened();
}
