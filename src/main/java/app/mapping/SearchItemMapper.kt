/*
 * Builds one selectable passenger entry for each passenger type in the dialog's group, with icon,
 * name and info mapped from that type.
 */
package app.mapping

import app.screen.ScreenMapper
import passenger.dialog.DialogArguments
import passenger.dialog.SeatEntry
import text.UiText

class SearchItemMapper {
    fun mapToItems(args: DialogArguments): List<SeatEntry> {
        val selectedPassenger = args.passenger
        // When a passenger is already chosen, only the entry whose id matches its type is
        // selected, and a mismatch gives false rather than the first-entry default. With none
        // chosen, the first entry is selected, and an empty group gives an empty list.
        return args.group.types.mapIndexed { index, passengerType ->
            SeatEntry.PassengerEntry(
                type = passengerType,
                icon = ScreenMapper.map(passengerType.type),
                name = UiText.fromString(passengerType.name),
                info = EditChange.map(passengerType.info),
                selected =
                    selectedPassenger?.let {
                        selectedPassenger.type.id == passengerType.id
                    } ?: (index == 0),
            )
        }
    }
}
