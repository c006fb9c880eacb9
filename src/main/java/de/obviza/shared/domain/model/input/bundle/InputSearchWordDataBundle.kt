/*
 * DataBundle subtype with no fields; as a plain class, its instances compare by identity.
 */
package de.obviza.shared.domain.model.input.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class InputSearchWordDataBundle : DataBundle()
