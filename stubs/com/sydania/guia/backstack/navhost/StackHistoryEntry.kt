// Stand-in for the unserved Compose navigation library Guia (renamed com.sydania.guia): one visit
// of a NavHost stack, kept in the saved StackHistoryState.
package com.sydania.guia.backstack.navhost

import android.os.Parcelable
import com.sydania.guia.navhost.StackKey
import kotlinx.parcelize.Parcelize

@Parcelize
data class StackHistoryEntry(val stackKey: StackKey) : Parcelable
