/*
 * Turns a stored test result into its network payload: the test id and card counts are copied
 * unchanged, and both epoch-millisecond timestamps are formatted through the injected
 * DateTimeManager with one shared pattern.
 */
package de.obviza.shared.data.mapper.content

import de.obviza.data.TestResultEntity
import de.obviza.shared.data.net.user.dto.common.TestResultDto
import de.obviza.shared.domain.manager.DateTimeManager

class TestResultDtoMapper(
    private val dateTimeManager: DateTimeManager,
) {

    /**
     * The 'Z' in the pattern is quoted, so it is literal text and does not by itself make the
     * formatted time UTC.
     */
    fun toDto(testResultEntity: TestResultEntity) =
        testResultEntity.run {
            TestResultDto(
                testId = testId,
                cardsPracticed = cardsPracticed,
                cardsAnsweredRight = cardsAnsweredRight,
                testDate = dateTimeManager.getFormattedDate(
                    pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    timeInMillis = testDate,
                ),
                modificationDate = dateTimeManager.getFormattedDate(
                    pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    timeInMillis = modifiedOn,
                ),
            )
        }
}
