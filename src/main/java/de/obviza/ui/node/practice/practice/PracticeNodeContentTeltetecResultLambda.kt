package de.obviza.ui.node.practice.practice

import de.obviza.shared.domain.model.practice.practice.bundle.TeltetecTrainingResultDataBundle
import de.obviza.shared.presentation.viewmodel.practice.practice.PracticeViewContract
import de.obviza.shared.presentation.viewmodel.practice.practice.PracticeViewModel

// The result bundle itself is not passed on; only the event is forwarded to the view model.
internal class PracticeNodeContentTeltetecResultLambda(
    private val viewModel: PracticeViewModel
) : (TeltetecTrainingResultDataBundle) -> Unit {

    /**
     * Whatever the bundle holds, the same data-free intent is sent, so two results in a row give
     * two identical intents.
     */
    override fun invoke(teltetecTrainingResultDataBundle: TeltetecTrainingResultDataBundle) {
        viewModel.obtainIntent(PracticeViewContract.Intent.HandleTeltetecPenTrainingResult)
    }
}
