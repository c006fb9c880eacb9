/*
 * Turns an index into a key by calling the paired key function with that index and its item.
 */
package de.obviza.ui.node.settings.family

import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberSubjectModel

class ItemsIndexedKey(
    val params: Pair<(Int, Any) -> Any, List<FamilyMemberSubjectModel>>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        val (key, items) = params
        return key(index, items[index])
    }
}
