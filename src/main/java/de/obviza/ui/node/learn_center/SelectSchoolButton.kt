/*
 * Renders a primary button with the leaderboard-unlocked reminder's select-school text; each click
 * calls the onSelectSchoolClick callback fixed when the class is constructed.
 */
package de.obviza.ui.node.learn_center

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary

private class SelectSchoolButton(
    private val onSelectSchoolClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        ButtonPrimary(
            title = TextRes.LearnCenterDialogRemindLeaderboardUnlockedBtnSelectSchool,
            onClick = onSelectSchoolClick
        )
    }
}
