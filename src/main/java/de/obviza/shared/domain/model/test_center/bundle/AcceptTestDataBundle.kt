/*
 * Immutable DataBundle carrying subject, language, role, shared-test and in-app ids, an optional
 * subject name and a card count, compared field by field.
 */
package de.obviza.shared.domain.model.test_center.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.UserRole

data class AcceptTestDataBundle(
    val targetLanguageCode: String,
    val subjectId: String,
    val rid: String,
    val role: UserRole,
    val extendedDemo: Boolean,
    val sharedTestId: String,
    val inAppId: String?,
    val subjectName: String?,
    val cardsCount: Int
) : DataBundle()
