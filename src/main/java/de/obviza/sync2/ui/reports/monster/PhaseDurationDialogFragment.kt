/*
 * Dialog that lists phase durations read from the content database, one item view per phase.
 * onCreateView inflates the binding and styles the dialog window. onViewCreated wires the close
 * button and builds the table. getCurrentPhases removes duplicates and extracts the durations that
 * showPhaseTable turns into rows.
 */
package de.obviza.sync2.ui.reports.monster

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment

import de.obviza.freeversion.beta.R
import de.obviza.freeversion.beta.databinding.FragmentPhaseDurationDialogBinding
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.db.content.entity.PhaseEntity
import de.obviza.sync2.ui.preferences.PhaseDurationItemView_

class PhaseDurationDialogFragment : DialogFragment() {

    lateinit var binding: FragmentPhaseDurationDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPhaseDurationDialogBinding.inflate(LayoutInflater.from(context))
        // A window feature has to be requested before content is added to the window, so this runs
        // while the view is still being created.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        isCancelable = true
        dialog!!.window!!.setBackgroundDrawableResource(R.drawable.background_rate_dialog)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.closeButton.setOnClickListener { dialog?.dismiss() }

        showPhaseTable()
    }

    /**
     * Duplicates are removed with contains, which relies on PhaseEntity equality. First-seen order
     * is kept, and the durations come back in that order.
     */
    private fun getCurrentPhases(): IntArray {
        val allPhases = ContentDAOFactory.getPhaseDAO().allPhases.toTypedArray()
        val uniquePhases = mutableListOf<PhaseEntity>()

        allPhases.forEach { phase: PhaseEntity ->
            if (!uniquePhases.contains(phase)) {
                uniquePhases.add(phase)
            }
        }
        val result = IntArray(uniquePhases.size)
        for (i in 0 until uniquePhases.size) {
            result[i] = uniquePhases[i].durationDays
        }

        return result
    }

    private fun showPhaseTable() {
        // Clearing first means repeated calls do not stack rows.
        binding.phaseContainer.removeAllViews()
        val phases = getCurrentPhases()

        // The first and last durations are skipped. With five durations, rows are built for
        // indices 1, 2 and 3; with two or fewer, none are built.
        for (i in 1 until phases.size - 1) {
            val itemView =
                PhaseDurationItemView_.build(activity)
            itemView.bind(i, phases[i].toLong())
            binding.phaseContainer.addView(itemView)
        }
    }

}
