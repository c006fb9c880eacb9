/*
 * A DataBundle subclass without properties; the type itself is all it conveys.
 */
package de.obviza.shared.domain.model.input.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class ImageOptionsComponentDataBundle : DataBundle()
