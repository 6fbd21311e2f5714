package app.review;

import viewmodel.BaseViewModel;

/**
 * Contract for the rating screen. onSubmit takes the typed comment and the chosen rating together.
 */
public abstract class RatingViewModel extends BaseViewModel {
  public static final int TAG = BaseViewModel.STABILITY;

  public abstract lj.g_2 getState();

  public abstract lj.P_2 getStateFlow();

  public abstract lj.g_2 getEvents();

  public abstract void onStart();

  public abstract void onSelectOption(String optionId);

  public abstract void onSubmit(String comment, int selectedRating);

  public abstract void onDismiss();
}
