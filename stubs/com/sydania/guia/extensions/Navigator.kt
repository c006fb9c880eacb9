// Stand-in for the unserved Compose navigation library Guia (renamed com.sydania.guia): the
// backstack operations on a Navigator.
package com.sydania.guia.extensions

import com.sydania.guia.core.BackstackEntry
import com.sydania.guia.core.NavigationKey
import com.sydania.guia.core.Navigator

fun Navigator.push(navigationKey: NavigationKey) =
    setBackstack(backstack + BackstackEntry(navigationKey))

fun Navigator.replaceLast(navigationKey: NavigationKey) =
    setBackstack(backstack.dropLast(1) + BackstackEntry(navigationKey))

fun Navigator.setRoot(navigationKey: NavigationKey) =
    setBackstack(listOf(BackstackEntry(navigationKey)))

fun Navigator.popToRoot() = setBackstack(backstack.take(1))
