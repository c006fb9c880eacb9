/*
 * Maps a list index to that item's key by applying the key function to items[index].
 */
package de.obviza.ui.node.input

import de.obviza.shared.domain.model.input.InputSubjectModel

class InputSelectSubjectNodeItemsKey(
    private val key: (InputSubjectModel) -> Any,
    private val items: List<InputSubjectModel>,
) : (Int) -> Any {
    override fun invoke(

        index: Int,
    ): Any = key.invoke(items[index])
}
