package de.obviza.shared.domain.model.reports.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * The data bundle model for passing information about current interaction between the subject and the user to the reports screen.
 *
 * @property subjectId Id of the studied subject.
 * @property subjectOwnerId Id of the owner of the studied subject.
 * @property userId Id of the studied user.
 */
data class ReportsDataBundle(
    val subjectId: String,
    val subjectOwnerId: String?,
    val userId: String
) : DataBundle()
