/*
 * DataBundle that carries only a non-null subjectId string.
 */
package de.obviza.shared.domain.model.input.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class InputSelectSubjectResultDataBundle(
    val subjectId: String
) : DataBundle()
