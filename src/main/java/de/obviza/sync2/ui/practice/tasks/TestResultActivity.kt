/*
 * Shows the results of one finished test for a subject. It reads the subject, test id, card count
 * and exercise flag from the launching intent, then shows the subject's name and cover and loads
 * the test results in the background through a loader. When loading finishes, the result list goes
 * to the recycler adapter and the best score picks one of three headline messages. The restart
 * button then either opens the premium purchase screen or starts a new practice run with the
 * loaded card ids.
 */
package de.obviza.sync2.ui.practice.tasks

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import de.obviza.freeversion.beta.R
import de.obviza.freeversion.beta.databinding.Sync2ActivityTestOverviewBinding
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.manager.UserManager
import de.obviza.sync2.ui.base.BaseSync2Activity
import de.obviza.sync2.ui.practice.tasks.adapter.TestResultsAdapter
import de.obviza.sync2.ui.practice.tasks.loader.TestResultsLoader
import de.obviza.sync2.ui.premium.PurchasePremiumAct
import de.obviza.sync2.ui.preparefortest.PrepareForTestActivity
import de.obviza.sync2.ui.shop.ImageLoader
import de.obviza.sync2.util.event.AmplitudeEventHelper
import de.obviza.sync2.util.theme.ThemeUtil
import de.obviza.util.ImageUtils

class TestResultActivity : BaseSync2Activity() {

    /**
     * Inflated on first access in onCreate, on the main thread, so the lazy value is created
     * without synchronization.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { Sync2ActivityTestOverviewBinding.inflate(layoutInflater) }

    private var subjectId = ""
    private var testId = ""
    private var cardsCount = 0
    private var isExercise = false

    private lateinit var testAdapter: TestResultsAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(null)
        setContentView(binding.root)
        initToolBar()
        // Must run before loadTaskList, because onLoadFinished writes to testAdapter, a lateinit
        // field that this call sets.
        initRecycleView()
        // Fills the ids and count that setupSubjectInfo, the button label and the loader all read,
        // so it must come before them.
        getExtras()
        setupSubjectInfo()
        // The label is built from the card count in the extras, before any results are loaded.
        binding.startPracticeButton.text = getString(R.string.btn_restart_test, cardsCount)
        loadTaskList()
        setTitle(R.string.test_result_title)
        val eventParams = AmplitudeEventHelper.setViewedExerciseParam(testId)
        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_view_exercise_result),
            null, eventParams)
    }

    private fun getExtras() {
        // The extras and both string ids are asserted non-null, so starting this screen without
        // the extras from getIntent throws a NullPointerException. A missing count reads as 0 and
        // a missing flag as false.
        intent.extras!!.apply {
            cardsCount = getInt(TEST_CARDS_COUNT)
            testId = getString(TEST_ID)!!
            subjectId = getString(SUBJECT_ID)!!
            isExercise = getBoolean(IS_EXERCISE)
        }
    }

    private fun setupSubjectInfo() {
        // The subject returned by getById is used directly, with no null check.
        val subject = ContentDAOFactory.getSubjectDAO().getById(subjectId)
        binding.title.text = subject.normalizedName

        // The cover falls back in order: the stored image id, then a default cover built for the
        // subject's secondary language, then the bundled default drawable.
        val imageId = subject.imageId
        if (imageId != null) {
            ImageLoader().displayImage(imageId, binding.cover)
        } else {
            val bitmap = ImageUtils.getDefaultBookCover(subject.secondaryLang, this)
            if (bitmap != null) {
                binding.cover.setImageBitmap(bitmap)
            } else {
                binding.cover.setImageResource(R.drawable.subject_default_cover)
            }
        }
    }

    private fun initRecycleView() {
        linearLayoutManager = LinearLayoutManager(this)
        testAdapter = TestResultsAdapter()
        binding.testResultList.apply {
            layoutManager = linearLayoutManager
            adapter = testAdapter
        }
    }

    private fun loadTaskList() {
        // restartLoader drops any existing loader with this id and creates a new one, so each
        // onCreate loads fresh results instead of reusing earlier ones.
        supportLoaderManager.restartLoader(R.id.test_list_loader, null, loaderCallback)
    }

    val loaderCallback = object : LoaderManager.LoaderCallbacks<TestDetails> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<TestDetails> {
            binding.progress.visibility
            return TestResultsLoader(this@TestResultActivity, testId,
                ContentDAOFactory.getTestResultDao(), ContentDAOFactory.getCardsTestDao(),
                ContentDAOFactory.getTestDao())
        }

        override fun onLoadFinished(loader: Loader<TestDetails>, data: TestDetails?) {
            // The result views are only updated on the UI thread.
            runOnUiThread {
                binding.progress.visibility = View.GONE
                if (data != null) {
                    testAdapter.testsOverview = data.resultList
                    binding.learnsCount.text = resources.getQuantityString(R.plurals.test_result_count,
                        data.resultList.size, data.resultList.size)
                    // A best score of 95 or more gets the well-done title and icon. A score from
                    // 31 to 94 gets keep-going, and 30 or less gets the low-score text. For
                    // example, 30 fails the greater-than-30 test and lands in the low branch. Each
                    // subtitle shows the score with a percent sign, such as "72%".
                    if (data.bestScore < 95) {
                        binding.testResultTitle.setTextColor(ThemeUtil.getAttributeColor(this@TestResultActivity, R.attr.mainActionTextColor))
                        if (data.bestScore > 30) {
                            binding.testResultTitle.text = getString(R.string.title_result_keep_going)
                            binding.testResultSubtitle.text = getString(R.string.subtitle_result_keep_going, "${data.bestScore}%")
                        } else {
                            binding.testResultTitle.text = getString(R.string.title_result_less_30)
                            binding.testResultSubtitle.text = getString(R.string.subtitle_result_less_30, "${data.bestScore}%")
                        }
                    } else {
                        binding.testResultTitle.setTextColor(ThemeUtil.getAttributeColor(this@TestResultActivity, R.attr.mainActionTextColor))
                        binding.testResultTitle.text = getString(R.string.title_result_well_done)
                        binding.testResultTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_well_done, 0)
                        binding.testResultSubtitle.text = getString(R.string.subtitle_result_well_done, "${data.bestScore}%")
                    }
                    // The listener is only attached when data arrived, so the button does nothing
                    // before loading ends or if the result is null.
                    binding.startPracticeButton.setOnClickListener {
                        if (!UserManager.getInstance().user.hasPremiumAccount()) {
                            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_exercise_show_premium),
                                null, null)
                            startActivity(Intent(this@TestResultActivity, PurchasePremiumAct::class.java))
                        } else {
                            // Tags the practice event as coming from a shared exercise or from the
                            // user's own test.
                            val comment = if (isExercise) "shared" else "myself"
                            val startPracticeParams = AmplitudeEventHelper.setStartPracticeParams(data.cardsIdes.size, "test", false, testId, comment, false)
                            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_start_practice_A),
                                null, startPracticeParams)
                            // Copies the loaded card ids into a new ArrayList and passes the
                            // test's practice option along for the new run.
                            startActivity(PrepareForTestActivity.getIntent(this@TestResultActivity,
                                subjectId, ArrayList(data.cardsIdes), data.practiceOption, false, true, testId))
                        }
                    }
                }
            }
        }

        override fun onLoaderReset(loader: Loader<TestDetails>) {
            //do nothing
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's home button closes this screen.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val SUBJECT_ID = "subject_id"
        const val TEST_ID = "test_id"
        const val TEST_CARDS_COUNT = "cards_count"
        const val IS_EXERCISE = "is_exercise"

        @JvmStatic
        fun getIntent(activity: FragmentActivity,
            subjectId: String, testId: String, cardsCount: Int, isExercise: Boolean): Intent {
            return Intent(activity, TestResultActivity::class.java)
                .putExtra(SUBJECT_ID, subjectId)
                .putExtra(TEST_ID, testId)
                .putExtra(TEST_CARDS_COUNT, cardsCount)
                .putExtra(IS_EXERCISE, isExercise)
        }
    }
}
