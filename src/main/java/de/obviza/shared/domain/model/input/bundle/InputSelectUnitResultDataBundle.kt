/*
 * Immutable DataBundle pairing a subject id and unit id with the isFromSelectSubject flag.
 */
package de.obviza.shared.domain.model.input.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class InputSelectUnitResultDataBundle(
    val subjectId: String,
    val unitId: String,
    val isFromSelectSubject: Boolean
) : DataBundle()
