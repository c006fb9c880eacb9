/*
 * Bundles a subject's name and cover with the labels and flags of its primary and secondary
 * languages.
 */
package de.obviza.shared.domain.model.activation.summary

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * The cover is typed ImageResType, while the two flags are typed ImageRes.
 */
data class SummarySubjectDataModel(
    val name: TextRes,
    val cover: ImageResType,
    val primaryLangFlag: ImageRes,
    val secondaryLangFlag: ImageRes,
    val primaryLang: TextRes,
    val secondaryLang: TextRes
)
