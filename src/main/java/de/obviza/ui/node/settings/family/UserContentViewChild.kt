package de.obviza.ui.node.settings.family

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberDetailsModel

@JvmInline
internal value class UserContentViewChild(val params: Pair<FamilyMemberDetailsModel, FamilyMemberDetailsNode>) {

    @Composable
    operator fun invoke() = params.run {
        // The pair holds the model first and the node second; the last practice date is the line
        // under the name. The header is a single section exactly when the member has no subjects.
        this.component2().ChildAccount(
            childName = component1().name,
            childEmail = component1().lastPracticeDate,
            avatar = component1().avatar,
            isPremium = component1().isPremium,
            isSingleSection = component1().subjects.isEmpty()
        )
    }
}
