package app.event.relay

import app.event.EventRelay

public class EventSubject : EventRelay {
    private val subject = Vi.b_2.A0<Any>()

    override val output: ui.o_2<Any> = subject

    override fun accept(event: Any) {
        // Every accepted event goes straight to subject, which also backs output; nothing is
        // buffered here.
        subject.f(event)
    }
}
