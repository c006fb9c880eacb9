/*
 * Wraps a message in a ShowMessage action and passes it to the leaderboard view model, which sends
 * it to the UI.
 */
package de.obviza.shared.presentation.viewmodel.leaderboard

import de.obviza.shared.domain.model.message.MessageInfo

internal class ClickShareDialogMessageEmitter(private val viewModel: LeaderboardViewModel) {

    suspend fun emit(info: MessageInfo) {
        viewModel.emitAction(LeaderboardViewContract.Action.ShowMessage(info))
    }
}
