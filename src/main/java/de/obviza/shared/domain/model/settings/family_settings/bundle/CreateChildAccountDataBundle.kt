/*
 * Empty DataBundle subclass; it adds no fields, so only its type distinguishes it.
 */
package de.obviza.shared.domain.model.settings.family_settings.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class CreateChildAccountDataBundle : DataBundle()
