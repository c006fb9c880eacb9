/*
 * Turns one subject record of a family member into the subject model for the family screens. The
 * id and owner come from the metadata, and the name and in-app id from the content. The cover and
 * the practice status come from the cover URL and the card counts. Card counts arrive as a map
 * keyed by CardsCountFilterMode, and a missing entry reads as -1. The footer text is always left
 * null.
 */
package de.obviza.shared.data.mapper.settings.family

import de.obviza.shared.data.extension.enum_.getDefaultSubjectCover
import de.obviza.shared.data.net.user.dto.response.FamilyMemberSubjectDataDto
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.DateTimeUnit
import de.obviza.shared.domain.model.enums.CardsCountFilterMode
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberSubjectModel
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberSubjectStatus
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class FamilyMemberSubjectModelMapper(
    private val dateTimeManager: DateTimeManager
) {
    fun toModel(dto: FamilyMemberSubjectDataDto, coverUrl: String?): FamilyMemberSubjectModel {
        val expirationDate = dateTimeManager
            .deserializeToTimeInMillisOrZero(dto.subjectMetadata.expirationDate)

        // A missing grouped count block becomes an empty map. Every count lookup then yields -1,
        // and the status falls through to NoDueCards.
        val cardGroups = dto.groupedCardCount?.cardCounts ?: emptyMap()
        // The cover uses the given URL when there is one. Without it, the default cover for the
        // subject's secondary language is used, and if that lookup returns null, the cover of
        // SupportedLanguage.OTHER.
        return FamilyMemberSubjectModel(
            dto.subjectMetadata.subjectIdToOwner.id,
            dto.subjectMetadata.subjectIdToOwner.ownerId,
            name = TextRes.Raw(dto.subjectContent.name),
            inAppId = dto.subjectContent.inAppId,
            subjectCover = coverUrl?.let { ImageRes.Url(it) }
                ?: (SupportedLanguage.getDefaultSubjectCover(dto.subjectContent.secondaryLang) ?: SupportedLanguage.OTHER.cover),
            status = getSubjectStatus(cardGroups, dto.isExpired),
            footerText = null
        )
    }

    /**
     * Reads one count and narrows it to Int. A missing entry or a missing count gives -1 rather
     * than 0, which keeps an unknown count apart from a real zero in getSubjectStatus.
     */
    private fun Map<CardsCountFilterMode, FamilyMemberSubjectDataDto.CardCountDto>.getCardsCount(
        mode: CardsCountFilterMode
    ): Int = get(mode)?.cardCount?.toInt() ?: -1

    private fun getSubjectStatus(
        cardGroups: Map<CardsCountFilterMode, FamilyMemberSubjectDataDto.CardCountDto>,
        isSubjectExpired: Boolean
    ): FamilyMemberSubjectStatus {
        val practiceCount = cardGroups.getCardsCount(CardsCountFilterMode.SHOULD_PRACTICE_TODAY)
        val libraryCount = cardGroups.getCardsCount(CardsCountFilterMode.LIBRARY)
        // Order matters, because an empty library wins even when due cards are reported. For
        // example, library 0 with practice 5 gives EmptySubject. Library 40 with practice 5 gives
        // PracticeToday(5). Library 40 with practice 0 or -1 gives NoDueCards, and so does library
        // -1.
        return when {
            libraryCount == 0 -> FamilyMemberSubjectStatus.EmptySubject
            practiceCount > 0 -> FamilyMemberSubjectStatus.PracticeToday(practiceCount)
            else -> FamilyMemberSubjectStatus.NoDueCards
        }
    }

    private fun getFooter(expirationDate: Long, isSubjectExpired: Boolean): TextRes? {
        return when {
            isSubjectExpired -> TextRes.LearnCenterItemExpired
            expirationDate > 0 -> {
                val days = dateTimeManager.getBetweenDates(
                    DateTimeUnit.DAY,
                    dateTimeManager.currentTimeInMillis(),
                    expirationDate
                ).toInt()
                val hours = dateTimeManager.getBetweenDates(
                    DateTimeUnit.HOUR,
                    dateTimeManager.currentTimeInMillis(),
                    expirationDate
                ).toInt()
                val minutes = dateTimeManager.getBetweenDates(
                    DateTimeUnit.MINUTE,
                    dateTimeManager.currentTimeInMillis(),
                    expirationDate
                ).toInt()
                when {
                    days > 0 -> {
                        TextRes.LearnCenterItemTrialTimeDays(days)
                    }

                    hours > 0 -> {
                        TextRes.LearnCenterItemTrialTimeHours(hours)
                    }

                    else -> {
                        TextRes.LearnCenterItemTrialTimeMinutes(minutes)
                    }
                }
            }

            else -> null
        }
    }
}
