// Stand-in for the unserved Compose navigation library Guia (renamed com.sydania.guia): the key
// of a backstack entry; a key WithNode supplies the node that renders it.
package com.sydania.guia.core

import android.os.Parcelable

interface NavigationKey : Parcelable {

    interface WithNode<T : NavigationNode> : NavigationKey {
        fun navigationNode(): T
    }
}
