/*
 * Four display modes for the details view, from empty to details with a ticket.
 */
package app.ride;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DetailsMode {
  Empty,
  Details,
  DetailsWithDone,
  DetailsWithTicket;

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
