/*
 * Hosts a screen that only forwards its launch parameters to one fragment. A caller builds the
 * launch intent with the companion factory, which packs subject, test, purchase, sharing, demo,
 * role, language and name values into extras. onCreate reads them back into private fields, then
 * places an AcceptTestFragment in the container and logs an Amplitude event keyed by the test id.
 * The toolbar home button shows a denial message and closes the screen.
 */
package de.obviza.sync2.ui.practice.tasks

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import de.obviza.freeversion.beta.R
import de.obviza.freeversion.beta.databinding.Sync2ActivityAcceptTestBinding
import de.obviza.sync2.ui.base.BaseSync2Activity
import de.obviza.sync2.util.event.AmplitudeEventHelper
import de.obviza.vtrainer.ApplicationTrainer

class AcceptTestActivity : BaseSync2Activity() {

    /**
     * getExtras reads with these same keys, so renaming a key on only one side makes the screen
     * silently fall back to defaults.
     */
    companion object {
        const val SUBJECT_ID = "subject_id"
        const val TEST_ID = "test_id"
        const val IN_APP_ID = "in_app_id"
        const val TEST_CARDS_COUNT = "cards_count"
        const val SHARED_USER_ID = "shared_user_id"
        const val EXTEND_DEMO = "extended_demo"
        const val ROLE = "role"
        const val TARGET_LANG_CODE = "target_language_code"
        const val SUBJECT_NAME = "subject_name"

        /**
         * Null arguments are stored as null extras, and getString(key, "") returns the default for
         * a null or missing value, so the fragment receives "" instead.
         */
        @JvmStatic
        fun getIntent(
            activity: FragmentActivity,
            subjectId: String?,
            testId: String?,
            cardsCount: Int,
            inAppId: String?,
            sharedUserId: String?,
            extendedDemo: Boolean,
            role: String?,
            targetLanguageCode:String?,
            subjectName:String?,
        ): Intent =
            Intent(activity, AcceptTestActivity::class.java)
                .putExtra(SUBJECT_ID, subjectId)
                .putExtra(TEST_ID, testId)
                .putExtra(IN_APP_ID, inAppId)
                .putExtra(TEST_CARDS_COUNT, cardsCount)
                .putExtra(SHARED_USER_ID, sharedUserId)
                .putExtra(EXTEND_DEMO, extendedDemo)
                .putExtra(ROLE, role)
                .putExtra(TARGET_LANG_CODE,targetLanguageCode)
                .putExtra(SUBJECT_NAME,subjectName)
    }

    /**
     * NONE skips synchronisation because the binding is only accessed on the main thread;
     * setContentView triggers the first inflation.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        Sync2ActivityAcceptTestBinding.inflate(layoutInflater)
    }

    private var testId: String = ""
    private var cardsCount: Int = 0
    private var subjectId: String = ""
    private var inAppId: String = ""
    private var sharedUserId: String = ""
    private var extendedDemo: Boolean = false
    private var role: String = ""
    private var targetLanguageCode: String = ""
    private var subjectName: String = ""


    /**
     * With no extras at all, every field keeps its initial value, for example cardsCount stays 0
     * and testId stays "".
     */
    private fun getExtras() {
        intent.extras?.apply {
            cardsCount = getInt(TEST_CARDS_COUNT, 0)
            testId = getString(TEST_ID, "")
            subjectId = getString(SUBJECT_ID, "")
            inAppId = getString(IN_APP_ID, "")
            sharedUserId = getString(SHARED_USER_ID, "")
            extendedDemo = getBoolean(EXTEND_DEMO, false)
            role = getString(ROLE, "")
            targetLanguageCode = getString(TARGET_LANG_CODE, "")
            subjectName = getString(SUBJECT_NAME,"")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the window drawable so only the layout's own background is drawn.
        window.setBackgroundDrawable(null)
        setContentView(binding.root)
        initToolBar()
        // Must run before the transaction and the event, or both would receive the empty defaults.
        getExtras()
        // Runs on every onCreate, including recreation, so a fragment restored into the container
        // is replaced by a fresh one built from the extras.
        supportFragmentManager.beginTransaction()
                .replace(
                    binding.container.id,
                    AcceptTestFragment.newInstance(
                        subjectId,
                        testId,
                        cardsCount,
                        inAppId,
                        sharedUserId,
                        extendedDemo,
                        role,
                        targetLanguageCode,
                        subjectName,
                    ),
                    AcceptTestFragment::class.java.simpleName
                )
                .commit()
        AmplitudeEventHelper.logAmplitudeEvent(
                getString(R.string.amplitude_entered_exercise_book_purchase),
                null,
                AmplitudeEventHelper.setViewedExerciseParam(testId)
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true consumes the home press. The application context keeps the toast alive
        // after this activity finishes.
        return if (item.itemId == android.R.id.home) {
            Toast.makeText(ApplicationTrainer.appContext, R.string.msg_test_deny, Toast.LENGTH_LONG).show()
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
