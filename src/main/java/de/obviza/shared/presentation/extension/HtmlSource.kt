package de.obviza.shared.presentation.extension

import de.obviza.shared.domain.model.common.HtmlSource

/**
 * A getter, so HtmlSource.Empty is read on every access rather than stored here.
 */
val emptyHtmlSource: HtmlSource
    get() = HtmlSource.Empty
