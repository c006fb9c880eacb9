/*
 * Describes a unit by id and name, plus edit and delete flags.
 */
package de.obviza.shared.domain.model.input

import de.obviza.shared.domain.res.TextRes

data class InputUnitModel(
    val id: String,
    val name: TextRes,
    val isEditable: Boolean,
    val isDeletable: Boolean
)
