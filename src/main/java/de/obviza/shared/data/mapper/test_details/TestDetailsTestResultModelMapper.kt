/*
 * Converts a test-result data record into its display model. The modification date is formatted as
 * day-month-year text, the numeric result becomes a rounded percentage string, and the id is
 * passed through unchanged.
 */
package de.obviza.shared.data.mapper.test_details

import de.obviza.data.TestDetailsTestResultsData
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.test_center.TestDetailsTestResultModel
import de.obviza.shared.domain.res.TextRes
import kotlin.math.roundToInt

class TestDetailsTestResultModelMapper(private val dateTimeManager: DateTimeManager) {

    fun toModel(data: TestDetailsTestResultsData): TestDetailsTestResultModel {
        return with(data) {
            // roundToInt rounds halves up, so 72.5 becomes "73%" and 72.4 becomes "72%"; a NaN
            // result makes roundToInt throw.
            TestDetailsTestResultModel(
                lastModificationDate = TextRes.Raw(dateTimeManager.getFormattedDate("dd-MM-yyyy", modifiedOn)),
                testResultId = id,
                result = TextRes.Raw("${result.roundToInt()}%"),
            )
        }
    }
}
