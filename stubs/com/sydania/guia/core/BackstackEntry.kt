// Stand-in for the unserved Compose navigation library Guia (renamed com.sydania.guia): one entry
// of a Navigator's backstack with its own id (saved-state key) and view-model store.
package com.sydania.guia.core

import android.os.Parcelable
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.util.UUID

@Parcelize
class BackstackEntry(
    val navigationKey: NavigationKey,
    val id: String = UUID.randomUUID().toString(),
) : ViewModelStoreOwner, Parcelable {

    @IgnoredOnParcel
    override val viewModelStore: ViewModelStore = ViewModelStore()
}
