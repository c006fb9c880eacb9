/*
 * Parcelable models for a user's level progress and for each XP level's number, title and XP.
 */
package de.obviza.shared.presentation.model.achievements

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class UserXPUi(
    val level: Int,
    val nextLevel: Int,
    val levelPercent: Float,
    val nextLevelXPUi: NextLevelXPUi?,
) : Parcelable

/**
 * Holds current XP against the total needed for the next level.
 */
@Parcelize
class NextLevelXPUi(
    val currentXP: Int,
    val totalNeededXP: Int,
) : Parcelable

@Parcelize
class XPLevelUi(
    val level: Int,
    val title: String,
    val xp: Int,
) : Parcelable
