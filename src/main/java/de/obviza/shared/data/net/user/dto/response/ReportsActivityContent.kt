/*
 * Carries a serializable response that lists per-day activity counts, one ReportsActivityDay per
 * entry.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

@Serializable
data class ReportsActivityContent(
	val dayActivityList: List<ReportsActivityDay>,
) {
	/**
	 * No field has a default, so every one must appear when decoding; only totalDueCards may be
	 * null, and date stays unparsed text.
	 */
	@Serializable
	data class ReportsActivityDay(
		val date: String,
		val overdueCards: Int,
		val notDueCards: Int,
		val newCards: Int,
		val dueCards: Int,
		val learningDuration: Int,
		val tthLimit: Int,
		val dueCardsLeft: Int,
		val totalDueCards: Int?,
	)
}
