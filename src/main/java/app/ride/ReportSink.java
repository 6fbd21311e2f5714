package app.ride;

import ui.Timestamp;

/**
 * Implemented by the host that exposes a header Timestamp and can collapse.
 */
public interface ReportSink {

  Timestamp getHeader();

  void collapse();
}
