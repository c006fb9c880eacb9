package de.obviza.shared.domain.model.common.bundle

import java.util.UUID

/**
 * Generate unique imprint for each [DataBundle].
 *
 * @return a random UUID string
 */
internal fun generateImprint(): String = UUID.randomUUID().toString()
