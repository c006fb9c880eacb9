/*
 * Turns each action from the avatars view model into a side effect: back navigation through the
 * navigator delegate, or a message sent through the message manager. A theme change produces no
 * effect here.
 */
package de.obviza.ui.node.avatars

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.LearnCenterNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.avatars.AvatarsViewContract

internal suspend fun AvatarsNodeContentAction(
    action: AvatarsViewContract.Action,
    navigator: LearnCenterNavigatorDelegate,
    message: MessageManager,
) {
    when (action) {
        is AvatarsViewContract.Action.NavigateBack -> navigator.popBackFromAvatars()
        is AvatarsViewContract.Action.ShowMessage -> message.send(action.message)
        is AvatarsViewContract.Action.CurrentThemeChanged -> Unit
    }
}
