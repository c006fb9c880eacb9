/*
 * Shows an offer to accept a shared test together with its subject's details, and lets the user
 * accept it, decline it, start a trial of the subject or buy it. After the view is created, the
 * fragment reads its arguments and starts a subject-details loader. That loader's result picks one
 * of four button setups. Accepting runs a second loader that consumes the test and returns a test
 * id. While a subject is still arriving, a handler reruns the details loader every five seconds.
 * The fields isSubjectLoading and newTestId link the two loaders and the polling. Local broadcasts
 * from the trial flow reset the buttons when a trial succeeds or fails.
 */
package de.obviza.sync2.ui.practice.tasks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager.LoaderCallbacks
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import de.obviza.freeversion.beta.R
import de.obviza.freeversion.beta.databinding.Sync2FragmentAcceptTestBinding
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.db.shop.ShopDaoFactory
import de.obviza.sync2.manager.UserManager
import de.obviza.sync2.request.RestClientHelper
import de.obviza.sync2.service.exception.SyncException
import de.obviza.sync2.ui.activation.SummaryActivity
import de.obviza.sync2.ui.home.HomeActivity
import de.obviza.sync2.ui.market.BasketActivity
import de.obviza.sync2.ui.practice.tasks.loader.AcceptSubjectTestLoader
import de.obviza.sync2.ui.practice.tasks.loader.ConsumeTestLoader
import de.obviza.sync2.ui.shop.ImageLoader
import de.obviza.sync2.ui.shop.billing.PurchaseFragment2
import de.obviza.sync2.util.event.AdjustEventHelper
import de.obviza.sync2.util.event.AmplitudeEventHelper
import de.obviza.util.ImageUtils
import de.obviza.vtrainer.ApplicationTrainer

import kotlin.jvm.JvmStatic

/**
 * Builds on PurchaseFragment2; trySubject, which the trial paths call, is not declared here and
 * comes from that base.
 */
class AcceptTestFragment : PurchaseFragment2() {

    private var _binding: Sync2FragmentAcceptTestBinding? = null
    /**
     * Non-null view of the binding; reading it before onCreateView has run throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * These fields default to empty or false and are overwritten from the arguments in
     * onViewCreated; they keep their defaults if no arguments were set.
     */
    private var subjectId: String = ""
    private var testId: String = ""
    private var inAppId: String = ""
    private var sharedUserId: String =  ""
    private var role: String = ""
    private var cardsCount: Int = 0
    private var extendedDemo: Boolean = false
    /**
     * Set to true by the polling runnable and back to false once a result reports the subject
     * present; the consume callback reads it to choose between leaving the screen and storing
     * newTestId.
     */
    private var isSubjectLoading: Boolean = false
    private var isTestReady: Boolean = false
    /**
     * True when there is no in-app product id, meaning the subject is not store content; it
     * switches button labels and the buy icon.
     */
    private var isUserContent: Boolean = false

    private var targetLanguageCode: String = ""
    private var subjectName: String = ""

    /**
     * Filled by the consume loader while polling is active and passed into the next details
     * loader, so later polls know the newly created test.
     */
    private var newTestId: String = ""
    /**
     * Price from the most recent details result, shown in the purchase button label.
     */
    private var price: String = ""

    /**
     * Allows the extended trial to be started automatically only once
     * for a present subject that can only be bought.
     */
    private var expiredSubjectHack: Boolean = true

    /**
     * Created without an explicit looper, so it posts to the looper of the thread that builds the
     * fragment.
     */
    private val taskHandler: Handler = Handler()
    /**
     * Each run marks loading, restarts the details loader so a fresh loader sees the current field
     * values, then re-posts itself five seconds later. It runs until stopHandler or onStop removes
     * it.
     */
    private val repeatativeTaskRunnable: Runnable = object : Runnable {
        override fun run() {
            isSubjectLoading = true
            loaderManager.restartLoader(R.id.test_list_loader, null, getLoaderCallback())
            taskHandler.postDelayed(this, 5000)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = Sync2FragmentAcceptTestBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            subjectId = it.getString(KEY_SUBJECT_ID, "")
            testId = it.getString(KEY_TEST_ID, "")
            inAppId = it.getString(KEY_IN_APP_ID, "")
            sharedUserId = it.getString(KEY_SHARED_USER_ID, "")
            cardsCount = it.getInt(KEY_CARDS_COUNT, 0)
            extendedDemo = it.getBoolean(KEY_EXTENDED_DEMO, false)
            role = it.getString(KEY_ROLE, "")
            targetLanguageCode = it.getString(KEY_TARGET_LANGUAGE_CODE, "")
            subjectName = it.getString(KEY_SUBJECT_NAME, "")
            // An empty or null in-app id marks user content; with no arguments this line does not
            // run and the flag stays false.
            isUserContent = TextUtils.isEmpty(inAppId)
        }
        // The first load runs with isSubjectLoading false and an empty newTestId.
        loaderManager.restartLoader(R.id.test_list_loader, null, loaderCallback)
    }

    override fun onStart() {
        super.onStart()
        // Only these four actions reach broadcastReceiver, which branches on exactly these
        // strings.
        val filter = IntentFilter().apply {
            addAction("callback_try_succeeded")
            addAction("callback_try_failed_demo_limit")
            addAction("callback_try_failed_already_bought")
            addAction("callback_try_failed_strict_mode")
        }
        // Registered on every start and unregistered on every stop, so broadcasts are handled only
        // while the fragment is started.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(broadcastReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        // Polling stops when the fragment stops. Any exception from removing callbacks or
        // unregistering is swallowed, so onStop always completes.
        try {
            taskHandler.removeCallbacks(repeatativeTaskRunnable)
            LocalBroadcastManager.getInstance(requireActivity())
                .unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
        }
    }

    /**
     * Title and description are always set. The cover changes only when the subject is not
     * loading, so the previous cover stays visible during a load.
     */
    private fun setupSubjectInfo(
        description: String?,
        imageId: String?,
        name: String?,
        inLoading: Boolean,
        targetLanguageCode: String?
    ) {
        binding.title.text = name

        binding.subjectDescription.text = Html.fromHtml(description)

        if (imageId != null && !inLoading) {
            ImageLoader().displayImage(imageId, binding.cover)
        } else if (!inLoading) {
            showDefaultCover(targetLanguageCode, binding.cover)
        }
    }

    /**
     * Uses the language-specific default cover when ImageUtils returns a bitmap, else the bundled
     * drawable.
     */
    private fun showDefaultCover(
        lang: String?,
        subjectCover: ImageView
    ) {
        val defaultBookCover = ImageUtils.getDefaultBookCover(lang, context)
        if (defaultBookCover != null) {
            subjectCover.setImageBitmap(defaultBookCover)
        } else {
            subjectCover.setImageResource(R.drawable.subject_default_cover)
        }
    }

    /**
     * Logs the acceptance with the test id and role, then restarts the consume loader; the result
     * arrives in acceptTestLoadCallback.
     */
    private fun acceptTest() {
        AmplitudeEventHelper.logAmplitudeEvent(
            getString(R.string.amplitude_exercise_accepted), null,
            AmplitudeEventHelper.setAcceptExerciseParams(testId, role)
        )
        loaderManager.restartLoader(R.id.consume_test_loader, null, acceptTestLoadCallback)
    }

    /**
     * onCreateLoader copies isSubjectLoading and newTestId when the loader is created, so later
     * changes to those fields take effect only after a restartLoader call.
     */
    private val loaderCallback: LoaderCallbacks<SubjectDetails?> =
        object : LoaderCallbacks<SubjectDetails?> {
            override fun onCreateLoader(id: Int, args: Bundle?): Loader<SubjectDetails?> {
                return AcceptSubjectTestLoader(
                    requireActivity(),
                    testId,
                    subjectId,
                    inAppId,
                    ContentDAOFactory.getSubjectDAO(),
                    ContentDAOFactory.getSubjectMetadataDAO(),
                    ShopDaoFactory.getPurchasableSubjectDao(),
                    ContentDAOFactory.getTestDao(),
                    isSubjectLoading,
                    targetLanguageCode,
                    subjectName,
                    newTestId
                )
            }

            override fun onLoadFinished(loader: Loader<SubjectDetails?>, data: SubjectDetails?) {
                // Moves UI updates to the main thread. A null result changes nothing on screen.
                requireActivity().runOnUiThread(Runnable {
                    if (data != null) {
                        price = data.price
                        setupSubjectInfo(
                            data.description,
                            data.imageId,
                            data.name,
                            data.inLoading,
                            data.targetLanguageCode
                        )

                        // Branch order matters. First comes a present subject, then a buy-only
                        // subject that is not loading for a user outside strict mode, then a
                        // subject still loading, and last no subject at all.
                        if (data.isSubjectPresent) {
                            isTestReady = data.isTestReady
                            isSubjectLoading = false
                            // Once the subject is present, polling stops, whichever branch below
                            // runs.
                            stopHandler()

                            binding.acceptTestButton.visibility = View.VISIBLE
                            binding.acceptTestButton.isEnabled = true
                            binding.testInfoTitle.text =
                                getString(R.string.title_accept_test_with_subject, cardsCount)

                            // Runs at most once per fragment. For example, the first result has
                            // onlyBuy true and extendedDemo true: the extended trial starts, the
                            // flag turns false and polling resumes. Later results with onlyBuy
                            // still true then fall through to the branches below.
                            if (data.onlyBuy && expiredSubjectHack && extendedDemo) {
                                denyButtonSetup()
                                trySubject(inAppId, true)
                                expiredSubjectHack = false
                                startHandler()
                            } else if (!data.isTestReady) {
                                denyButtonSetup()
                                binding.acceptTestButton.text = getText(R.string.btn_accept_test)
                                binding.acceptTestButton.setOnClickListener {
                                    startHandler()
                                    acceptTest()
                                }
                            } else {
                                if (isUserContent) {
                                    binding.acceptTestButton.text =
                                        getText(R.string.btn_test_accept_continue)
                                } else {
                                    binding.acceptTestButton.text =
                                        getText(R.string.btn_accept_test)
                                }
                                denyButtonSetup()
                                binding.acceptTestButton.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    0,
                                    0
                                )
                                // Here acceptTest runs without polling, so with isSubjectLoading
                                // false the consume result opens the summary.
                                binding.acceptTestButton.setOnClickListener { acceptTest() }
                            }
                        }
                        else if (data.onlyBuy && !data.inLoading && !UserManager.getInstance()
                                .user.isInStrictMode
                        ) {
                            // A buy-only subject hides the decline button and turns accept into a
                            // purchase button.
                            binding.denyTestButton.visibility = View.GONE
                            binding.acceptTestButton.visibility = View.VISIBLE
                            buySubjectView()
                        } else if (data.inLoading) {
                            // While the subject loads, the button is disabled with a waiting
                            // label. Polling decides what happens next.
                            binding.noSubjectInfo.visibility = View.GONE
                            binding.acceptTestButton.isEnabled = false
                            binding.acceptTestButton.text =
                                getText(R.string.btn_test_please_waite)
                        } else {
                            // No subject present: the button is re-enabled and handleButtonButtons
                            // chooses between getting the subject and starting a trial.
                            binding.acceptTestButton.isEnabled = true

                            binding.noSubjectInfo.visibility = View.VISIBLE
                            binding.testInfoTitle.text =
                                getString(R.string.title_accept_test_no_subject)

                            handleButtonButtons(isUserContent)
                        }
                    }
                })
            }

            override fun onLoaderReset(loader: Loader<SubjectDetails?>) {
            }

        }

    /**
     * Gives the polling runnable the same callback instance that onViewCreated uses.
     */
    fun getLoaderCallback(): LoaderCallbacks<SubjectDetails?> {
        return loaderCallback
    }

    /**
     * Points the accept button at the basket, passing the in-app id, test id and shared user id.
     * The price label and buy icon are set only for store content.
     */
    private fun buySubjectView() {
        binding.testInfoTitle.text = getString(R.string.title_accept_test_no_subject)
        binding.acceptTestButton.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    BasketActivity::class.java
                )
                    .putExtra("subject_in_app", inAppId)
                    .putExtra("testId", testId)
                    .putExtra("sharedUserId", sharedUserId)
            )
        }
        if (!isUserContent) {
            binding.acceptTestButton.text =
                getString(R.string.btn_purchase_subject, price)
            binding.acceptTestButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.android_buy_white,
                0,
                0,
                0
            )
        }
    }

    /**
     * The consume loader yields a test id string, or null when the test cannot be consumed.
     */
    private val acceptTestLoadCallback: LoaderCallbacks<String?> =
        object : LoaderCallbacks<String?> {
            override fun onCreateLoader(id: Int, args: Bundle?): Loader<String?> {
                return ConsumeTestLoader(
                    requireActivity(), testId, sharedUserId,
                    ContentDAOFactory.getTestDao(), ContentDAOFactory.getCardsTestDao(), isUserContent
                )
            }

            override fun onLoadFinished(loader: Loader<String?>, data: String?) {
                requireActivity().runOnUiThread(Runnable {
                    if (data != null) {
                        // With no polling active, opens the summary for the returned id and closes
                        // this screen. During polling, it keeps the id for the next details load.
                        // For example, tapping accept when the test is not ready calls
                        // startHandler first, so the id is stored here.
                        if (!isSubjectLoading) {
                            startActivity(
                                SummaryActivity.getIntent(
                                    activity!!, subjectId,
                                    HashMap<String, String>(), true, false, data
                                )
                            )
                            activity!!.finish()
                        } else {
                            newTestId = data
                        }
                    } else {
                        // A null result shows a toast through the application context and keeps
                        // the screen open.
                        Toast.makeText(ApplicationTrainer.appContext, R.string.msg_test_not_exist, Toast.LENGTH_LONG)
                            .show()
                    }
                })
            }

            override fun onLoaderReset(loader: Loader<String?>) {
            }
        }

    /**
     * Declining shows a message and closes the hosting activity.
     */
    private fun denyButtonSetup() {
        binding.denyTestButton.text = getText(R.string.btn_deny_test)
        binding.denyTestButton.setOnClickListener {
            Toast.makeText(
                ApplicationTrainer.appContext,
                R.string.msg_test_deny,
                Toast.LENGTH_LONG
            ).show()
            requireActivity().finish()
        }
    }

    /**
     * For user content, the button fetches the subject by consuming the test while polling. For
     * store content, the label reflects strict mode or the trial length. The click then starts a
     * trial and polling, and strict mode also shows a warning.
     */
    private fun handleButtonButtons(isUserContent: Boolean) {
        binding.acceptTestButton.visibility = View.VISIBLE
        denyButtonSetup()
        if (isUserContent) {
            binding.acceptTestButton.text = getText(R.string.btn_get_test_subject)
            binding.acceptTestButton.setOnClickListener {
                startHandler()
                acceptTest()
            }
        } else {
            if (UserManager.getInstance().user.isInStrictMode) {
                binding.acceptTestButton.text = getText(R.string.btn_get_test_subject)
                binding.warningInfo.visibility = View.VISIBLE
            } else if (extendedDemo) {
                binding.acceptTestButton.text = getText(R.string.btn_trial_subject_30)
            } else {
                binding.acceptTestButton.text = getText(R.string.btn_trial_subject)
            }
            binding.acceptTestButton.setOnClickListener {
                trySubject(inAppId, extendedDemo)
                startHandler()
            }
        }
    }

    fun getAcceptTestLoadCallback(): LoaderCallbacks<String?> {
        return acceptTestLoadCallback
    }

    /**
     * Replaceable through setBroadcastReceiver. onStart and onStop each read the field when they
     * run.
     */
    private var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // On trial success, the test is consumed over the network on a new thread, away from
            // the main thread. A SyncException is only printed, and polling, if started, keeps
            // checking for the subject.
            if ("callback_try_succeeded" == intent.action) {
                Toast.makeText(context, R.string.sync2_try_successful, Toast.LENGTH_LONG).show()
                AdjustEventHelper.logAdjustEvent(getString(R.string.adjust_book_tested))
                Thread {
                    try {
                        RestClientHelper.getRestClientInstance()
                            .consumeTest(sharedUserId, testId)
                    } catch (e: SyncException) {
                        e.printStackTrace()
                    }
                }.start()
            } else if ("callback_try_failed_demo_limit" == intent.action) {
                Toast.makeText(
                    context,
                    R.string.sync2_try_failed_demo_limit_max,
                    Toast.LENGTH_SHORT
                ).show()
                stopHandler()
                binding.acceptTestButton.isEnabled = true
                handleButtonButtons(false)
            } else if ("callback_try_failed_already_bought" == intent.action) {
                stopHandler()
                Toast.makeText(context, R.string.sync2_try_failed_demo_limit, Toast.LENGTH_SHORT)
                    .show()
                binding.denyTestButton.visibility = View.GONE
                binding.acceptTestButton.visibility = View.VISIBLE
                binding.acceptTestButton.isEnabled = true
                binding.testInfoTitle.text = getString(R.string.title_accept_test_no_subject)
                binding.acceptTestButton.setOnClickListener {
                    startActivity(
                        Intent(
                            requireActivity(),
                            BasketActivity::class.java
                        )
                            .putExtra("subject_in_app", inAppId)
                            .putExtra("testId", testId)
                            .putExtra("sharedUserId", sharedUserId)
                    )
                }
            } else if ("callback_try_failed_strict_mode" == intent.action) {
                Toast.makeText(
                    context,
                    R.string.strict_mode_shop_trial_message,
                    Toast.LENGTH_SHORT
                ).show()
                handleButtonButtons(false)
            }
        }

        private fun openLearnCentre(
            context: Context
        ) {
            startActivity(
                HomeActivity.getIntent(context)
                    .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            )
            activity!!.finish()
        }
    }

    fun getBroadcastReceiver(): BroadcastReceiver {
        return broadcastReceiver
    }

    fun setBroadcastReceiver(broadcastReceiver: BroadcastReceiver) {
        this.broadcastReceiver = broadcastReceiver
    }

    /**
     * Disables the button with a waiting label, then calls the runnable directly. The first reload
     * happens at once and the next one five seconds later.
     */
    fun startHandler() {
        binding.noSubjectInfo.visibility = View.GONE
        binding.acceptTestButton.isEnabled = false
        binding.acceptTestButton.text = getText(R.string.btn_test_please_waite)
        repeatativeTaskRunnable.run()
    }

    /**
     * Removes only the pending posts. isSubjectLoading is left as it is until a result reports the
     * subject present.
     */
    fun stopHandler() {
        taskHandler.removeCallbacks(repeatativeTaskRunnable)
    }

    companion object {
        const val TAG = "AcceptTestFragment"

        /**
         * Argument keys that newInstance writes and onViewCreated reads. Both sides must use the
         * same constants.
         */
        private const val KEY_SUBJECT_ID = "subject_id"
        private const val KEY_TEST_ID = "test_id"
        private const val KEY_IN_APP_ID = "in_app_id"
        private const val KEY_CARDS_COUNT = "cards_count"
        private const val KEY_SHARED_USER_ID = "shared_user_id"
        private const val KEY_EXTENDED_DEMO = "extended_demo"
        private const val KEY_ROLE = "role"
        private const val KEY_TARGET_LANGUAGE_CODE = "target_language_code"
        private const val KEY_SUBJECT_NAME = "subject_name"

        /**
         * Packs every value into the arguments bundle, so the fragment can rebuild its state from
         * arguments when the system recreates it.
         */
        @JvmStatic
        fun newInstance(
            subjectId: String,
            testId: String,
            cardsCount: Int,
            inAppId: String,
            sharedUserId: String,
            extendedDemo: Boolean,
            role: String,
            targetLanguageCode: String,
            subjectName: String
        ): Fragment {
            val result = Bundle()
            result.putString(KEY_SUBJECT_ID, subjectId)
            result.putString(KEY_TEST_ID, testId)
            result.putString(KEY_IN_APP_ID, inAppId)
            result.putInt(KEY_CARDS_COUNT, cardsCount)
            result.putString(KEY_SHARED_USER_ID, sharedUserId)
            result.putBoolean(KEY_EXTENDED_DEMO, extendedDemo)
            result.putString(KEY_ROLE, role)
            result.putString(KEY_TARGET_LANGUAGE_CODE, targetLanguageCode)
            result.putString(KEY_SUBJECT_NAME, subjectName)

            val fragment = AcceptTestFragment()
            fragment.arguments = result
            return fragment
        }
    }
}
