/*
 * Signals audio playback failure as an IOException, prefixing the given description.
 */
package de.obviza.shared.domain.exception

import java.io.IOException

class AudioPlaybackFailedException(message: String) : IOException("Audio playback failed with description: $message")
