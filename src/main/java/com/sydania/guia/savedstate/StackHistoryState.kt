package com.sydania.guia.savedstate

import android.os.Parcelable
import com.sydania.guia.backstack.navhost.StackHistoryEntry
import kotlinx.parcelize.Parcelize

/**
 * Saved state holding a stack history.
 *
 * @property entries History of [StackHistoryEntry]
 */
@Parcelize
data class StackHistoryState(
    val entries: List<StackHistoryEntry>,
) : Parcelable
