/*
 * Bundles note-editing state: an isQuestion flag, the current note (null allowed), and an error
 * that defaults to null.
 */
package de.obviza.shared.domain.model.practice.common

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.res.TextRes

data class PracticeCommonAddNoteComponentDataBundle(
    val isQuestion: Boolean,
    val currentNote: String?,
    val error: TextRes? = null
) : DataBundle()
