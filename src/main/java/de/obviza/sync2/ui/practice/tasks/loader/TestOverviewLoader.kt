/*
 * Loads, off the main thread, the overview rows for one subject's tests, keeping either the tests
 * owned by the current user or those owned by others, depending on isExercises. Tests with no
 * stored result go into top and tests with a latest result go into bottom, so never-taken tests
 * come first in the returned list. loadInBackground empties all three lists on each run, then
 * addTestToList fills top and bottom for each kept test. onStartLoading starts a load only while
 * testsOverview is still empty.
 */
package de.obviza.sync2.ui.practice.tasks.loader

import android.content.Context

import androidx.loader.content.AsyncTaskLoader

import de.obviza.sync2.db.content.dao.CardsTestDao
import de.obviza.sync2.db.content.dao.TestDao
import de.obviza.sync2.db.content.dao.TestResultDao
import de.obviza.sync2.db.content.entity.CardsTestEntity
import de.obviza.sync2.db.content.entity.TestEntity
import de.obviza.sync2.db.content.entity.TestResultEntity
import de.obviza.sync2.dto.LearnDirection
import de.obviza.sync2.ui.practice.tasks.TestOverview
import de.obviza.sync2.ui.preparefortest.PracticeOption

import java.util.Date

class TestOverviewLoader(
    context: Context, val isExercises: Boolean,
    val testDao: TestDao,
    val testResultDao: TestResultDao,
    val cardsTestDao: CardsTestDao,
    val userDnsId: String, val subjectId: String,
) :
    AsyncTaskLoader<List<TestOverview>>(context) {

    private var testsOverview: MutableList<TestOverview> = mutableListOf()
    private var top: MutableList<TestOverview> = mutableListOf<TestOverview>()
    private var bottom: MutableList<TestOverview> = mutableListOf<TestOverview>()

    override fun onStartLoading() {
        super.onStartLoading()
        if (testsOverview.isEmpty()) {
            forceLoad()
        }
    }

    override fun loadInBackground(): List<TestOverview> {
        testsOverview = mutableListOf()
        top = mutableListOf()
        bottom = mutableListOf()

        // The subject id is lowercased before the query, so the lookup never uses the caller's
        // letter case.
        val allTests = testDao.getTestsForSubject(subjectId.lowercase())

        allTests.forEach { test ->
            //  get latest testResult for this test
            val testResult = testResultDao.getLatestTestResult(test.id)
            // Exercises keep tests whose sharedOwnerId differs from the user, and the other mode
            // keeps only the user's own tests, so no test appears in both.
            if (isExercises && userDnsId != test.sharedOwnerId) {
                addTestToList(testResult, test)
            } else if (!isExercises && userDnsId == test.sharedOwnerId) {
                addTestToList(testResult, test)
            }
        }
        // Top is added before bottom, which puts tests without results ahead of tests that have
        // one.
        testsOverview.addAll(top)
        testsOverview.addAll(bottom)

        return testsOverview
    }

    private fun addTestToList(
        testResult: TestResultEntity?,
        test: TestEntity
    ): List<CardsTestEntity> {
        // Each card key is cardId and cardOwnerId joined by "__//", for example "c1__//u7".
        val testCardList = cardsTestDao.getCardListById(test.id)
        val cardIdList = ArrayList<String>()
        testCardList.forEach { cardTestEntity ->
            cardIdList.add(cardTestEntity.cardId + "__//" + cardTestEntity.cardOwnerId)
        }

        // Any learn direction other than the three listed falls back to ORIGINAL.
        val practiceOption = when (test.learnDirection) {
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

        // The score is a truncated percentage, for example 7 right of 9 practiced gives 77.7 and
        // becomes 77.
        testResult?.also {
            //test has already some results
            bottom.add(
                TestOverview(
                    test.id,
                    test.testName,
                    lastLearnedDate = Date(it.testDate),
                    result = ((it.cardsAnsweredRight / it.cardsPracticed.toDouble()) * 100).toInt(),
                    cardsIdes = cardIdList, practiceOption = practiceOption
                )
            )
        } ?: top.add(
            TestOverview(
                test.id,
                test.testName, lastLearnedDate = Date(0), result = 0,
                cardsIdes = cardIdList, practiceOption = practiceOption
            )
        )
        return testCardList
    }
}
