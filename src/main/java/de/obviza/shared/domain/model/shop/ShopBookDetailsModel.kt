/*
 * Holds the details of one shop book as read-only properties, pairing text and image resources
 * meant for display with raw strings such as nameRaw and formattedPrice.
 */
package de.obviza.shared.domain.model.shop

import de.obviza.shared.data.net.app.dto.response.shop.ShopDTO
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * As a data class, equals and hashCode cover every property, including the isbns, school and shops
 * lists element by element. copy lets a caller change one field, such as isNotInSelectMode, and
 * keep the rest.
 */
data class ShopBookDetailsModel(
    val id: Int,
    val name: TextRes,
    val nameRaw: String,
    val nameFull: TextRes,
    val nameFullRaw: String,
    val articleNumber: String,
    val description: HtmlSource,
    val metaDescription: String,
    val detailsUrl: String,
    val cover: ImageResType,
    val imageAlt: String,
    val price: TextRes,
    val formattedPrice: String,
    val currencySymbol: String,
    val comingSoon: Boolean,
    val withImage: Boolean,
    val audioText: TextRes,
    val words: TextRes,
    val targetLanguageName: TextRes,
    val sourceLanguageName: TextRes,
    val answerLanguageName: String,
    val isbns: List<String>,
    val isbnsText: TextRes,
    val inAppId: String,
    val schoolTypes: TextRes,
    val school: List<String>,
    val schoolAT: List<String>,
    val schoolGrade: TextRes,
    val shops: List<ShopDTO>,
    val languageId: String,
    val languageName: TextRes,
    val languageImage: ImageResType,
    val publisherId: String,
    val publisherName: TextRes,
    val publisherImage: ImageResType,
    val isNotInSelectMode : Boolean
)


