/*
 * Empty DataBundle subclass that adds no fields or behaviour of its own.
 */
package de.obviza.shared.domain.model.settings.family_settings.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class AddChildAccountDataBundle : DataBundle()
