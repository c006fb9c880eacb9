/*
 * Immutable DataBundle holding only a subject id, compared by value.
 */
package de.obviza.shared.domain.model.test_center.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class TestCenterDataBundle(
    val subjectId: String
) : DataBundle()
