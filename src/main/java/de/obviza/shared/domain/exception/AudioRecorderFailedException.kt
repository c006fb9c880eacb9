/*
 * Signals audio recording failure as an IOException, prefixing the given description.
 */
package de.obviza.shared.domain.exception

import java.io.IOException

class AudioRecorderFailedException(message: String) : IOException("Audio recording failed with description: $message")
