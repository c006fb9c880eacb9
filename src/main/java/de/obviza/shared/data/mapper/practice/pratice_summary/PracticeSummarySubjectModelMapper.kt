/*
 * Maps stored subject data to the summary's subject model, keeping the name as raw text and the
 * in-app id as is.
 */
package de.obviza.shared.data.mapper.practice.pratice_summary

import de.obviza.data.PracticeSummarySubjectData
import de.obviza.shared.domain.model.practice.pratice_summary.PracticeSummarySubjectModel
import de.obviza.shared.domain.res.TextRes

class PracticeSummarySubjectModelMapper {

    fun toModel(dataModel: PracticeSummarySubjectData): PracticeSummarySubjectModel {
        // A subject counts as a trial only when its expirationDate is present and greater than
        // zero; a null or zero value both give false.
        return PracticeSummarySubjectModel(
            subjectName = TextRes.Raw(dataModel.name),
            isTrial = (dataModel.expirationDate ?: 0L) > 0L,
            inAppId = dataModel.inAppId
        )
    }
}
