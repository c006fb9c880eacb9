/*
 * Passes a family-member-invite result between navigation nodes through the coordinator's
 * nodeResultManager under a private key. setFamilyMemberInviteResult stores a bundle on a
 * QCoordinator, and handleFamilyMemberInviteResult, a composable taking the delegate as a
 * parameter, collects that key while in composition, runs action on each bundle and clears the key
 * afterwards.
 */
package de.obviza.ui.navigation.extension

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberInviteResultDataBundle
import de.obviza.shared.presentation.navigation.delegate.FamilyNavigatorDelegate
import de.obviza.ui.navigation.ExternalCoordinatorWrapper
import de.obviza.ui.navigation.QCoordinator
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

private const val familyMemberInviteResultKey = "family_members_list"

@Composable
internal fun handleFamilyMemberInviteResult(
    delegate: FamilyNavigatorDelegate,
    action: (FamilyMemberInviteResultDataBundle) -> Unit,
) {
    // Fails with IllegalArgumentException for any delegate that does not wrap a coordinator.
    require(delegate is ExternalCoordinatorWrapper)
    val coordinator = delegate.coordinator

    val coroutineScope = rememberCoroutineScope()

    val coroutineJob = remember { Job() }

    // Keyed on Unit, so collection starts once when the composable enters composition and is not
    // restarted when action changes.
    DisposableEffect(Unit) {
        coroutineScope.launch(coroutineJob) {
            coordinator.nodeResultManager.resultFlow(
                familyMemberInviteResultKey
            )
                .collect {
                    action(it as FamilyMemberInviteResultDataBundle)
                    // Clearing runs only after action returns, so a throwing action leaves the
                    // result stored.
                    coordinator.nodeResultManager.clearResult(familyMemberInviteResultKey)
                }
        }

        onDispose { coroutineJob.cancelChildren() }
    }
}

internal fun QCoordinator.setFamilyMemberInviteResult(
    bundle: FamilyMemberInviteResultDataBundle,
) {
    // Must use the same key that handleFamilyMemberInviteResult collects, or the result is never
    // delivered.
    nodeResultManager.setResult(familyMemberInviteResultKey, bundle)
}
