package consumers

/** A consumer of bare signals: the app's [app.events.ResultConsumer] of [Unit]. */
typealias ResultConsumer = app.events.ResultConsumer<Unit>
