/*
 * Payload carrying two required texts, a title and a subtitle.
 */
package de.obviza.shared.domain.model.common.bundle

import de.obviza.shared.domain.res.TextRes

class ShareAppExplanationComponentDataBundle(
    val title: TextRes,
    val subTitle: TextRes
) : DataBundle()
