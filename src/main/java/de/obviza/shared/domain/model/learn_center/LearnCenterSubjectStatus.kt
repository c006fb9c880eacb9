/*
 * Lists the display states a learn center subject can have. Each subclass passes fixed values to
 * the sealed base: a title, a status image, optional icon text, locked and loading flags, and an
 * order rank. Because the class is sealed, a `when` over the subtypes can be exhaustive. Only
 * PracticeToday, PracticeMore and DueIn take arguments.
 */
package de.obviza.shared.domain.model.learn_center

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * Locked and loading default to false. Across the ten subclasses, order runs from 1 to 10 with no
 * repeats, from LetsGo at 1 to Loading at 10.
 */
sealed class LearnCenterSubjectStatus(
    val title: TextRes,
    val image: ImageResType,
    val iconText: TextRes?,
    val locked: Boolean = false,
    val loading: Boolean = false,
    val order: Int,
) {

    class StartFirstPractice :
        LearnCenterSubjectStatus(
            title = TextRes.LearnCenterItemStatusStartFirstPractice,
            image = ImageRes.IcoStatusIconGo,
            iconText = null,
            order = 2,
        )

    /**
     * The due count becomes raw icon text, so PracticeToday(5) gets iconText Raw("5").
     * PracticeMore builds the same image and icon text and differs only in title and order.
     */
    class PracticeToday(val dueCards: Int) :
        LearnCenterSubjectStatus(
            title = TextRes.LearnCenterItemStatusPracticeToday,
            image = ImageRes.IcoStatusIconToday,
            iconText = TextRes.Raw(dueCards.toString()),
            order = 3,
        )

    class PracticeMore(val dueCards: Int) :
        LearnCenterSubjectStatus(
            title = TextRes.LearnCenterItemStatusPracticeMore,
            image = ImageRes.IcoStatusIconToday,
            iconText = TextRes.Raw(dueCards.toString()),
            order = 4,
        )

    class NoDueCards :
        LearnCenterSubjectStatus(
            title = TextRes.LearnCenterItemStatusNoDueCards,
            image = ImageRes.IcoStatusIconAdd,
            iconText = null,
            order = 8,
        )

    /**
     * days is not stored as a property; it is only passed into the title text, so it cannot be
     * read back from the status.
     */
    class DueIn(days: Int) :
        LearnCenterSubjectStatus(
            title = TextRes.LearnCenterItemStatusDueIn(days),
            image = ImageRes.IcoStatusIconTomorrow,
            iconText = null,
            order = 5,
        )

    /**
     * This is the only status that sets locked to true.
     */
    class Buy :
        LearnCenterSubjectStatus(
            title = TextRes.LearnCenterItemStatusBuy,
            image = ImageRes.IcoStatusIconCart,
            iconText = null,
            locked = true,
            order = 6,
        )

    class EmptySubject :
        LearnCenterSubjectStatus(
            title = TextRes.LearnCenterItemStatusNoDueEmptySubject,
            image = ImageRes.IcoStatusIconAdd,
            iconText = null,
            order = 7,
        )

    class Default :
        LearnCenterSubjectStatus(
            title = TextRes.LearnCenterItemStatusDefault,
            image = ImageRes.IcoStatusIconReady,
            iconText = null,
            order = 9,
        )

    /**
     * This is the only status that sets loading to true, and it has the highest order value.
     */
    class Loading :
        LearnCenterSubjectStatus(
            title = TextRes.LearnCenterItemStatusLoading,
            image = ImageRes.IcoStatusIconAdd,
            iconText = null,
            loading = true,
            order = 10,
        )

    class LetsGo :
        LearnCenterSubjectStatus(
            title = TextRes.LearnCenterItemStatusLetsGo,
            image = ImageRes.IcoStatusIconGo,
            iconText = null,
            order = 1,
        )
}
