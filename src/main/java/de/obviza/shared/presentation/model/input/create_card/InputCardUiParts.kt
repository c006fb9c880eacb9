package de.obviza.shared.presentation.model.input.create_card

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// Parts of the screen models in this package; the models name them but read none of their members.

@Parcelize
class RichTextUi : Parcelable
