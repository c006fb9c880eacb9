/*
 * Parcelable subject choice holding an id, a separate serverId, an icon id and a title.
 */
package de.obviza.shared.presentation.model.input.select_subject

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class InputSubjectUi(
    val id: Long,
    val serverId: Long,
    val iconId: String,
    val title: String,
) : Parcelable
