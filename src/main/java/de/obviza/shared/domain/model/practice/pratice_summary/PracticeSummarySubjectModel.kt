/*
 * Value holder for a subject's name text, trial flag and nullable in-app id.
 */
package de.obviza.shared.domain.model.practice.pratice_summary

import de.obviza.shared.domain.res.TextRes

data class PracticeSummarySubjectModel(
    val subjectName: TextRes,
    val isTrial: Boolean,
    val inAppId: String?
)
