/*
 * Holds one shop article's full detail record as a kotlinx.serialization data class, with lists of
 * codes and shops plus nested subject and publisher objects.
 */
package de.obviza.shared.data.net.app.dto.response.shop

import kotlinx.serialization.Serializable

/**
 * No property has a default or is nullable, so decoding fails unless every key is present with a
 * non-null value; ShopDTO, Subject and Publisher must also be serializable.
 */
@Serializable
data class ArticleDetailedInfo(
    val id: Int,
    val articleNumber: String,
    val name: String,
    val nameFull: String,
    val description: String,
    val metaDescription: String,
    val detailsUrl: String,
    val imageUrl: String,
    val imageAlt: String,
    val price: Double,
    val currencySymbol: String,
    val comingSoon: Boolean,
    val withImage: Boolean,
    val withAudio: Boolean,
    val words: Int,
    val questionLanguageName: String,
    val answerLanguageName: String,
    val isbns: List<String>,
    val inAppIds: List<String>,
    val targetGroup: List<String>,
    val targetGroupAT: List<String>,
    val school: List<String>,
    val schoolAT: List<String>,
    val schoolGrade: List<String>,
    val schoolGradeAT: List<String>,
    val shops: List<ShopDTO>,
    val subject: Subject,
    val publisher: Publisher
)
