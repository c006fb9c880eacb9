/*
 * Passes whether the note is for the question, and its current text, which may be null.
 */
package de.obviza.shared.domain.model.input.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class AddNoteComponentDataBundle(
    val isQuestion: Boolean,
    val currentNote: String?
) : DataBundle()
