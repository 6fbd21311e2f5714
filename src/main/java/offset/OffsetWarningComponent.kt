package offset

import app.time.TimeOffsetProvider

/** Gives the offset warning its source of server time offsets; TimeComponent is one. */
interface OffsetWarningComponent {
    val timeOffsetProvider: TimeOffsetProvider
}
