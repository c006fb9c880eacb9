/*
 * Stores a learn-center banner id in a text column as its bannerName, and on read maps the stored
 * text back through getBannerByName.
 */
package de.obviza.shared.data.db.adapters

import app.cash.sqldelight.ColumnAdapter
import de.obviza.shared.data.extension.enum_.getBannerByName
import de.obviza.shared.domain.model.enums.LearnCenterBannerId

internal class BannerIdToStringColumnAdapter : ColumnAdapter<LearnCenterBannerId, String> {

    override fun decode(databaseValue: String): LearnCenterBannerId {
        return LearnCenterBannerId.getBannerByName(databaseValue)
    }

    override fun encode(value: LearnCenterBannerId) = value.bannerName
}
