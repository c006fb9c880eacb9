/*
 * Builds a compact subject model from stored subject data, choosing a cover image and deriving a
 * trial flag.
 */
package de.obviza.shared.data.mapper.input

import de.obviza.data.SubjectCompactInfo
import de.obviza.shared.data.extension.enum_.getDefaultSubjectCover
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class SubjectCompactInfoModelMapper {

    /**
     * The cover falls back from the given path, to the secondary language's default cover, to the
     * OTHER language's cover. A null or zero expiration date means not trial.
     */
    fun toModel(dataModel: SubjectCompactInfo, coverPath: String?): SubjectCompactInfoModel =
        SubjectCompactInfoModel(
            name = TextRes.Raw(dataModel.name),
            cover = coverPath?.let { ImageRes.Raw(it) } ?: (SupportedLanguage.getDefaultSubjectCover(dataModel.secondaryLang) ?: SupportedLanguage.OTHER.cover),
            isTrial = (dataModel.expirationDate ?: 0L) > 0L
        )
}
