package de.obviza.shared.data.mapper.practice

import de.obviza.shared.data.extension.enum_.getDefaultSubjectCover
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class PracticeSubjectModelMapper {

    /**
     * Without a cover path, the default cover comes from secondaryLang, which may itself be null.
     * The chip always starts as ImageRes.Empty.
     */
    fun toModel(
        id: String,
        name: String,
        owner: String,
        coverPath: String?,
        secondaryLang: String?,
        isAssessmentSupported: Boolean,
    ) = PracticeCommonSubjectModel(
        id = id,
        name = TextRes.Raw(name),
        subjectOwnerId = owner,
        cover = coverPath?.let { ImageRes.Raw(it) }
            ?: (SupportedLanguage.getDefaultSubjectCover(secondaryLang) ?: SupportedLanguage.OTHER.cover),
        isAssessmentSupported = isAssessmentSupported,
        publisherImage = ImageRes.Empty,
    )
}
