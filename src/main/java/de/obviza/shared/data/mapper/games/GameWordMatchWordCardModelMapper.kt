/*
 * Turns one side of a word-match card into a selectable word tile that starts in the NONE state.
 */
package de.obviza.shared.data.mapper.games

import de.obviza.data.WordMatchGameCard
import de.obviza.shared.domain.model.games.true_false.GameWordMatchWordCardModel
import de.obviza.shared.domain.model.games.true_false.WordState
import de.obviza.shared.domain.res.TextRes

class GameWordMatchWordCardModelMapper {

    fun toModel(
        index: Int,
        entity: WordMatchGameCard,
        isQuestion: Boolean,
    ): GameWordMatchWordCardModel {
        // The suffix records the side and the position. Example: question text "Haus" at index 2
        // gives the id "Hausq2". This keeps the same text apart when it appears on both sides or
        // at different indexes.
        val suffix = (if (isQuestion) "q" else "a") + index

        val name = if (isQuestion) entity.plainQuestion else entity.plainAnswer

        return GameWordMatchWordCardModel(
            wordId = name + suffix,
            text = TextRes.Raw(name),
            state = WordState.NONE,
            isQuestion = isQuestion,
        )
    }

}
