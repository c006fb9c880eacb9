/*
 * Immutable DataBundle pairing a test id with its subject id.
 */
package de.obviza.shared.domain.model.test_center.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class TestDetailsDataBundle(
    val testId : String,
    val subjectId: String
) : DataBundle()
