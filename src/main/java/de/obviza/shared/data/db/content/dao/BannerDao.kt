/*
 * Persists, per learn center banner, the time at which it was last shown.
 */
package de.obviza.shared.data.db.content.dao

import de.obviza.db.content.ContentDb
import de.obviza.shared.domain.model.enums.LearnCenterBannerId

class BannerDao(contentDb: ContentDb) {
    private val queries = contentDb.bannerQueries

    fun getLastShowTime(bannerId: LearnCenterBannerId): Long =
        queries.selectBannerInfo(bannerId).executeAsOneOrNull() ?: 0

    fun setLastShowTime(bannerId: LearnCenterBannerId, currentTime: Long) {
        queries.setLastShowTime(bannerId, currentTime)
    }
}
