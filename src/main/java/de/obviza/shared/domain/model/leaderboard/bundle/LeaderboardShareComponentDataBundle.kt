/*
 * Bundles one image and two text resources with an isSchoolInvite flag into a single DataBundle
 * value.
 */
package de.obviza.shared.domain.model.leaderboard.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * As a data class, two bundles compare equal only when all four properties are equal.
 */
data class LeaderboardShareComponentDataBundle(
    val image: ImageRes,
    val title: TextRes,
    val subTitle: TextRes,
    val isSchoolInvite: Boolean,
) : DataBundle()
