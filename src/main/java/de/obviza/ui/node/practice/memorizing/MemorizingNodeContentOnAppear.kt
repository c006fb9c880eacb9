/*
 * Starts loading memorizing data by sending one LoadAllData intent built from node properties.
 */
package de.obviza.ui.node.practice.memorizing

import de.obviza.shared.presentation.viewmodel.practice.memorize.MemorizingViewContract
import de.obviza.shared.presentation.viewmodel.practice.memorize.MemorizingViewModel

/**
 * As a MemorizingNode extension, it reads selectedCards, practiceType, subjectId and
 * learningDirection from the node each time it is called.
 */
public fun MemorizingNode.loadAllData(viewModel: MemorizingViewModel) {
    viewModel.obtainIntent(
        MemorizingViewContract.Intent.LoadAllData(
            selectedCards,
            practiceType,
            subjectId,
            learningDirection
        )
    )
}
