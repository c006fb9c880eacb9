/*
 * Provides an empty DataBundle subtype that carries nothing except its distinct class.
 */
package de.obviza.shared.domain.model.settings.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class GeneralSettingsDataBundle : DataBundle()
