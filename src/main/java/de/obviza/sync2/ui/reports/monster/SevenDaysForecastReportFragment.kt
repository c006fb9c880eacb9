/*
 * Shows a seven-day prediction list for one subject, loaded through a LoaderManager loader, along
 * with a slider for the TTH_LIMIT preference and a premium promotion for non-premium users.
 * onViewCreated reads the subject id from the arguments, wires up the list, the slider,
 * pull-to-refresh and the retry button, and then starts a load. doLoading restarts the loader only
 * when a network is available and shows an offline view otherwise. onCreateLoader builds the
 * loader from the subject id and the user's DNS id, and onLoadFinished hides the progress
 * indicators and passes the non-null days to the adapter.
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
import de.obviza.freeversion.beta.databinding.FragmentSevenDaysForecastBinding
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
import de.obviza.sync2.ui.reports.monster.adapter.SevenDaysPredictionAdapter
import de.obviza.sync2.ui.reports.monster.loader.SevenDaysPredictionLoader
import de.obviza.sync2.ui.reports.monster.models.DayPrediction
import de.obviza.sync2.util.event.AmplitudeEventHelper

class SevenDaysForecastReportFragment :
    BaseFragment(R.layout.fragment_seven_days_forecast),
    LoaderManager.LoaderCallbacks<List<DayPrediction?>?> {

    companion object {

        /**
         * The subject id goes into the arguments bundle, which the framework restores when it
         * recreates the fragment.
         */
        fun newInstance(
            subjectId: String
        ): Fragment =
            SevenDaysForecastReportFragment().apply {
                Bundle().apply {
                    putString(ReportsMonsterActivity.SUBJ_ID, subjectId)
                }.also { arguments = it }
            }
    }

    private val binding: FragmentSevenDaysForecastBinding by viewBinding(FragmentSevenDaysForecastBinding::bind)

    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var predictionAdapter: SevenDaysPredictionAdapter
    /**
     * Set in onViewCreated before the first load, because onCreateLoader reads it.
     */
    private var subjectId: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must come before doLoading, or the loader would be built with an empty subject id.
        subjectId = arguments?.getString(ReportsMonsterActivity.SUBJ_ID, "") ?: ""
        initPredictionList()
        setupTthView()
        setupSwipeToRefresh()
        // Retry repeats the same network check, so it can show the offline view again.
        binding.noConnectionView.tryAgainButton.setOnClickListener { doLoading() }
        doLoading()
        setupPremiumView()
        binding.buyPremiumButton.setOnClickListener {
            startActivity(Intent(activity, PurchasePremiumAct::class.java))
            // Records the remote-config value as an Amplitude user property, logs the basket
            // event, then closes the hosting activity once the purchase screen has started.
            val identify = Identify().set(
                "ab_new_premium_screen", FirebaseRemoteConfig.getInstance().getValue("basket_new_premium_view")
            )
            Amplitude.getInstance().identify(identify)
            AmplitudeEventHelper.logAmplitudeEvent(
                getString(R.string.amplitude_open_buy_premium_page),
                null,
                AmplitudeEventHelper.setViewedBasketScreen("seven_days_forecast_reports")
            )
            activity?.finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the preference each time the fragment resumes, so a limit changed elsewhere
        // shows up here; on first display this runs after the call in onViewCreated.
        setupTthView()
    }

    private fun setupSwipeToRefresh() {
        binding.swiperefresh.setOnRefreshListener { doLoading() }
    }

    private fun doLoading() {
        if (NetworkStateReceiver.isNetworkAvailable(context)) {
            binding.progress.visibility = View.VISIBLE
            binding.noConnectionView.root.visibility = View.GONE
            // restartLoader drops any existing loader with this id and calls onCreateLoader again,
            // so every refresh fetches new data.
            loaderManager.restartLoader(R.id.prediction_loader, null, this)
        } else {
            // No load will finish to clear the swipe spinner, so it is stopped here.
            binding.swiperefresh.isRefreshing = false
            binding.noConnectionView.root.visibility = View.VISIBLE
            binding.noConnectionView.noConnectionAnimation.setAnimation(R.raw.monster_offline)
            binding.noConnectionView.noConnectionAnimation.playAnimation()
        }
    }

    private fun setupPremiumView() {
        // Only makes the promotion visible; for premium users the layout's default visibility
        // stays.
        if (!UserManager.getInstance().user.hasPremiumAccount()) {
            binding.premiumView.visibility = View.VISIBLE
            binding.plusAnimation.setAnimation(R.raw.monster_plus)
            binding.plusAnimation.playAnimation()
        }
    }

    private fun setupTthView() {
        // The preference is stored as a String; the cast fails on any other type, and toInt below
        // fails on non-numeric text.
        val tth = Preferences.TTH_LIMIT.getValue(activity) as String
        binding.seekBarTth.max = PracticeSettingsActivity.MAX_DUE_CARD_FOR_PRACTICE
        binding.currentTthLimit.text = tth
        // Progress is offset by the minimum: value = progress + MIN_DUE_CARD_FOR_PRACTICE, so with
        // a minimum of 5 a stored "20" sits at progress 15.
        binding.seekBarTth.progress = tth.toInt() - PracticeSettingsActivity.MIN_DUE_CARD_FOR_PRACTICE
        binding.seekBarTth.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user update the label; the progress set above happens before
                // this listener is attached.
                if (fromUser) {
                    binding.currentTthLimit.text = (progress + PracticeSettingsActivity.MIN_DUE_CARD_FOR_PRACTICE).toString()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The value is saved only on release, not on every step, and then
                // SyncService.syncOneItem is called with a new PhaseEntity and CREATE_UPDATE.
                Preferences.TTH_LIMIT.setValue(activity, (seekBar.progress + PracticeSettingsActivity.MIN_DUE_CARD_FOR_PRACTICE).toString())
                SyncService.syncOneItem(PhaseEntity("fake"), OperationType.CREATE_UPDATE)
            }
        })
    }

    private fun initPredictionList() {
        linearLayoutManager = LinearLayoutManager(activity)
        predictionAdapter = SevenDaysPredictionAdapter()

        binding.predictionList.run {
            layoutManager = linearLayoutManager
            adapter = predictionAdapter
        }
    }

    /**
     * Called through restartLoader; the DNS id is read at that moment, so each reload uses the
     * current user.
     */
    override fun onCreateLoader(
        id: Int,
        args: Bundle?
    ): Loader<List<DayPrediction?>?> =
        SevenDaysPredictionLoader(
            requireContext(),
            subjectId,
            UserManager.getInstance().getCurrentUserDnsId(context)
        ) as Loader<List<DayPrediction?>?>

    override fun onLoadFinished(loader: Loader<List<DayPrediction?>?>, data: List<DayPrediction?>?) {
        // Posted to the UI thread before the view updates; requireActivity throws if the fragment
        // has been detached.
        requireActivity().runOnUiThread {
            binding.progress.visibility = View.GONE
            binding.swiperefresh.isRefreshing = false
        }

        // A null or empty result keeps the previous list, and null entries are dropped: [a, null,
        // b] becomes [a, b].
        if (data?.isNotEmpty() == true) {
            predictionAdapter.predictionList = data.filterNotNull()
        }
    }

    /**
     * Nothing is released here, so the adapter keeps its last list.
     */
    override fun onLoaderReset(loader: Loader<List<DayPrediction?>?>) {
    }
}
