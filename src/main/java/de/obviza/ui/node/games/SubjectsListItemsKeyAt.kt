/*
 * Turns a per-item key lambda into an index-based one, so the list gets items[index]'s key for
 * each row.
 */
package de.obviza.ui.node.games

import de.obviza.shared.domain.model.games.GamesSubjectModel

private class SubjectsListItemsKeyAt(
    val key: (item: GamesSubjectModel) -> Any,
    val items: List<GamesSubjectModel>
) : (Int) -> Any {
    override fun invoke(index: Int) = key.invoke(items[index])
}
