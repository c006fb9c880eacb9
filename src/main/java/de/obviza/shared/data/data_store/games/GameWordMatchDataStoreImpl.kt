/*
 * Runs a timed word-matching game: each loaded card becomes two linked word cards, shown in
 * shuffled pages of 16 through a state flow, while a countdown drives a second progress flow.
 * loadGameState must run first; it fills the word list and the match map and starts the timer,
 * which ends the game when it reaches zero. preselectWord with matchSelectedWord, or
 * invertWordSelection alone, pair cards through compareWords. That method counts correct pairs for
 * tryLoadNextPage and finishGame. All mutable fields are shared across these calls until
 * clearGameState cancels the timers and resets them.
 */
package de.obviza.shared.data.data_store.games

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.game.GameScoreBoardDataManager
import de.obviza.shared.data.data_manager.game.GameWordMatchDataManager
import de.obviza.shared.data.mapper.games.GameLoadingStateModelMapper
import de.obviza.shared.data.mapper.games.GameWordMatchWordCardModelMapper
import de.obviza.shared.domain.data_store.games.GameWordMatchDataStore
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.enums.WordMatchGameMode
import de.obviza.shared.domain.model.games.true_false.GameLoadingStateModel
import de.obviza.shared.domain.model.games.true_false.GameWordMatchProgressStateModel
import de.obviza.shared.domain.model.games.true_false.GameWordMatchStateModel
import de.obviza.shared.domain.model.games.true_false.GameWordMatchWordCardModel
import de.obviza.shared.domain.model.games.true_false.WordState
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.shareIn

class GameWordMatchDataStoreImpl(
    private val gameLoadingStateModelMapper: GameLoadingStateModelMapper,
    private val gameWordMatchDataManager: GameWordMatchDataManager,
    private val scoreBoardDataManager: GameScoreBoardDataManager,
    private val dateTimeManager: DateTimeManager,
    private val gameWordMatchWordCardModelMapper: GameWordMatchWordCardModelMapper,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    dispatcherProvider: DispatcherProvider,
) : GameWordMatchDataStore {

    companion object {
        // the time period in which the Progress will be updated (in millis)
        private const val TIMER_STEP_MILLIS = 100L

        // the time period in which the game will be started (in millis)
        private const val GAME_START_COUNT_DOWN_DURATION = 3000L

        // total duration for the game in millis, which is 3 minutes
        private const val GAME_DURATION_IN_MILLIS = 3 * 60 * 1000L

        /**
         * Sixteen words hold eight pairs, which is why tryLoadNextPage checks for multiples of 8
         * correct answers.
         */
        private const val GAME_PAGE_SIZE = 16
    }

    /**
     * Both countdown flows are shared in this scope, so cancelling its children in clearGameState
     * stops every running timer.
     */
    private val timeScope: CoroutineScope = CoroutineScope(dispatcherProvider.io)

    /**
     * Stays null until the first page is emitted and again after clearGameState;
     * collectGameStateFlow filters out the nulls, so collectors see nothing in those periods.
     */
    private val gameStateFlow = MutableStateFlow<GameWordMatchStateModel?>(null)
    /**
     * Starts at the full game duration with a fraction of 1f, so the timer shows the whole time
     * before the countdown begins.
     */
    private val progressStateFlow = MutableStateFlow(
        GameWordMatchProgressStateModel(
            TextRes.Raw(
                dateTimeManager.getFormattedDate(
                    pattern = "mm:ss",
                    timeInMillis = GAME_DURATION_IN_MILLIS,
                )
            ),
            1f,
        )
    )

    /**
     * Holds both sides of each card in card order, question then answer, so its size is twice the
     * card count.
     */
    private var wordsList: List<GameWordMatchWordCardModel> = emptyList()
    /**
     * Maps each wordId to its partner in both directions; correct matches remove both entries, so
     * a missing entry marks a card already matched.
     */
    private var wordsMatchMap: MutableMap<String, String> = mutableMapOf()
    /**
     * The first card of a pending pair, stored with the SELECTED state; compareWords clears it
     * after every comparison.
     */
    private var preselectedWord: GameWordMatchWordCardModel? = null
    /**
     * Cards marked WRONG in the last comparison, kept so the next selection can reset them to
     * NONE.
     */
    private var failedMatches: MutableSet<GameWordMatchWordCardModel> = mutableSetOf()
    /**
     * Number of correct pairs so far, compared with 8 and with half of wordsList in
     * tryLoadNextPage.
     */
    private var answersCount = 0
    /**
     * Offset into wordsList, advanced in steps of GAME_PAGE_SIZE rather than by one page number.
     */
    private var pageIndex = 0
    /**
     * Read on every tick by progressFlow; while true the countdown keeps ticking without counting
     * down.
     */
    private var pauseTimers = false

    override suspend fun collectGameStateFlow(): Flow<GameWordMatchStateModel> {
        return gameStateFlow.filterNotNull()
    }

    /**
     * The shared flow never completes, so emitAll keeps this call suspended until its coroutine is
     * cancelled, and callers must not wait for it to return.
     */
    override suspend fun loadGameState(subjectId: String, isNormalMode: Boolean): Result<Unit> =
        runCatching {
            // For example, three cards give six words in the order q0, a0, q1, a1, q2, a2, with
            // each question mapped to its answer.
            wordsList = gameWordMatchDataManager.getCardsForGame(subjectId, isNormalMode)
                .flatMapIndexed { index, card ->
                    val primaryModel = gameWordMatchWordCardModelMapper.toModel(
                        index = index,
                        entity = card,
                        isQuestion = true,
                    )
                    val secondaryModel = gameWordMatchWordCardModelMapper.toModel(
                        index = index,
                        entity = card,
                        isQuestion = false,
                    )

                    // add both sides of the card to the words list for the Game State
                    // and link them to each other in the Matching Map
                    wordsMatchMap[primaryModel.wordId] = secondaryModel.wordId
                    // Linking both ways lets the player pick either side of a pair first.
                    wordsMatchMap[secondaryModel.wordId] = primaryModel.wordId

                    // Keeping each pair next to each other means a page of 16 taken from an even
                    // offset always holds whole pairs before it is shuffled.
                    listOf(primaryModel, secondaryModel)
                }

            val gameMode = if (isNormalMode) {
                WordMatchGameMode.NORMAL
            } else {
                WordMatchGameMode.EXPLORE
            }
            // The event is sent once per load, before the first page is shown.
            analyticsManager.sendEvent(
                amplitudeEventProvider.getGamePlayedEvent(
                    game = GameType.WORD_MATCH.value,
                    matchGameMode = gameMode.value,
                )
            )

            // the first page holds up to 16 word cards
            emitGameState(
                GameWordMatchStateModel(
                    words = wordsList.subList(pageIndex, GAME_PAGE_SIZE.coerceAtMost(wordsList.size)).shuffled(),
                    pageTitle = getPageTitle(),
                    hasFinished = false,
                )
            )

            // start the Game by the countdown progress for the given duration
            val sharedProgress = progressFlow(
                step = TIMER_STEP_MILLIS,
                duration = GAME_DURATION_IN_MILLIS,
                initialDelay = GAME_START_COUNT_DOWN_DURATION / 6,
            ).map {
                // The fraction is turned back into remaining time, e.g. 0.5 shows 90000 ms, after
                // a start delay of 3000 / 6 = 500 ms.
                GameWordMatchProgressStateModel(
                    TextRes.Raw(
                        dateTimeManager.getFormattedDate(
                            pattern = "mm:ss",
                            timeInMillis = (GAME_DURATION_IN_MILLIS * it).toLong(),
                        )
                    ),
                    it,
                )
            }.onCompletion {
                // A null cause means the countdown reached zero on its own; cancellation through
                // clearGameState passes a cause, so no score is stored then.
                if (it == null) {
                    finishGame()
                }
            }.shareIn(timeScope, SharingStarted.WhileSubscribed())

            progressStateFlow.emitAll(sharedProgress)
        }

    /**
     * Expected to be called after a match; it finishes the game or moves to the next page.
     */
    override suspend fun tryLoadNextPage(): Result<Unit> = runCatching {
        // With no correct pair yet there is nothing to check.
        if (answersCount == 0) return@runCatching
        // the round comes to end
        val halfWordsCount = wordsList.size / 2
        // Example with 20 cards (40 words, half 20): at 8 answers the page starts at 16, at 16
        // answers at 32 with four pairs, and at 20 answers the second test hits zero and the game
        // ends.
        if (answersCount % 8 == 0 || answersCount.minus(halfWordsCount) == 0) {
            if (answersCount == halfWordsCount) {
                // the game comes to end
                finishGame()
            } else {
                // load the next page, if exists
                pageIndex += GAME_PAGE_SIZE
                // The page end is clamped to the list size, so the last page may hold fewer than
                // 16 words.
                emitGameState(
                    GameWordMatchStateModel(
                        words = wordsList.subList(
                            pageIndex,
                            (pageIndex + GAME_PAGE_SIZE).coerceAtMost(wordsList.size),
                        ).shuffled(),
                        pageTitle = getPageTitle(),
                        hasFinished = false,
                    )
                )
            }
        }
    }

    /**
     * Needs a card chosen through preselectWord first; otherwise error throws and runCatching
     * returns a failed Result.
     */
    override suspend fun matchSelectedWord(secondWord: GameWordMatchWordCardModel): Result<Unit> = runCatching {
        val tempWords = gameStateFlow.value?.words?.toMutableList() ?: return@runCatching
        val firstWord = preselectedWord
            ?: error("first word was not selected. nothing to match on")
        compareWords(tempWords, firstWord, secondWord)
        // Reading the state again keeps its title and finished flag while swapping in the updated
        // words.
        gameStateFlow.value?.let { emitGameState(it.copy(words = tempWords)) }
    }

    /**
     * Vanished cards are ignored, and nothing changes before a game state exists.
     */
    override suspend fun preselectWord(word: GameWordMatchWordCardModel): Result<Unit> =
        runCatching {
            val gameState = gameStateFlow.value
            if (gameState != null && word.state != WordState.VANISHED) {
                val tempWords = gameState.words.toMutableList()
                val currentSelectedWord = preselectedWord
                var currentSelectedIndex = -1
                // Both indexes are searched only on the current page, so they stay -1 for a card
                // that is not shown there.
                var newSelectedIndex = -1
                tempWords.forEachIndexed { index, wordCardModel ->
                    if (currentSelectedWord?.wordId == wordCardModel.wordId) {
                        currentSelectedIndex = index
                    }
                    if (word.wordId == wordCardModel.wordId) {
                        newSelectedIndex = index
                    }
                }
                // deselect the previous selected word
                if (currentSelectedWord != null && currentSelectedWord.wordId != word.wordId) {
                    // Picking the same card again skips this reset, and the card is simply marked
                    // SELECTED again.
                    tempWords[currentSelectedIndex] =
                        currentSelectedWord.copy(state = WordState.NONE)
                }

                // clean out failed preselections
                clearFailedWordMatches(tempWords)

                preselectedWord = word.copy(state = WordState.SELECTED)
                tempWords[newSelectedIndex] = preselectedWord ?: return@runCatching

                gameStateFlow.value?.let { emitGameState(it.copy(words = tempWords)) }
            }
        }

    /**
     * Being a state flow, new collectors receive the latest time and fraction at once.
     */
    override suspend fun collectProgressFlow(): Flow<GameWordMatchProgressStateModel> {
        return progressStateFlow
    }

    /**
     * Handles a single tap: with no pending card the word becomes selected, otherwise it is
     * compared with the pending card, and tapping the same card twice deselects it.
     */
    override suspend fun invertWordSelection(word: GameWordMatchWordCardModel): Result<Unit> =
        runCatching {
            val gameState = gameStateFlow.value
            if (gameState != null && word.state != WordState.VANISHED) {
                val tempWords = gameState.words.toMutableList()
                val currentSelectedWord = preselectedWord
                clearFailedWordMatches(tempWords)

                if (currentSelectedWord == null) {
                    // mark new word as selected
                    preselectedWord = word.copy(state = WordState.SELECTED)
                    tempWords[tempWords.indexOfFirst {
                        it.wordId == word.wordId
                    }] = preselectedWord ?: return@runCatching
                } else {
                    compareWords(tempWords, currentSelectedWord, word)
                }

                gameStateFlow.value?.let { emitGameState(it.copy(words = tempWords)) }
            }
        }

    /**
     * A 3000 ms countdown in 100 ms steps gives 31 values: 1f, then 30 decrements down to 0. Each
     * call builds a new flow that starts sharing on its first subscriber.
     */
    override suspend fun getLoadingStateFlow(): Flow<GameLoadingStateModel> {
        return progressFlow(
            initialDelay = 0L,
            step = TIMER_STEP_MILLIS,
            duration = GAME_START_COUNT_DOWN_DURATION,
        ).map {
            gameLoadingStateModelMapper.toModel(it)
        }.shareIn(timeScope, SharingStarted.WhileSubscribed())
    }

    /**
     * Only sets the flag; the running countdowns react on their next tick.
     */
    override suspend fun pauseGame(): Result<Unit> = runCatching {
        pauseTimers = true
    }

    override suspend fun resumeGame(): Result<Unit> = runCatching {
        pauseTimers = false
    }

    /**
     * Being a state flow, assigning a value equal to the current one produces no new emission.
     */
    private fun emitGameState(state: GameWordMatchStateModel) {
        gameStateFlow.value = state
    }

    /**
     * Rounds the page count up, e.g. 40 words give (40 + 15) / 16 = 3 pages, and pageIndex 16
     * gives the title "2/3".
     */
    private fun getPageTitle(): TextRes {
        val totalPages = (wordsList.size + GAME_PAGE_SIZE - 1) / GAME_PAGE_SIZE
        return TextRes.Raw("${pageIndex / GAME_PAGE_SIZE + 1}/$totalPages")
    }

    override suspend fun clearGameState(): Result<Unit> = runCatching {
        // Cancelling gives the countdown a non-null completion cause, so finishGame is not run.
        timeScope.coroutineContext.cancelChildren()

        gameStateFlow.value = null
        // Restores the full-duration timer so the next game starts from the same display as a
        // fresh instance.
        progressStateFlow.value = GameWordMatchProgressStateModel(
            TextRes.Raw(
                dateTimeManager.getFormattedDate(
                    pattern = "mm:ss",
                    timeInMillis = GAME_DURATION_IN_MILLIS,
                )
            ),
            1f,
        )
        wordsList = emptyList()
        wordsMatchMap = mutableMapOf()
        preselectedWord = null
        failedMatches = mutableSetOf()
        answersCount = 0
        pageIndex = 0
        pauseTimers = false
    }

    private suspend fun finishGame() {
        // The progress is the remaining fraction, so this value is the remaining time in millis,
        // e.g. 0.25 gives 45000.
        val currentProgress = (progressStateFlow.value.progress * GAME_DURATION_IN_MILLIS).toInt()
        // The score is the elapsed time: 180000 - 45000 = 135000, and 180000 when the timer runs
        // out.
        val score = GAME_DURATION_IN_MILLIS.toInt() - currentProgress
        scoreBoardDataManager.storeRecord(GameType.WORD_MATCH, score)

        gameStateFlow.value?.let {
            emitGameState(it.copy(hasFinished = true))
        }
    }

    /**
     * Writes the result of comparing two cards into newWords and always clears the pending
     * selection.
     */
    private fun compareWords(
        newWords: MutableList<GameWordMatchWordCardModel>,
        firstWord: GameWordMatchWordCardModel,
        secondWord: GameWordMatchWordCardModel,
    ) {
        val firstSelectedMatch = wordsMatchMap[firstWord.wordId]
        val secondSelectedMatch = wordsMatchMap[secondWord.wordId]
        var firstSelectedIndex = -1
        var secondSelectedIndex = -1
        newWords.forEachIndexed { index, wordCardModel ->
            if (firstWord.wordId == wordCardModel.wordId) {
                firstSelectedIndex = index
            }
            if (secondWord.wordId == wordCardModel.wordId) {
                secondSelectedIndex = index
            }
        }
        // The same card chosen twice: both indexes are equal, and the card returns to NONE.
        if (firstWord.wordId == secondWord.wordId) {
            newWords[firstSelectedIndex] = firstWord.copy(state = WordState.NONE)
            newWords[secondSelectedIndex] = secondWord.copy(state = WordState.NONE)
        } else {
            when {
                // The first card has no partner left, so only the second card is reset.
                firstSelectedMatch == null -> {
                    newWords[secondSelectedIndex] = secondWord.copy(state = WordState.NONE)
                }

                secondSelectedMatch == null -> {
                    newWords[firstSelectedIndex] = firstWord.copy(state = WordState.NONE)
                }

                // A pair is correct only when each card maps to the other, e.g. q3 to a3 and a3 to
                // q3.
                secondSelectedMatch == firstWord.wordId && firstSelectedMatch == secondWord.wordId -> {
                    // the card is correct
                    answersCount++
                    newWords[firstSelectedIndex] = firstWord.copy(state = WordState.VANISHED)
                    newWords[secondSelectedIndex] = secondWord.copy(state = WordState.VANISHED)
                    // Removing the entries makes later comparisons with these cards fall into the
                    // null cases above.
                    wordsMatchMap.remove(firstWord.wordId)
                    wordsMatchMap.remove(secondWord.wordId)
                }

                else -> {
                    // the second card was chosen wrongly
                    val firstWrong = firstWord.copy(state = WordState.WRONG)
                    val secondWrong = secondWord.copy(state = WordState.WRONG)
                    newWords[firstSelectedIndex] = firstWrong
                    newWords[secondSelectedIndex] = secondWrong
                    failedMatches.add(firstWrong)
                    failedMatches.add(secondWrong)
                }
            }
        }
        preselectedWord = null
    }

    /**
     * Cards no longer on the current page are skipped, and the set is emptied in every case.
     */
    private fun clearFailedWordMatches(newWords: MutableList<GameWordMatchWordCardModel>) {
        failedMatches.forEach { wrongWord ->
            newWords.indexOfFirst { it.wordId == wrongWord.wordId }
                .takeIf { it >= 0 }
                ?.let {
                    newWords[it] = wrongWord.copy(state = WordState.NONE)
                }
        }
        failedMatches.clear()
    }

    /**
     * Produces a Flow that emits the remaining share of [duration] as a fraction from 1 down to 0,
     * every [step] millis, starting after [initialDelay]
     * */
    private fun progressFlow(
        step: Long = TIMER_STEP_MILLIS,
        duration: Long,
        initialDelay: Long = 0L,
    ): Flow<Float> = flow {
        // With 180000 ms and 100 ms steps this yields 1f and then 1800 decrements down to 0.
        var currentProgress = duration
        delay(initialDelay)
        // The first 1f is skipped when the timer starts while paused.
        if (!pauseTimers) {
            emit(1f)
        }
        while (currentProgress > 0) {
            if (!pauseTimers) {
                currentProgress -= step
                emit(currentProgress.toFloat() / duration)
            }
            // The delay runs even while paused, so a paused countdown checks the flag again every
            // step.
            delay(step)
        }
    }
}
