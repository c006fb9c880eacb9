/*
 * Models a family member's status for one subject as four fixed variants, each passing its title,
 * status icon, optional icon text, locked flag and order rank (1 to 4) to the shared constructor,
 * so callers read these properties without branching on the variant.
 */
package de.obviza.shared.domain.model.settings.family_settings

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

sealed class FamilyMemberSubjectStatus(
    val title: TextRes,
    val image: ImageResType,
    val iconText: TextRes?,
    val locked: Boolean = false,
    val order: Int
) {
    /**
     * This is the only variant carrying data: 5 due cards gives the raw icon text "5". Because it
     * is a plain class, two instances with equal counts are not equal.
     */
    class PracticeToday(val dueCards: Int) : FamilyMemberSubjectStatus(
        title = TextRes.LearnCenterItemStatusPracticeToday,
        image = ImageRes.IcoStatusIconToday,
        iconText = TextRes.Raw(dueCards.toString()),
        order = 1
    )
    /**
     * This is the only variant that sets locked; the others keep the default false.
     */
    data object Buy : FamilyMemberSubjectStatus(TextRes.FamilyMemberDetailsItemStatusBuy, ImageRes.IcoStatusIconCart, iconText = null, locked = true, order = 2)
    data object EmptySubject : FamilyMemberSubjectStatus(TextRes.FamilyMemberDetailsItemStatusEmptySubject, ImageRes.IcoStatusIconEmpty2, iconText = null, order = 3)
    data object NoDueCards : FamilyMemberSubjectStatus(
        title = TextRes.FamilyMemberDetailsItemStatusNoDueCards,
        image = ImageRes.IcoStatusIconTomorrow,
        iconText = null,
        order = 4
    )
}
