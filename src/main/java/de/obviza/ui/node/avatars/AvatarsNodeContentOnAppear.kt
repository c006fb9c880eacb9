/*
 * Starts the initial load by sending the LoadAllData intent to the avatars view model.
 */
package de.obviza.ui.node.avatars

import de.obviza.shared.presentation.viewmodel.avatars.AvatarsViewContract
import de.obviza.shared.presentation.viewmodel.avatars.AvatarsViewModel

internal suspend fun AvatarsNodeContentOnAppear(viewModel: AvatarsViewModel) {
    viewModel.obtainIntent(AvatarsViewContract.Intent.LoadAllData)
}
