package de.obviza.shared.domain.model.common.bundle

/**
 * Data bundle to open an external web browser
 *
 * @property url the url to open up in the external web browser
 */
data class ExternalWebBrowserDataBundle(val url: String) : DataBundle()
