/*
 * Runs a timed true/false quiz. loadGameState fetches the cards, pairs each question with its own
 * answer or another card's answer at random, emits the first state and then feeds a 30-second
 * countdown into progressState. User answers pass through a throttle into compareUserAnswer, which
 * scores with a streak multiplier, advances cardIndex and emits the next state. The mutable fields
 * cards, cardIndex, answersInRow, nextQuestionReward and gameScore are shared by these calls.
 * clearGameState resets them after cancelling every timer coroutine in timeScope.
 */
package de.obviza.shared.data.data_store.games

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.game.GameScoreBoardDataManager
import de.obviza.shared.data.data_manager.game.GameTrueFalseDataManager
import de.obviza.shared.data.mapper.games.GameLoadingStateModelMapper
import de.obviza.shared.data.util.SharedHtmlSourceCreator
import de.obviza.shared.domain.data_store.games.GameTrueFalseDataStore
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.games.true_false.GameLoadingStateModel
import de.obviza.shared.domain.model.games.true_false.GameTrueFalseCardModel
import de.obviza.shared.domain.model.games.true_false.GameTrueFalseStateModel
import de.obviza.shared.domain.res.TextRes
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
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
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class GameTrueFalseDataStoreImpl(
    private val gameTrueFalseDataManager: GameTrueFalseDataManager,
    private val sharedHtmlSourceCreator: SharedHtmlSourceCreator,
    private val resourcesManager: ResourcesManager,
    private val scoreBoardDataManager: GameScoreBoardDataManager,
    private val gameLoadingStateModelMapper: GameLoadingStateModelMapper,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    dispatcherProvider: DispatcherProvider,
) : GameTrueFalseDataStore {

    companion object {
        /**
         * With the default 100 ms period, the loading countdown emits 1f and then 30 decreasing
         * ticks.
         */
        private const val GAME_START_COUNT_DOWN_DURATION = 3000L
        /**
         * With a 100 ms period this gives 300 decrement ticks after the 500 ms initial delay.
         */
        private const val GAME_DURATION_IN_MILLIS = 30000L
        private const val DEFAULT_POINTS_PER_QUESTION = 10
        /**
         * Every third consecutive correct answer doubles the reward for the answers that follow
         * it.
         */
        private const val MIN_STREAK_CARDS_COUNT = 3
        private const val POINTS_DEFAULT_MULTIPLIER = 2
    }

    /**
     * Hosts the shared progress flows, so cancelChildren in clearGameState stops every running
     * countdown at once.
     */
    private val timeScope = CoroutineScope(dispatcherProvider.io)
    private val gameState = MutableStateFlow<GameTrueFalseStateModel?>(null)
    private val progressState = MutableStateFlow(1f)

    private var cards: List<GameTrueFalseCardModel> = listOf()
    private var cardIndex = 0
    private var answersInRow = 0
    private var nextQuestionReward = DEFAULT_POINTS_PER_QUESTION
    private var gameScore = 0
    /**
     * progressFlow reads this on each tick; while it is true, progress neither drops nor emits.
     */
    internal var pauseTimers: Boolean = false

    /**
     * A call made while the previous comparison or its 250 ms delay is still active is dropped,
     * not queued.
     */
    private val compareUserAnswerThrottled = throttle<Boolean>(250L) { isCorrect -> compareUserAnswer(isCorrect) }

    override suspend fun collectGameState(): Flow<GameTrueFalseStateModel> =
        gameState.filterNotNull()

    /**
     * Each call builds a new countdown, shared in timeScope and started only while it has
     * subscribers.
     */
    override suspend fun getLoadingStateFlow(): Flow<GameLoadingStateModel> {
        return progressFlow(duration = GAME_START_COUNT_DOWN_DURATION)
            .map { progress -> gameLoadingStateModelMapper.toModel(progress) }
            .shareIn(timeScope, SharingStarted.WhileSubscribed())
    }

    /**
     * If the card list is empty, first() throws and runCatching returns a failure before any state
     * is emitted.
     */
    override suspend fun loadGameState(subjectId: String): Result<Unit> = runCatching {
        val cardsForGame = gameTrueFalseDataManager.getCardsForGame(subjectId)
        val gameCards = cardsForGame.mapIndexed { i, card ->
            val isAnswerCorrect = Random.nextBoolean()
            val answer = if (isAnswerCorrect)
                card.plainAnswer
            else {
                // randomIndexIn leaves out index i, so a false answer comes from a different card.
                // This needs at least two cards; with one card, random() on the empty set throws.
                cardsForGame[randomIndexIn(cardsForGame.indices, i)]
                    .plainAnswer
            }

            GameTrueFalseCardModel(
                card.id,
                TextRes.Raw(card.plainQuestion),
                TextRes.Raw(answer),
                isAnswerCorrect,
            )
        }

        val initialState = gameCards.first()
        cards = gameCards

        // The title is built from the current gameScore, which is 0 after clearGameState.
        val subjectScoreTitle = resourcesManager.getString(TextRes.GameTrueFalseScoreTitle(gameScore.toString()))

        // Event Amplitude
        analyticsManager.sendEvent(
            amplitudeEventProvider.getGamePlayedEvent(GameType.TRUE_FALSE.value)
        )

        val subjectLabelDimensions = sharedHtmlSourceCreator.fromHtml(subjectScoreTitle)

        emitGameState(
            GameTrueFalseStateModel(
                initialState,
                subjectLabelDimensions,
                null, null, null, false
            )
        )

        // emitAll forwards each countdown tick into progressState while this call suspends
        // collecting it.
        progressState.emitAll(
            progressFlow(period = 100L, duration = GAME_DURATION_IN_MILLIS, initialDelay = 500L)
                .onCompletion { cause ->
                    if (cause != null) return@onCompletion
                    // Normal completion means time ran out, so the score is saved here as well as
                    // on the last answer.
                    scoreBoardDataManager.storeRecord(GameType.TRUE_FALSE, gameScore)
                    gameState.value?.let { model -> emitGameState(model.copy(hasFinished = true)) }
                }
                .shareIn(timeScope, SharingStarted.WhileSubscribed())
        )
    }

    override suspend fun clearGameState(): Result<Unit> = runCatching {
        // Timers are cancelled before the reset so that a countdown still running cannot store a
        // record or set hasFinished on the cleared state.
        timeScope.coroutineContext.cancelChildren()

        gameState.value = null
        progressState.value = 1f
        cards = listOf()
        cardIndex = 0
        answersInRow = 0
        nextQuestionReward = DEFAULT_POINTS_PER_QUESTION
        gameScore = 0
        pauseTimers = false
    }

    override suspend fun pauseGame(): Result<Unit> = runCatching {
        pauseTimers = true
    }

    override suspend fun resumeGame(): Result<Unit> = runCatching {
        pauseTimers = false
    }

    /**
     * For example, range 0..3 with exclude 1 picks from {0, 2, 3}.
     */
    private fun randomIndexIn(range: IntRange, exclude: Int): Int {
        val indices = range.toMutableSet()
        indices.remove(exclude)
        return indices.random()
    }


    override suspend fun collectProgress(): Flow<Float> = progressState

    override suspend fun setUserAnswer(isCorrect: Boolean): Result<Unit> = runCatching {
        compareUserAnswerThrottled(isCorrect)
    }

    /**
     * isCorrect is the user's verdict on the shown answer, and the answer counts as right when it
     * equals the card's isCorrect flag.
     */
    private suspend fun compareUserAnswer(isCorrect: Boolean) {
        val currentState = gameState.value ?: return
        val isFinished: Boolean
        val isAnswerCorrect = currentState.card.isCorrect == isCorrect

        val reward = getReward(isAnswerCorrect)

        val rewardLabel = if (reward > 0) TextRes.Raw("+$reward") else null
        gameScore += reward

        val scoreTitle = resourcesManager.getString(TextRes.GameTrueFalseScoreTitle(gameScore.toString()))

        // On the last card the index does not advance, so the emitted state shows the same card
        // with isFinished set to true.
        if (cardIndex == cards.lastIndex) {
            isFinished = true
            scoreBoardDataManager.storeRecord(GameType.TRUE_FALSE, gameScore)
        } else {
            cardIndex++
            isFinished = false
        }

        emitGameState(
            GameTrueFalseStateModel(
                cards[cardIndex],
                sharedHtmlSourceCreator.fromHtml(scoreTitle),
                rewardLabel,
                isAnswerCorrect,
                isCorrect,
                isFinished
            )
        )
    }

    /**
     * Trace: the first three correct answers earn 10 each, and after the third the reward doubles
     * to 20. Answers four to six earn 20 each, and the reward then becomes 40. A wrong answer
     * earns 0 and resets the reward to 10 and the streak to 0.
     */
    private fun getReward(isCorrect: Boolean): Int {
        if (!isCorrect) {
            nextQuestionReward = DEFAULT_POINTS_PER_QUESTION
            answersInRow = 0
            return 0
        }

        val value = nextQuestionReward

        answersInRow++
        if (answersInRow % MIN_STREAK_CARDS_COUNT == 0) {
            nextQuestionReward *= POINTS_DEFAULT_MULTIPLIER
        }

        return value
    }

    /**
     * The update replaces the value outright, and StateFlow skips emitting a state equal to the
     * current one.
     */
    private fun emitGameState(state: GameTrueFalseStateModel) {
        gameState.update { state }
    }

    /**
     * Run task only if [waitMillis] passed from previous execution.
     */
    @Suppress("SameParameterValue")
    fun <T> throttle(
        waitMillis: Long,
        destinationFunction: suspend (T) -> Unit,
    ): suspend (T) -> Unit {

        // The returned lambda captures job, so the throttle state persists across every call made
        // through the same lambda.
        var job: Job? = null

        return { param: T ->
            coroutineScope {
                val isRunning = job?.isActive == true
                if (!isRunning) {
                    job = launch {
                        destinationFunction(param)
                        delay(waitMillis)
                    }
                }
            }
        }
    }

    private fun progressFlow(
        period: Long = 100L,
        duration: Long,
        initialDelay: Long = 0L,
    ): Flow<Float> {
        // Trace for a duration of 3000 and a period of 100: the flow emits 1.0, then 2900/3000 ≈
        // 0.967, and so on, down to 0.0 after 30 ticks.
        return flow {
            delay(initialDelay)

            var current = duration

            // If the timers are paused at start, the opening 1f is skipped and the first emission
            // comes only after resuming.
            if (!pauseTimers) {
                emit(1f)
            }

            while (current > 0) {
                if (!pauseTimers) {
                    current -= period
                    emit(current.toFloat() / duration.toFloat())
                }
                // Also wait while paused, so the loop neither spins nor ignores cancellation.
                delay(period)
            }
        }
    }
}
