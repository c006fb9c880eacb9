/*
 * Maps a stored test row to the test center's list item model. The two overloads apply identical
 * rules to two different row types, so both must change together to keep the items alike.
 */
package de.obviza.shared.data.mapper.test_center

import de.obviza.data.TestCenterSubjectTestsData
import de.obviza.data.TestDetailsTestData
import de.obviza.shared.domain.model.test_center.TestCenterTestModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlin.math.roundToInt

class TestCenterTestModelMapper {

    fun toModel(userId: String, isPremiumUser: Boolean, data: TestCenterSubjectTestsData): TestCenterTestModel {

        return TestCenterTestModel(
            testId = data.id,
            ownerIcon = if (data.sharedOwnerId != userId) ImageRes.IcoSchoolBuilding else ImageRes.IcoUser,
            testName = TextRes.Raw(value = data.testName).takeIf { data.testName.isNotBlank() },
            lastTestResult = TextRes.Raw(value = "${data.testResult?.roundToInt() ?: 0}%"),
            isNew = data.isNew,
            isRepeatable = data.isNew || isPremiumUser,
            cardsCount = TextRes.Raw(value = data.cardsCount.toString()),
            learningDirection = data.learningDirection
        )
    }

    fun toModel(userId: String, isPremiumUser: Boolean, data: TestDetailsTestData): TestCenterTestModel {

        return TestCenterTestModel(
            testId = data.id,
            ownerIcon = if (data.sharedOwnerId != userId) ImageRes.IcoSchoolBuilding else ImageRes.IcoUser,
            testName = TextRes.Raw(value = data.testName).takeIf { data.testName.isNotBlank() },
            lastTestResult = TextRes.Raw(value = "${data.testResult?.roundToInt() ?: 0}%"),
            isNew = data.isNew,
            isRepeatable = data.isNew || isPremiumUser,
            cardsCount = TextRes.Raw(value = data.cardsCount.toString()),
            learningDirection = data.learningDirection
        )
    }
}
