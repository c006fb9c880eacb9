/*
 * DataBundle carrying only the isExitInput flag, compared by data-class equality.
 */
package de.obviza.shared.domain.model.input.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class InputUnsavedChangesComponentDataBundle(
    val isExitInput: Boolean
) : DataBundle()
