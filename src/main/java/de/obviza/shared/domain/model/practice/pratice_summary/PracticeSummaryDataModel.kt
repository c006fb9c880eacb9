/*
 * Gathers what a practice summary shows: counts as Ints, texts as TextRes or HtmlSource, and
 * images as ImageRes.
 */
package de.obviza.shared.domain.model.practice.pratice_summary

import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * No check links the Int counts, so correctCardsCount may exceed totalCardsCount.
 */
data class PracticeSummaryDataModel(
    val dueCardsCount: Int,
    val inactiveCardsCount: Int,
    val title: TextRes,
    val subtitle: HtmlSource,
    val cardsCount: TextRes,
    val actionText: TextRes,
    val actionIcon: ImageRes,
    val percentageImage: ImageRes,
    val totalCardsCount: Int,
    val correctCardsCount: Int
)
