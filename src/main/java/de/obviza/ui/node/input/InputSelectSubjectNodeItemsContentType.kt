/*
 * Turns a per-item content-type function into an index-based one by reading items[index] first.
 */
package de.obviza.ui.node.input

import de.obviza.shared.domain.model.input.InputSubjectModel

class InputSelectSubjectNodeItemsContentType(
    private val contentType: (InputSubjectModel) -> Any?,
    private val items: List<InputSubjectModel>,
) : (Int) -> Any? {
    override fun invoke(

        index: Int,
    ): Any? =
        contentType(items[index])
}
