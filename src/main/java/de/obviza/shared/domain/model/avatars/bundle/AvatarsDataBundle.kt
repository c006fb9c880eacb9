/*
 * A subclass of DataBundle that adds no members of its own.
 */
package de.obviza.shared.domain.model.avatars.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class AvatarsDataBundle : DataBundle()
