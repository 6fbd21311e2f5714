/*
 * Progress contract: a Flow of progress state plus progress and completion callbacks.
 */
package app.booking.dates;

import kotlinx.coroutines.flow.Flow;

public interface ProgressScreen {
    Flow getProgressState();

    void onComplete();

    void onProgress();
}
