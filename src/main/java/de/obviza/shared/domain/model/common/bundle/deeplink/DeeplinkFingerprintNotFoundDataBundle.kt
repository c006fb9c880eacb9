package de.obviza.shared.domain.model.common.bundle.deeplink

import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Data Bundle to show error message that the deeplink fingerprint was not found
 *
 */
class DeeplinkFingerprintNotFoundDataBundle : DataBundle()
