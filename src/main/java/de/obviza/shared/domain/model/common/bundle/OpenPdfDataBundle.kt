package de.obviza.shared.domain.model.common.bundle

/**
 * Data bundle to open pdf
 *
 * @property fileUri URI of the pdf file to open
 */
class OpenPdfDataBundle(val fileUri: String) : DataBundle()
