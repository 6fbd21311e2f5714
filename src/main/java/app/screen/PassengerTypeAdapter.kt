/*
 * Turns a passenger list into plain padded text rows with one more row after them for adding a
 * passenger. submitList replaces the whole list, and each bound row reports its click to the
 * caller as a PassengerItem.
 */
package app.screen

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.product.mapping.Passenger

/** The passengers, each by name (or else by type), and a last row that adds one; a click hands its row to [onClick]. */
class PassengerTypeAdapter(private val onClick: (PassengerItem) -> Unit) : RecyclerView.Adapter<PassengerTypeAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var passengers: List<Passenger> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(passengers: List<Passenger>) {
        this.passengers = passengers
        /**
         * The list is swapped without diffing, so every row is bound again.
         */
        notifyDataSetChanged()
    }

    /**
     * The extra row is the add row, so an empty list still shows one row. With two passengers
     * there are three rows: positions 0 and 1 are passengers and 2 adds one.
     */
    override fun getItemCount() = passengers.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(TextView(parent.context).apply { setPadding(48, 32, 48, 32) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Only the last position falls past the list and gives null, which marks it as the add
        // row.
        val passenger = passengers.getOrNull(position)
        holder.text.text = when (passenger) {
            null -> holder.text.context.getString(R.string.sylavo_add_passenger)
            else -> passenger.name?.let { "${it.firstName} ${it.lastName}" } ?: passenger.type.name
        }
        // The listener is set again on each bind because holders are reused for other positions.
        holder.text.setOnClickListener { onClick(if (passenger == null) PassengerItem.Add else PassengerItem.Existing(position)) }
    }
}
