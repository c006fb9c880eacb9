/*
 * Converts a stored achievement event into its network DTO, keeping the type and turning the event
 * time into a date string.
 */
package de.obviza.shared.data.mapper.content

import de.obviza.data.AchievementEventEntity
import de.obviza.shared.data.net.user.dto.common.AchievementEventDto
import de.obviza.shared.domain.manager.DateTimeManager

class AchievementEventDtoMapper(
    private val dateTimeManager: DateTimeManager,
) {
    /**
     * The quoted 'Z' is literal text, so the pattern itself applies no time zone shift.
     */
    fun toDto(achievementEvent: AchievementEventEntity) =
        AchievementEventDto(
            achievementEvent.type,
            dateTimeManager.getFormattedDate(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                achievementEvent.eventTime,
            ),
        )
}
