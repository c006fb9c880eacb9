package de.obviza.shared.presentation.model.game

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// Parts of the screen models in this package; the models name them but read none of their members.

@Parcelize
class GameInfoUi : Parcelable

@Parcelize
class QuestionUi : Parcelable
