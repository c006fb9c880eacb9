/*
 * Builds the detail view of one test from stored data: its card keys, the practice option mapped
 * from its learn direction, and every stored result as a truncated percentage score. The headline
 * score is the score of the first result in the order getResultsForTest returns, or maxScore (0)
 * when there are none. The built testDetails is kept in a field, so onStartLoading forces a load
 * only while it is still null.
 */
package de.obviza.sync2.ui.practice.tasks.loader

import android.content.Context

import androidx.loader.content.AsyncTaskLoader

import de.obviza.sync2.db.content.dao.CardsTestDao
import de.obviza.sync2.db.content.dao.TestDao
import de.obviza.sync2.db.content.dao.TestResultDao
import de.obviza.sync2.dto.LearnDirection
import de.obviza.sync2.ui.practice.tasks.TestDetails
import de.obviza.sync2.ui.practice.tasks.TestResult
import de.obviza.sync2.ui.preparefortest.PracticeOption

class TestResultsLoader(
    context: Context, val testId: String,
    val testResultDao: TestResultDao,
    val cardsTestDao: CardsTestDao,
    val testDao: TestDao
) : AsyncTaskLoader<TestDetails>(context) {
        private var testDetails: TestDetails? = null
     private var testResults: MutableList<TestResult> = mutableListOf()
    private var maxScore:Int = 0;
    override fun onStartLoading() {
        super.onStartLoading()
         if (testDetails == null) {
            forceLoad()
        }
    }

    override fun loadInBackground(): TestDetails {
        val allTestResults = testResultDao.getResultsForTest(testId)
        val test = testDao.queryForId(testId)
        val cardIdList = ArrayList<String>()

        val testCardList = cardsTestDao.getCardListById(testId)

        // Card keys join cardId and cardOwnerId with "__//", in the same form the overview loader
        // uses.
        testCardList.forEach { cardTestEntity ->
            cardIdList.add(cardTestEntity.cardId + "__//" + cardTestEntity.cardOwnerId)
        }

        // The test may be null, and a null direction falls through to else, giving ORIGINAL.
        val practiceOption = when (test?.learnDirection) {
            LearnDirection.NORMAL -> {
                PracticeOption.ORIGINAL
            }
            LearnDirection.OPPOSITE -> {
                PracticeOption.OPPOSITE
            }
            LearnDirection.BOTH -> {
                PracticeOption.BOTH
            }
            else -> {
                PracticeOption.ORIGINAL
            }
        }

        allTestResults.forEach { testResult ->
            val result = ((testResult.cardsAnsweredRight / testResult.cardsPracticed.toDouble() )* 100).toInt()

            testResults.add(
                TestResult(
                    score = result,
                    date = testResult.testDate
                )
            )
        }
        testDetails = TestDetails(
            testResults.firstOrNull()?.score ?: maxScore,
            practiceOption = practiceOption,
            cardsIdes = cardIdList, resultList = testResults
        )

        // The cast cannot fail because testDetails was assigned a non-null value just above.
        return testDetails as TestDetails
    }
}
