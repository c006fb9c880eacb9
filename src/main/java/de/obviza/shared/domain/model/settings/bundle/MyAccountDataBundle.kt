/*
 * Provides an empty DataBundle subclass whose identity lies entirely in its type.
 */
package de.obviza.shared.domain.model.settings.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class MyAccountDataBundle : DataBundle()
