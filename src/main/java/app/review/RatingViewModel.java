/*
 * Abstract contract for the rating view model: three streams, for UI text, view state and
 * store-rating events, plus the user actions start, option choice, submit and dismiss.
 */
package app.review;

import viewmodel.BaseViewModel;

public abstract class RatingViewModel extends BaseViewModel {
  public static final int TAG = BaseViewModel.STABILITY;

  public abstract kotlinx.coroutines.flow.Flow<text.UiText> getState();

  public abstract kotlinx.coroutines.flow.StateFlow<ViewState> getStateFlow();

  public abstract kotlinx.coroutines.flow.Flow<ShowPlayStoreRating> getEvents();

  public abstract void onStart();

  public abstract void onSelectOption(String optionId);

  public abstract void onSubmit(String comment, int selectedRating);

  public abstract void onDismiss();
}
