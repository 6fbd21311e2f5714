package decorators

import network.BaseService

/** Wraps the API client in another [BaseService] that adds behaviour around its calls. */
fun interface ServiceDecorator {
    fun wrap(service: BaseService): BaseService
}
