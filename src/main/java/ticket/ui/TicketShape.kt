package ticket.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** A ticket card's outline: rounded corners, the top ones only on the first ticket of a list (the others join the one above). */
fun TicketShape(isFirstItem: Boolean): Shape =
    RoundedCornerShape(topStart = if (isFirstItem) 8.dp else 0.dp, topEnd = if (isFirstItem) 8.dp else 0.dp, bottomStart = 8.dp, bottomEnd = 8.dp)
