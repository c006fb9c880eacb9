package de.obviza.shared.domain.model.common.bundle

/**
 * Data bundle to open a webview
 *
 * @property url the url to open up in the webview
 * @property additionalHeaders additional headers to use
 */
data class LocalWebBrowserDataBundle(
    val url: String,
    val additionalHeaders: Map<String, String>
) : DataBundle()
