/*
 * Parcelable dictionary entry with a unique id, name and favourite flag.
 */
package de.obviza.shared.presentation.model.dictionary

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class DictionaryUi(
    val uniqueId: Long,
    val name: String,
    val isFavorite: Boolean,
) : Parcelable
