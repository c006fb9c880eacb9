/*
 * Turns a per-item contentType lambda into the index-based form a lazy list asks for, by looking
 * up items[index] first.
 */
package de.obviza.ui.node.games

import de.obviza.shared.domain.model.games.GamesSubjectModel

private class SubjectsListItemsContentTypeAt(
    val contentType: (item: GamesSubjectModel) -> Any?,
    val items: List<GamesSubjectModel>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
