package app.booking.model

/** What the map camera is doing: at rest, moved by the app, or dragged by the user. */
enum class MapMovement { IDLE, ANIMATING, DRAGGING }
