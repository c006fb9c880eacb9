/*
 * Shows one subject's tests in two tabs, my tests and my exercises. It reloads the list through a
 * loader whenever the tab changes, the activity resumes, a test is renamed or a local remove-test
 * broadcast arrives. The subject id comes from the launch intent and must be read before any load,
 * because the loader is built from it and from the isExercise flag. Tapping a row opens results, a
 * summary or test preparation. The row's overflow menu opens delete or rename dialogs for the row
 * last reported by onMoreClick.
 */
package de.obviza.sync2.ui.practice.tasks

import androidx.appcompat.widget.PopupMenu
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout

import de.obviza.freeversion.beta.R
import de.obviza.freeversion.beta.databinding.Sync2ActivityTestBinding
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.manager.UserManager
import de.obviza.sync2.ui.activation.SummaryActivity
import de.obviza.sync2.ui.activation.UnitListActivity
import de.obviza.sync2.ui.base.BaseSync2Activity
import de.obviza.sync2.ui.base.temp.RecyclerViewIemClickListener
import de.obviza.sync2.ui.practice.tasks.adapter.MoreItemClickListener
import de.obviza.sync2.ui.practice.tasks.adapter.TestOverviewAdapter
import de.obviza.sync2.ui.practice.tasks.loader.TestOverviewLoader
import de.obviza.sync2.ui.preparefortest.PrepareForTestActivity
import de.obviza.sync2.ui.shop.ImageLoader
import de.obviza.sync2.util.event.AmplitudeEventHelper
import de.obviza.util.ImageUtils

class TestOverviewActivity : BaseSync2Activity(), MoreItemClickListener, EditTestNameDialog.ChangeNameDialogCallback {

    val binding by lazy(LazyThreadSafetyMode.NONE) { Sync2ActivityTestBinding.inflate(layoutInflater) }
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var testOverviewAdapter: TestOverviewAdapter

    /**
     * Stays empty until setupSubjectInfo reads it from the intent. Every loader and every started
     * activity uses it.
     */
    private var subjectId: String = ""
    /**
     * True while the second tab is selected. It decides which list the loader returns and whether
     * the new-test button is hidden.
     */
    private var isExercise = false
    /**
     * Row index set by onMoreClick and read by the popup menu listener. It stays -1 until a row's
     * more action has been reported.
     */
    private var itemPosition = -1

    private val loaderCallback = object : LoaderManager.LoaderCallbacks<List<TestOverview>> {

        // Shows the progress bar and builds a new loader on each call, capturing the current
        // isExercise and subjectId. userDnsId must be non-null or this throws.
        override fun onCreateLoader(id: Int, args: Bundle?): TestOverviewLoader {
            binding.progress.isVisible = true
            return TestOverviewLoader(
                this@TestOverviewActivity,
                isExercise, ContentDAOFactory.getTestDao(),
                ContentDAOFactory.getTestResultDao(),
                ContentDAOFactory.getCardsTestDao(),
                UserManager.getInstance().user.userDnsId!!,
                subjectId
            )
        }

        override fun onLoadFinished(loader: Loader<List<TestOverview>>, data: List<TestOverview>?) {
            // Posted to the UI thread so view updates happen there whatever thread delivers the
            // callback. A null result only hides the progress bar and keeps the previous list.
            runOnUiThread {
                binding.progress.isGone = true
                data?.let { tests ->
                    testOverviewAdapter.testsOverview = tests
                    if (tests.isEmpty()) {
                        binding.exercisesCount.text = getText(R.string.txt_no_exercises)
                        showNoTestView(isExercise)
                    } else {
                        // For example, three tests pass 3 both as the plural selector and as the
                        // format argument.
                        binding.exercisesCount.text = resources.getQuantityString(R.plurals.test_exercises_count, tests.size, tests.size)
                        binding.noTestView.isGone = true
                    }
                }
            }

        }

        override fun onLoaderReset(loader: Loader<List<TestOverview>>) {
            // nothing to do
        }

    }

    companion object {
        const val SUBJECT_ID = "subject_id"

        fun getIntent(activity: FragmentActivity, subjectId: String): Intent {
            return Intent(activity, TestOverviewActivity::class.java).putExtra(SUBJECT_ID, subjectId)
        }
    }

    /**
     * Any local broadcast with the remove-test action reloads the list, so a deleted test
     * disappears.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("de.obviza.action_remove_test" == intent.action) {
                loadTaskList()
            }
        }
    }

    /**
     * Registered here and removed in onStop, so removals are picked up only while the activity is
     * started.
     */
    override fun onStart() {
        super.onStart()
        val intentFilter = IntentFilter()
        intentFilter.addAction("de.obviza.action_remove_test")
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(null)
        setContentView(binding.root)
        setTitle(R.string.title_tests_)
        initToolBar()
        initRecycleView()
        // Must precede setupTabs: adding the first tab selects it and starts a load, and that load
        // needs subjectId.
        setupSubjectInfo()
        setupTabs()

        binding.newTestButton.setOnClickListener {
            startActivity(UnitListActivity.getIntent(this, subjectId, true, false))
        }

        // Amplitude - View exercises
        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_view_exercises), null, null)
    }


    override fun onStop() {
        super.onStop()
        // Any exception from unregistering is swallowed.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        } catch (ignore: Exception) {
        }

    }

    private fun setupTabs() {
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 is my tests and position 1 is my exercises, matching the order the
                // tabs are added below.
                isExercise = tab!!.position == 1
                loadTaskList()
                // The new-test button shows only on the tests tab.
                binding.newTestButton.isGone = isExercise
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })

        // Both tabs share one custom layout; only the title and icon differ.
        val myTests = layoutInflater.inflate(R.layout.test_tab_item, null)
        val myExercises = layoutInflater.inflate(R.layout.test_tab_item, null)

        val myTestsTitle = myTests.findViewById<TextView>(R.id.testTabTitle)
        myTestsTitle.text = getText(R.string.tab_tests_my_tests)

        val myExercisesTitle = myExercises.findViewById<TextView>(R.id.testTabTitle)
        myExercisesTitle.text = getText(R.string.tab_tests_my_exercises)

        val myExercisesImage = myExercises.findViewById<ImageView>(R.id.testTabImage)
        myExercisesImage.setImageResource(R.drawable.ic_school_black_24dp)
        val myTestsImage = myTests.findViewById<ImageView>(R.id.testTabImage)
        myTestsImage.setImageResource(R.drawable.ic_prepare_test)

        binding.tabs.addTab(binding.tabs.newTab().setCustomView(myTests))
        binding.tabs.addTab(binding.tabs.newTab().setCustomView(myExercises))

        addMarginTabs()
    }

    private fun addMarginTabs() {
        // Gives every tab except the last an 8-pixel right margin on the tab strip's child views.
        // With two tabs, only the first one changes.
        for (i in 0 until binding.tabs.tabCount - 1) {
            val tab = (binding.tabs.getChildAt(0) as ViewGroup).getChildAt(i)
            val layoutParams = tab.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, 0, 8, 0)
            tab.requestLayout()
        }
    }

    private fun setupSubjectInfo() {
        // Throws if the intent lacks the subject id extra.
        subjectId = intent.extras?.getString(SUBJECT_ID)!!
        val subject = ContentDAOFactory.getSubjectDAO().getById(subjectId)
        binding.title.text = subject.normalizedName
        // The cover falls back from the subject image to a default cover for the secondary
        // language, then to a bundled drawable.
        if (subject.imageId != null) {
            ImageLoader().displayImage(subject.imageId, binding.cover)
        } else {
            val cover = ImageUtils.getDefaultBookCover(subject.secondaryLang, this)
            if (cover != null) {
                binding.cover.setImageBitmap(cover)
            } else {
                binding.cover.setImageResource(R.drawable.subject_default_cover)
            }
        }
    }

    private fun initRecycleView() {
        linearLayoutManager = LinearLayoutManager(this)
        // Row taps go to onTestClick, and more-clicks reach onMoreClick through this activity.
        testOverviewAdapter = TestOverviewAdapter(RecyclerViewIemClickListener { onTestClick(it) })
        testOverviewAdapter.moreItemClick = this
        with(binding.testsList) {
            layoutManager = linearLayoutManager
            adapter = testOverviewAdapter
        }
        // Both actions index the list with itemPosition, so onMoreClick must have run for the row
        // before its menu item is chosen. Every item returns false.
        testOverviewAdapter.onMenuItemClickListener = PopupMenu.OnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_remove -> {
                    DeleteTaskDialogFragment
                        .newInstance(testOverviewAdapter.testsOverview[itemPosition].id)
                        .show(supportFragmentManager, null)
                }
                R.id.menu_edit -> {
                    EditTestNameDialog.newInstance(testOverviewAdapter.testsOverview[itemPosition].id)
                        .show(supportFragmentManager, null)
                }

            }
            false
        }
    }

    private fun onTestClick(test: TestOverview) {
        // A non-zero lastLearnedDate opens the test's results. Otherwise the practice start is
        // logged and the test begins.
        if (test.lastLearnedDate.time != 0L) {
            startActivity(TestResultActivity.getIntent(this, subjectId, test.id, test.cardsIdes.size, isExercise))
        } else {
            // Amplitude - Start practice A
            val ownedBy = if (isExercise) "shared" else  "myself"
            AmplitudeEventHelper.logAmplitudeEvent(
                getString(R.string.amplitude_start_practice_A), null,
                AmplitudeEventHelper.setStartPracticeParams(test.cardsIdes.size, "test",false,
                    test.id, ownedBy,false))

            // A result of 0 opens the summary with an empty map. Any other value opens test
            // preparation with the test's cards and practice option.
            if (test.result == 0) {
                startActivity(SummaryActivity.getIntent(this, subjectId, hashMapOf<String, String>(), true, false, test.id))
            } else {
                startActivity(
                    PrepareForTestActivity.getIntent(
                        this, subjectId, test.cardsIdes as ArrayList<String>, test.practiceOption,
                        false, true, test.id
                    )
                )
            }
        }
    }

    private fun loadTaskList() {
        // restartLoader discards any running load and creates a new loader, so the latest
        // isExercise and subjectId take effect.
        supportLoaderManager.restartLoader(R.id.test_detail_loader, null, loaderCallback)
    }

    override fun onResume() {
        super.onResume()
        // Reloads after returning from any started screen, so changed results and new tests
        // appear.
        loadTaskList()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showNoTestView(isExercises: Boolean) {
        // The icon and texts switch between exercise and test wording according to the flag passed
        // in.
        binding.noTestView.isVisible = true
        if (isExercises) {
            binding.noTestIcon.setImageResource(R.drawable.ic_school_black_24dp)
            binding.noTestTitle.text = getText(R.string.title_exercises_empty)
            binding.noTestSubtitle.text = getText(R.string.subtitle_exercises_empty)
        } else {
            binding.noTestIcon.setImageResource(R.drawable.ic_prepare_test)
            binding.noTestTitle.text = getText(R.string.title_test_empty)
            binding.noTestSubtitle.text = getText(R.string.subtitle_test_empty)
        }

    }

    override fun onMoreClick(position: Int, item: TestOverview?) {
        // Only stores the index; the menu listener set in initRecycleView reads it.
        itemPosition = position
    }

    override fun onNameChanged() {
        // Called by the rename dialog, so the list shows the new name.
        loadTaskList()
    }
}
