/*
 * Screen presenter contract: input and output flows, current view state, release.
 */
package app.inject;

import kotlinx.coroutines.flow.Flow;
import flow.ViewState;

public interface ScreenPresenter {
   Flow getInputs();

   Flow getOutputs();

   ViewState getState();

   void release();
}
