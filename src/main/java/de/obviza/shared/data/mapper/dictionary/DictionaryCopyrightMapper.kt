package de.obviza.shared.data.mapper.dictionary

import de.obviza.shared.domain.model.dictionary.DictionaryCopyrightModel
import de.obviza.shared.domain.res.TextRes

class DictionaryCopyrightMapper {

    /**
     * The year is passed to the text resource as a plain decimal string.
     */
    fun toModel(copyrightYear: Int): DictionaryCopyrightModel =
        DictionaryCopyrightModel(
            text = TextRes.DictionaryPonsCopyright(
                copyrightYear = "$copyrightYear",
            ),
        )
}
