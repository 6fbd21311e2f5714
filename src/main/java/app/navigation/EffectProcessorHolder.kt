package app.navigation

/**
 * Hands navigation commands to the attached processor. Commands that arrive while none is attached
 * wait for the next one, unless [reset] drops them (a new processor restores its own screens).
 */
internal class EffectProcessorHolder(private val isMainThread: () -> Boolean) {
    private var processor: Slot? = null
    private val waiting = mutableListOf<Slot.Command>()

    infix fun attach(processor: Slot?) {
        this.processor = processor
    }

    fun reset() {
        waiting.clear()
    }

    fun dispatch(command: Slot.Command) {
        check(isMainThread()) { "Navigation commands run on the main thread" }
        val current = processor
        if (current == null) {
            waiting += command
        } else {
            val earlier = waiting.toList()
            waiting.clear()
            earlier.forEach(current::process)
            current.process(command)
        }
    }
}
