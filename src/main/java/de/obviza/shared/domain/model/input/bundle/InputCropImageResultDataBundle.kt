/*
 * Wraps a single InputCardMediaModel as a DataBundle, with the generated data-class equality and
 * copy.
 */
package de.obviza.shared.domain.model.input.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.input.InputCardMediaModel

data class InputCropImageResultDataBundle(
    val image: InputCardMediaModel
) : DataBundle()
