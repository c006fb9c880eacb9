/*
 * Records when a learn-center banner was dismissed, as the current time in milliseconds through
 * the banner DAO, and reads that time back.
 */
package de.obviza.shared.data.data_manager.banner

import de.obviza.shared.data.db.content.dao.BannerDao
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.LearnCenterBannerId

class BannerDataManager(
    private val bannerDao: BannerDao,
    private val dateTimeManager: DateTimeManager
) {

    /**
     * Dismissing overwrites the stored last-show time with now, so getLastShowTime returns the
     * dismissal moment afterward.
     */
    fun dismissBanner(learnCenterBannerId: LearnCenterBannerId) {
        bannerDao.setLastShowTime(
            learnCenterBannerId,
            dateTimeManager.currentTimeInMillis()
        )
    }

    fun getLastShowTime(bannerId: LearnCenterBannerId): Long {
        return bannerDao.getLastShowTime(bannerId)
    }
}
