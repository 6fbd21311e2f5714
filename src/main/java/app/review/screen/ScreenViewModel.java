package app.review.screen;

import lj.P_2;

import viewmodel.BaseViewModel;

/**
 * Contract for the payments screen. The view exposes state and events and forwards user actions
 * here.
 */
public abstract class ScreenViewModel extends BaseViewModel {
  /**
   * Always equal to BaseViewModel.STABILITY.
   */
  public static final int TAG = BaseViewModel.STABILITY;

  public abstract P_2 getState();

  public abstract lj.g_2 getEvents();

  public abstract void onStart();

  public abstract void onSelectOption(String optionId);

  public abstract void onSubmit();

  public abstract void onDismiss();

  public abstract void onRetry();

  public abstract void onClose();
}
