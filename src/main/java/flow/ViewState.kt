package flow

/** The state a screen presenter (app.inject.ScreenPresenter) shows; no file reads anything of it. */
class ViewState
