package de.obviza.ui.node.settings.family

import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberSubjectModel

class ItemsIndexedContentType(
    val items: List<FamilyMemberSubjectModel>
) : (Int) -> Any? {

    // Items have no content type; the item is only looked up.
    override fun invoke(index: Int): Any? {
        // An out-of-range index throws here before null is returned.
        items[index]
        return null
    }
}
