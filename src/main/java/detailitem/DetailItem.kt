package detailitem

import text.UiText

/** A row of the older ride details (`app.ui.items.ItemFactoryKt`): an icon or kind, a title and its content. */
data class DetailItem(val payload: Int, val text: UiText, val content: Content) {
    sealed class Content {
        data class Text(val text: UiText) : Content()

        data class Actions(val actions: List<Action>) : Content() {
            data class Action(val text: UiText, val event: Any, val enabled: Boolean)
        }
    }
}
