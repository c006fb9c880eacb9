/*
 * Payload carrying an optional title text plus the inherited random imprint.
 */
package de.obviza.shared.domain.model.common.bundle

import de.obviza.shared.domain.res.TextRes

class BlockingLoadingComponentBundle(
    val title: TextRes?
):DataBundle()
