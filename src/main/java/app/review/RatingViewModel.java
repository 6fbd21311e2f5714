package app.review;

import viewmodel.BaseViewModel;

/**
 * Contract for the rating screen. onSubmit takes the typed comment and the chosen rating together.
 */
public abstract class RatingViewModel extends BaseViewModel {
  public static final int TAG = BaseViewModel.STABILITY;

  public abstract kotlinx.coroutines.flow.Flow getState();

  public abstract kotlinx.coroutines.flow.StateFlow getStateFlow();

  public abstract kotlinx.coroutines.flow.Flow getEvents();

  public abstract void onStart();

  public abstract void onSelectOption(String optionId);

  public abstract void onSubmit(String comment, int selectedRating);

  public abstract void onDismiss();
}
