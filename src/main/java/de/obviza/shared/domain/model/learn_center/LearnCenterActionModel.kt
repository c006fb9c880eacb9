/*
 * Defines a closed set of learn-center actions, each one a singleton that pairs a
 * LearnCenterActionId with the image and title resources belonging to it.
 */
package de.obviza.shared.domain.model.learn_center

import de.obviza.shared.domain.model.enums.LearnCenterActionId
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * Each subclass fixes all three values in its constructor call, so a `when` over this sealed class
 * needs no else branch.
 */
sealed class LearnCenterActionModel(
    val id: LearnCenterActionId,
    val image: ImageRes,
    val title: TextRes,
) {
    data object ActionOpenMyFamily: LearnCenterActionModel(
        id = LearnCenterActionId.OPEN_MY_FAMILY,
        image = ImageRes.IcoFamily,
        title = TextRes.LearnCenterActionMyFamilyTitle,
    )

    data object ActionLearnGrammar: LearnCenterActionModel(
        id = LearnCenterActionId.LEARN_GRAMMAR,
        image = ImageRes.IcoGrammarTutor,
        title = TextRes.LearnCenterActionLearnGrammarTitle,
    )

    data object ActionCreateExercise: LearnCenterActionModel(
        id = LearnCenterActionId.CREATE_EXERCISE,
        image = ImageRes.IcoSchool,
        title = TextRes.LearnCenterActionCreateExcepciseTitle,
    )
}
