/*
 * Pairs an avatars tab type with its title as a text resource.
 */
package de.obviza.shared.domain.model.avatars

import de.obviza.shared.domain.model.AvatarsTabType
import de.obviza.shared.domain.res.TextRes

data class AvatarsTabModel(
    val tabType: AvatarsTabType,
    val title: TextRes
)
