/*
 * Shows a bar chart of how many cards of one subject sit in each learning phase, with a message
 * for the selected bar. Loading starts in onViewCreated through a loader, and onLoadFinished hands
 * the PhaseScreenData to setupPhaseBar. setupPhaseBar first draws placeholder bars, then swaps in
 * the real counts and highlights the fullest phase. It also wires bar and tooltip taps to
 * selectBar and updateMessages, which share selectedBar as the current highlight. A separate
 * banner appears when app notifications are off.
 */
package de.obviza.sync2.ui.reports.monster

import android.animation.PropertyValuesHolder
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.db.chart.animation.Animation
import com.db.chart.model.BarSet
import com.db.chart.renderer.AxisRenderer
import com.db.chart.tooltip.Tooltip
import com.db.chart.util.Tools
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.obviza.freeversion.beta.R
import de.obviza.freeversion.beta.databinding.FragmentPhasesReportBinding
import de.obviza.sync2.db.common.entity.UserEntity
import de.obviza.sync2.db.content.entity.PhaseEntity
import de.obviza.sync2.manager.UserManager
import de.obviza.sync2.preferences.Preferences
import de.obviza.sync2.ui.reports.monster.loader.CardPhaseLoader
import de.obviza.sync2.ui.reports.monster.models.PhaseScreenData
import de.obviza.sync2.util.event.AmplitudeEventHelper
import de.obviza.sync2.util.theme.ThemeUtil

/**
 * Fragment that shows how the cards of a subject are spread over the learning phases
 */
class PhasesReportFragment : Fragment(), LoaderManager.LoaderCallbacks<PhaseScreenData> {

    /**
     * Read from the fragment arguments in onViewCreated and passed to the loader; stays empty when
     * no argument was set.
     */
    private var subjectId: String = ""
    /**
     * Running maximum used by preselectBar; it only grows and is not reset between loads.
     */
    var maxCardsInPhase: Float = 0f
    /**
     * Index of the highlighted bar; selectBar reads it to restore the old bar's colour before
     * moving the highlight.
     */
    var selectedBar: Int = 0
    private var _binding: FragmentPhasesReportBinding? = null

    /**
     * Non-null accessor that is valid only between onCreateView and onDestroyView; touching it
     * outside that window throws.
     */
    private val binding get() = _binding!!

    companion object {
        fun newInstance(subjectId: String): Fragment {
            val data = Bundle().apply {
                // This key must match the one read in onViewCreated, or the subject id arrives
                // empty.
                putString("subjec_id", subjectId)
            }
            return PhasesReportFragment().apply {
                arguments = data
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPhasesReportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held by the fragment.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        subjectId = arguments?.getString("subjec_id", "").orEmpty()
        doLoading()
        checkNotificationStatus()
    }

    private fun doLoading() {
        binding.progress.isVisible = true
        // restartLoader discards any earlier loader under this id, so each call builds a fresh
        // CardPhaseLoader through onCreateLoader. The progress indicator stays up until
        // onLoadFinished.
        loaderManager.restartLoader(R.id.activity_loader, null, this)
    }

    private fun checkNotificationStatus() {
        val notificationManagerCompat = NotificationManagerCompat.from(requireContext())

        if (notificationManagerCompat.areNotificationsEnabled()) {
            binding.notificationStatus.isGone = true
        } else {
            binding.notificationStatus.isVisible = true
            // A tap opens this app's page in the system settings, addressed by a package URI,
            // where notifications can be turned back on.
            binding.notificationStatus.setOnClickListener {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri: Uri = Uri.fromParts("package", activity?.packageName, null)
                intent.data = uri
                startActivity(intent)
            }
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<PhaseScreenData> {
        return CardPhaseLoader(requireContext(), subjectId)
    }

    override fun onLoadFinished(loader: Loader<PhaseScreenData>, data: PhaseScreenData) {
        binding.progress.isGone = true
        // With no values the progress indicator is hidden and the chart stays empty.
        if (data.values.isNotEmpty()) {
            activity?.runOnUiThread {
                setupPhaseBar(data)
            }
        }
    }

    private fun setupPhaseBar(data: PhaseScreenData) {
        sendAmplitudeEvent(data)

        // The bars are first drawn from fakeValues in the background colour. The real counts
        // replace them in the delayed block below, so the bars visibly change to the real heights.
        val valuesData: BarSet = BarSet(data.labels.toTypedArray(), data.fakeValues.toFloatArray())
        valuesData.setColor(resources.getColor(R.color.main_background))
        binding.chart.addData(valuesData)
        binding.chart.setXLabels(AxisRenderer.LabelPosition.OUTSIDE)
            .setYLabels(AxisRenderer.LabelPosition.NONE)
            .show()

        // Holds the indices 0 to n-1 so that inSequence animates every bar in order.
        val entryIndices = IntArray(data.values.size)
        for (i in data.values.indices) {
            entryIndices[i] = i
        }
        try {
            // Runs 50 ms later on a new Handler, after the placeholder chart has been shown. It
            // updates set 0 to the real values, recolours the bars and highlights the preselected
            // bar.
            Handler().postDelayed({
                binding.chart.updateValues(
                    0,
                    data.values.toFloatArray()
                )
                valuesData.setColor(resources.getColor(R.color.reports_bar_color))
                preselectBar(data.values)
                // If no phase after index 0 holds cards, selectedBar stays 0, so nothing is
                // highlighted and no message is shown.
                if (selectedBar > 0) {
                    valuesData.getEntry(selectedBar)
                        .setColor(ThemeUtil.getAttributeColor(context, R.attr.mainActionIconColor))
                    updateMessages(
                        selectedBar,
                        data.values,
                        data.labels,
                        data.phases
                    )
                }
                binding.chart.setXLabels(AxisRenderer.LabelPosition.OUTSIDE)
                    .setYLabels(AxisRenderer.LabelPosition.NONE)
                    .show(Animation().inSequence(0.6f, entryIndices).withEndAction {
                        try {
                            showTooltip(
                                data.values,
                                valuesData,
                                data.labels,
                                data.phases
                            )
                        } catch (e: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }

                    })
            }, 50)
            with(binding.monsterAnimation) {
                setAnimation(R.raw.phase_reports_monster)
                animate()
            }
            binding.chart.setOnEntryClickListener { _, entryIndex, _ ->
                selectBar(valuesData, entryIndex)
                updateMessages(entryIndex, data.values, data.labels, data.phases)
            }

        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun sendAmplitudeEvent(data: PhaseScreenData) {
        // The event is logged only when values at positions 3 or 4 are above zero and the
        // preference flag is still true. The flag is then set to false, so the event is sent at
        // most once.
        if (data.values[3] > 0 || data.values[4] > 0) {
            val isNewAppInstall =
                Preferences.SEND_OPEN_REPORTS.getValue(context) as Boolean
            if (isNewAppInstall) {
                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_open_reports), null, null)
                Preferences.SEND_OPEN_REPORTS.setValue(context, false)
            }
        }
    }

    override fun onLoaderReset(loader: Loader<PhaseScreenData>) {
        // nothing to do here
    }

    private fun updateMessages(
        entryIndex: Int,
        values: List<Float>,
        labels: List<String>,
        phases: List<PhaseEntity>?
    ) {
        val title: String
        val message: String
        val user: UserEntity? = UserManager.getInstance().user


        // Index 0 and the last index get their own texts. Every other index is a phase whose title
        // uses the label with its first character dropped. A negative count matches no branch and
        // leaves both texts empty.
        if (entryIndex == 0 && values[entryIndex] > 0) {
            title = getString(
                R.string.title_phase_report_storage_cards,
                values[entryIndex].toInt()
            )
            message = getString(R.string.msg_phase_report_storage_cards)

        } else if (entryIndex == 0 && values[entryIndex] == 0f) {
            title = getString(R.string.title_phase_report_zero_storage_cards)
            message = getString(R.string.msg_phase_report_zero_storage_cards)

        } else if (entryIndex == values.lastIndex && values[entryIndex] > 0) {
            title = getString(R.string.title_phase_report_learned_cards,
                values[entryIndex].toInt())
            message = getString(R.string.msg_phase_report_learned_cards)

        } else if (entryIndex == values.lastIndex && values[entryIndex] == 0f) {
            title = getString(R.string.title_phase_report_zero_learned_cards)
            message = getString(R.string.msg_phase_report_learned_cards)

        } else if (values[entryIndex] > 0) {
            title = getString(R.string.title_phase_report_cards_in_phase,
                user?.firstName, values[entryIndex].toInt(), labels[entryIndex].substring(1))
            message =
                if (entryIndex == 1) {
                    getString(R.string.msg_phase_report_cards_in_phase_one)
                } else {
                    requireContext().resources.getQuantityString(
                        R.plurals.msg_phase_report_cards_in_phase,
                        phases?.get(entryIndex)?.durationDays!!,
                        phases!![entryIndex].durationDays,
                    )
                }

        } else if (values[entryIndex] == 0f) {
            title = getString(R.string.title_phase_report_zero_cards_in_phase, labels[entryIndex].substring(1))
            message =
                if (entryIndex == 1) {
                    getString(R.string.msg_phase_report_cards_in_phase_one)
                } else {
                    requireContext().resources.getQuantityString(
                        R.plurals.msg_phase_report_cards_in_phase,
                        phases?.get(entryIndex)?.durationDays!!,
                        phases!![entryIndex].durationDays,
                    )
                }
        } else {
            title = ""
            message = ""
        }
        binding.phaseTitleMessage.text = title
        binding.phaseMessage.text = message
    }

    private fun selectBar(valuesData: BarSet, entryIndex: Int) {
        // Restores the normal colour on the previous bar, paints the new one, stores the index and
        // invalidates the chart so it redraws with the new colours.
        valuesData.getEntry(selectedBar)
            .setColor(requireContext().resources.getColor(R.color.reports_bar_color))
        valuesData.getEntry(entryIndex)
            .setColor(ThemeUtil.getAttributeColor(context, R.attr.mainActionIconColor))
        selectedBar = entryIndex
        binding.chart.invalidate()
    }

    private fun showTooltip(
        values: List<Float>,
        valuesData: BarSet,
        labels: List<String>,
        phases: List<PhaseEntity>?
    ) {
        // Adds one tooltip per bar, anchored to that bar's drawn area in set 0 and showing its
        // count. Tapping a tooltip behaves like tapping its bar.
        for (i in values.indices) {
            val tooltip = Tooltip(context, R.layout.phase_report_tooltip, R.id.cardsCountText)
            tooltip.setEnterAnimation(
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f)
            ).duration = 200
            tooltip.setExitAnimation(
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f)
            )
                .duration = 200

            tooltip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP)
            tooltip.setDimensions(
                Tools.fromDpToPx(30f).toInt(),
                Tools.fromDpToPx(45f).toInt()
            )
            tooltip.setMargins(
                0,
                0,
                0,
                Tools.fromDpToPx(8f).toInt()
            )

            tooltip.prepare(
                binding.chart.getEntriesArea(0)[i],
                values[i]
            )
            tooltip.setPadding(
                0,
                Tools.fromDpToPx(15f).toInt(), 0, 0
            )
            binding.chart.showTooltip(tooltip, true)
            tooltip.setOnClickListener {
                selectBar(valuesData, i)
                updateMessages(i, values, labels, phases)
            }

        }
    }

    private fun preselectBar(values: List<Float>) {
        // Skips index 0 and keeps the first index with the strictly largest count, so ties go to
        // the earlier phase. Example: [5, 2, 7, 7, 1] sets maxCardsInPhase to 7 and selectedBar to
        // 2.
        for (i in values.indices) {
            if (i > 0) {
                if (values[i] > maxCardsInPhase) {
                    maxCardsInPhase = values[i]
                    selectedBar = i
                }
            }
        }
    }
}
