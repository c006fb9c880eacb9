/*
 * DataBundle with a paused flag and a Double amplitude; no range is enforced.
 */
package de.obviza.shared.domain.model.input.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class RecordAudioComponentDataBundle(
    val isPaused: Boolean,
    val amplitude: Double
) : DataBundle()
