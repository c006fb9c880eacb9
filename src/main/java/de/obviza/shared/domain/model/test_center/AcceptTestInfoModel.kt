/*
 * Holds the image, texts and HTML description for accepting a test; the warning text may be null.
 */
package de.obviza.shared.domain.model.test_center

import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

data class AcceptTestInfoModel(
    val image: ImageResType,
    val title: TextRes,
    val name: TextRes,
    val description: HtmlSource,
    val warningMessage: TextRes?
)
