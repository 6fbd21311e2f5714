package app.maps.bindings

/**
 * The scope a map binding's value is applied in; the setters receive it with each value.
 */
interface BindingScope
