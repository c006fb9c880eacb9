package de.obviza.data

import app.cash.sqldelight.ColumnAdapter
import de.obviza.shared.domain.model.enums.LearnCenterBannerId

/**
 * Records when a banner was last shown, and Adapter maps its id to a stored string.
 */
data class BannerEntity(
    val id: LearnCenterBannerId,
    val lastTimeShown: Long,
) {

    /**
     * Column adapters for the banner table.
     *
     * @property idAdapter maps the banner id to its stored string.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<LearnCenterBannerId, String>
    )
}
