/*
 * Shows a subject's day-by-day activity list in a RecyclerView, with a seek bar for a
 * practice-limit preference and, for non-premium users, a premium upsell. The list is loaded
 * through a LoaderManager loader keyed by the subject id from the fragment arguments. Network
 * availability is checked first: a connected device restarts the loader, and an offline one gets
 * an animated no-connection view instead. Swipe-to-refresh and the try-again button both go
 * through doLoading. onLoadFinished then clears the progress indicators and hands the data to the
 * adapter.
 */
package de.obviza.sync2.ui.reports.monster

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.SeekBar

import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager

import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import de.obviza.freeversion.beta.R
import de.obviza.freeversion.beta.databinding.FragmentActivityReportBinding
import de.obviza.sync2.db.content.entity.PhaseEntity
import de.obviza.sync2.dto.OperationType
import de.obviza.sync2.manager.UserManager
import de.obviza.sync2.preferences.Preferences
import de.obviza.sync2.receiver.NetworkStateReceiver
import de.obviza.sync2.service.SyncService
import de.obviza.sync2.ui.base.temp.BaseFragment
import de.obviza.sync2.ui.base.temp.viewBinding
import de.obviza.sync2.ui.preferences.new_pref.PracticeSettingsActivity
import de.obviza.sync2.ui.premium.PurchasePremiumAct
import de.obviza.sync2.ui.reports.monster.adapter.DayActivityAdapter
import de.obviza.sync2.ui.reports.monster.loader.ActivityReportLoader
import de.obviza.sync2.ui.reports.monster.models.DayActivity
import de.obviza.sync2.util.event.AmplitudeEventHelper

class ActivityReportFragment : BaseFragment(R.layout.fragment_activity_report),
    LoaderManager.LoaderCallbacks<List<DayActivity>> {

    companion object {
        /**
         * The key "subjec_id" must match the one read in onViewCreated, or the subject id falls
         * back to an empty string.
         */
        fun newInstance(subjectId: String): Fragment {
            val args = Bundle()
            args.putString("subjec_id", subjectId)
            val fragment = ActivityReportFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var activityAdapter: DayActivityAdapter
    private val binding: FragmentActivityReportBinding by viewBinding(FragmentActivityReportBinding::bind)
    private var subjectId = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must be set before doLoading, because onCreateLoader builds the loader from subjectId.
        subjectId = arguments?.getString("subjec_id", "") ?: ""

        setupTthView()
        initActivityList()
        setupSwipeToRefresh()
        binding.noConnectionView.tryAgainButton.setOnClickListener {
            doLoading()
        }
        doLoading()
        setupPremiumView()
        binding.buyPremiumButton.setOnClickListener {
            startActivity(Intent(activity, PurchasePremiumAct::class.java))
            val identify = Identify()
                .set(
                    "ab_new_premium_screen",
                    FirebaseRemoteConfig
                        .getInstance()
                        .getValue("basket_new_premium_view")
                )
            Amplitude.getInstance().identify(identify)
            AmplitudeEventHelper.logAmplitudeEvent(
                getString(R.string.amplitude_open_buy_premium_page),
                null,
                AmplitudeEventHelper.setViewedBasketScreen(
                    "activity_reports"
                )
            )
            // After opening the purchase screen, the activity hosting this fragment is closed.
            activity?.finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rereads the stored limit so the seek bar matches the preference after returning to this
        // screen.
        setupTthView()
    }

    private fun setupPremiumView() {
        val premiumAccount = UserManager.getInstance().user.hasPremiumAccount()
        // Premium users get no change here, so the premium view keeps whatever visibility the
        // layout gives it.
        if (!premiumAccount) {
            binding.premiumView.visibility = View.VISIBLE
            binding.plusAnimation.setAnimation(R.raw.monster_plus)
            binding.plusAnimation.playAnimation()
        }
    }

    private fun setupSwipeToRefresh() {
        binding.swiperefresh.setOnRefreshListener {
            doLoading()
        }
    }

    private fun doLoading() {
        if (NetworkStateReceiver.isNetworkAvailable(context)) {
            binding.progress.visibility = View.VISIBLE
            binding.noConnectionView.root.visibility = View.GONE
            // restartLoader drops any earlier loader with this id and builds a new one through
            // onCreateLoader, so each refresh reloads from scratch.
            loaderManager.restartLoader(R.id.activity_loader, null, this)
        } else {
            // The spinner is cleared here because no load will run to call onLoadFinished.
            binding.swiperefresh.isRefreshing = false
            binding.noConnectionView.root.visibility = View.VISIBLE
            binding.noConnectionView.noConnectionAnimation.setAnimation(R.raw.monster_offline)
            binding.noConnectionView.noConnectionAnimation.playAnimation()
        }
    }

    // The seek bar runs from 0 to 195 and stands for a limit of 5 to 200.
    private fun setupTthView() {
        val seekValue =
            Preferences.TTH_LIMIT.getValue(activity) as String
        binding.seekBarTth.max = PracticeSettingsActivity.MAX_DUE_CARD_FOR_PRACTICE
        binding.currentTthLimit.text = seekValue
        binding.seekBarTth.progress = seekValue.toInt() - PracticeSettingsActivity.MIN_DUE_CARD_FOR_PRACTICE

        binding.seekBarTth.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags update the label. Programmatic progress changes, such as the
                // assignment above, leave it unchanged.
                if (fromUser)
                    binding.currentTthLimit.text = (progress + PracticeSettingsActivity.MIN_DUE_CARD_FOR_PRACTICE).toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The preference is written once, when the drag ends, not on every step. A final
                // progress of p stores p + MIN_DUE_CARD_FOR_PRACTICE.
                Preferences.TTH_LIMIT.setValue(activity, (seekBar.progress + PracticeSettingsActivity.MIN_DUE_CARD_FOR_PRACTICE).toString())
                // Queues a sync of a PhaseEntity built with the "fake" argument as a
                // create-or-update operation.
                SyncService.syncOneItem(PhaseEntity("fake"), OperationType.CREATE_UPDATE)
            }
        })
    }

    private fun initActivityList() {
        linearLayoutManager = LinearLayoutManager(activity)
        activityAdapter = DayActivityAdapter(binding.activityList)
        binding.activityList.layoutManager = linearLayoutManager
        binding.activityList.adapter = activityAdapter
    }

    override fun onCreateLoader(
        id: Int,
        args: Bundle?
    ): Loader<List<DayActivity>> {
        val context = requireContext()
        return ActivityReportLoader(
            context,
            subjectId, UserManager.getInstance().getCurrentUserDnsId(context)
        )
    }

    override fun onLoadFinished(
        loader: Loader<List<DayActivity>>,
        data: List<DayActivity>?
    ) {
        // The progress bar and refresh spinner are cleared whether the result is empty or not.
        requireActivity().runOnUiThread {
            binding.progress.visibility = View.GONE
            binding.swiperefresh.isRefreshing = false
        }

        // A null or empty result leaves the adapter showing its previous list.
        if (!data.isNullOrEmpty()) {
            activityAdapter.activityList = data
        }
    }

    override fun onLoaderReset(loader: Loader<List<DayActivity>>) {
    }

}
