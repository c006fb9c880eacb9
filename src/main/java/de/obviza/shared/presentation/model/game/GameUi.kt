package de.obviza.shared.presentation.model.game

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Class representing data needed for game
 * @property info Game generic info
 * @property showAnswersNumber If true answers number should be visible on screen
 * @property showCorrectAnswers If true, it will show correct answers in different color after user
 * select any of answers
 * @property showAnswersInOneRow If true, all answers will be shown in one line. For small number
 * of option it will look like 2 or 3 type fill exercise with answers above the card
 * @property introSoundLink Link to intro sound
 * @property introText Intro text if any will be shown at the start of game
 * @property questions List of data needed for questions
 */
@Parcelize
class GameUi(
    val info: GameInfoUi,
    val showAnswersNumber: Boolean,
    val showCorrectAnswers: Boolean,
    val showAnswersInOneRow: Boolean,
    val replayTimeSeconds: Int,
    val maxDuration: Int,
    val introSoundLink: String?,
    val introText: String?,
    val questions: List<QuestionUi>,
) : Parcelable
