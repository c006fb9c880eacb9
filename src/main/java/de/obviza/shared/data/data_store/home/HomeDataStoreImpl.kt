/*
 * Builds the home screen's bottom navigation bar and keeps the Library item's lock state current.
 * loadBottomNavigationBarListData assembles five fixed items and pushes them into a state flow.
 * The Library lock comes from two inputs: whether the first practice is finished and the parental
 * library-access setting. Each subscription to getBottomNavigationBarListDataFlow starts, in its
 * own supervisor scope, a collector that recomputes that lock, and completion cancels it. Lock
 * reasons live in a map keyed by item order, which selectNavigationBarItem reads to fail with a
 * locked exception. The remaining methods add delays, read the current list or forward to the
 * routine manager, wrapping errors in Result.
 */
package de.obviza.shared.data.data_store.home

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.repository.user.UserScopeRoutineDataManager
import de.obviza.shared.domain.data_store.home.HomeDataStore
import de.obviza.shared.domain.exception.NavigationBarItemLockedException
import de.obviza.shared.domain.manager.deeplink.DeeplinkManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.home.HomeBottomNavigationBarItemModel
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update

/**
 * @see HomeDataStore
 */
internal class HomeDataStoreImpl(
    private val userDataManager: UserDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val userSettingsManager: UserSettingsManager,
    private val achievementDataManager: AchievementDataManager,
    private val deeplinkManager: DeeplinkManager,
    private val userScopeRoutineDataManager: UserScopeRoutineDataManager,
    dispatcherProvider: DispatcherProvider
) : HomeDataStore {

    /**
     * These values set each item's place in the bar and also serve as keys into
     * itemLockMessagesMap, and the Library item is found by its order rather than its list
     * position.
     */
    companion object {
        private const val LEARN_CENTER_ORDER = 0
        private const val LIBRARY_ORDER = 1
        private const val INPUT_ORDER = 2
        private const val DICTIONARY_ORDER = 3
        private const val MORE_OPTIONS_ORDER = 4
    }

    /**
     * Parent job of [coroutineScope];
     * its children are cancelled when the bottom navigation bar flow completes
     */
    private val parentJob = SupervisorJob()

    /**
     * Own scope in which the bottom item changes are collected,
     * started from the onStart operator and cancelled
     * through [parentJob] in the onCompletion operator
     */
    private val coroutineScope = CoroutineScope(dispatcherProvider.io + parentJob)

    /**
     * Starts as an empty list, so selectDefaultNavigationBarItem fails until a load has emitted;
     * every write goes through emitData, which replaces the whole holder.
     */
    private val dataFlow =
        MutableStateFlow<FlowDataHolder<List<HomeBottomNavigationBarItemModel>>>(
            value = FlowDataHolder(value = emptyList())
        )

    /**
     * Keyed by item order; only LIBRARY_ORDER is written, and a null value means the item has no
     * lock reason.
     */
    private val itemLockMessagesMap: MutableMap<Int, MessageInfo?> = mutableMapOf()

    /**
     * @see HomeDataStore.loadBottomNavigationBarListData
     */
    override suspend fun loadBottomNavigationBarListData(): Result<Unit> {
        // Any throwable from the managers becomes a failure, and since emitData runs last, a
        // failed load leaves the previous list in the flow.
        return try {
            // Both inputs are read once and fed to both isLibraryLocked and getLibraryLockMessage,
            // so the lock flag and its message agree.
            val isFirstPracticeFinished = achievementDataManager.isFirstPracticeFinished()
            val isParentSettingsLibraryAccessEnabled =
                userSettingsManager.isParentSettingsLibraryAccessEnabled

            val bottomNavigationBarList =
                mutableListOf<HomeBottomNavigationBarItemModel>()

            // Home is never locked.
            bottomNavigationBarList.add(
                element = HomeBottomNavigationBarItemModel(
                    title = TextRes.NavigationBarItemHome,
                    ico = ImageRes.IcoHome,
                    order = LEARN_CENTER_ORDER,
                    false,
                    true,
                    isLock = false
                )
            )

            // Locked if either input is false; for example, practice finished but parent access
            // off gives isLock = true.
            bottomNavigationBarList.add(
                element = HomeBottomNavigationBarItemModel(
                    title = TextRes.NavigationBarItemLibrary,
                    ico = ImageRes.IcoLibrary,
                    order = LIBRARY_ORDER,
                    false,
                    true,
                    isLock = isLibraryLocked(
                        isFirstPracticeFinished = isFirstPracticeFinished,
                        isLibraryAccessEnabled = isParentSettingsLibraryAccessEnabled
                    )
                )
            )

            bottomNavigationBarList.add(
                element = HomeBottomNavigationBarItemModel(
                    title = TextRes.NavigationBarItemInput,
                    ico = ImageRes.IcoAdd,
                    order = INPUT_ORDER,
                    false,
                    true,
                    isLock = false
                )
            )

            bottomNavigationBarList.add(
                element = HomeBottomNavigationBarItemModel(
                    title = TextRes.NavigationBarItemDictionary,
                    ico = ImageRes.IcoDictionary,
                    order = DICTIONARY_ORDER,
                    false,
                    true,
                    isLock = false
                )
            )

            bottomNavigationBarList.add(
                element = HomeBottomNavigationBarItemModel(
                    title = TextRes.NavigationBarItemMore,
                    ico = ImageRes.IcoBurgerMenu,
                    order = MORE_OPTIONS_ORDER,
                    false,
                    true,
                    isLock = false
                )
            )

            // Stored with the list so a later selection of the locked item can report why; null
            // when the Library is unlocked.
            itemLockMessagesMap[LIBRARY_ORDER] = getLibraryLockMessage(
                isFirstPracticeFinished = isFirstPracticeFinished,
                isLibraryAccessEnabled = isParentSettingsLibraryAccessEnabled
            )

            // Replaces the previous list wholesale, overwriting any lock change the background
            // collector had applied.
            emitData(bottomNavigationBarList)

            Result.success(value = Unit)
        } catch (exception: Throwable) {
            Result.failure(exception = exception)
        }
    }

    /**
     * @see HomeDataStore.getBottomNavigationBarListDataFlow
     */
    override fun getBottomNavigationBarListDataFlow(): Flow<FlowDataHolder<List<HomeBottomNavigationBarItemModel>>> {
        // onStart runs once per subscriber, each time launching another collector in the shared
        // scope, while onCompletion cancels every child of parentJob, including collectors started
        // for other subscribers.
        return dataFlow
            .onStart {
                // Returns right after launching; if no current user id is set, nothing is launched
                // and the flow only relays loads.
                collectBottomItemsChanges()
            }
            .onCompletion {
                parentJob.cancelChildren()
            }
    }

    /**
     * @see HomeDataStore.selectNavigationBarItem
     */
    override fun selectNavigationBarItem(
        item: HomeBottomNavigationBarItemModel
    ): Result<Int> {
        return try {
            // A locked item becomes a failure carrying its lock message; if no message is stored,
            // checkNotNull throws IllegalStateException, which is also returned as a failure.
            if (item.isLock) {
                throw NavigationBarItemLockedException(
                    item = item,
                    messageInfo = retrieveLockMessageForItem(item)
                )
            }

            // Success carries the item's order, e.g. 1 for the Library item.
            Result.success(value = item.order)
        } catch (exception: Throwable) {
            Result.failure(exception = exception)
        }
    }

    /**
     * @see HomeDataStore.selectDefaultNavigationBarItem
     */
    override suspend fun selectDefaultNavigationBarItem(): Result<HomeBottomNavigationBarItemModel> {
        return try {
            // Suspends 50 ms before reading the current list, so an emission made during that time
            // is what gets read.
            delay(50)
            // After a load this is the Home item (order 0); an empty list leads to the
            // IllegalStateException below.
            val defaultItem = dataFlow.value.value.firstOrNull()
            if (defaultItem == null) {
                throw IllegalStateException("Navigation bar item not found")
            }

            return Result.success(defaultItem)
        } catch (exception: Throwable) {
            Result.failure(exception)
        }
    }

    /**
     * @see HomeDataStore.startUserRoutines
     */
    override suspend fun startUserRoutines(): Result<Unit> =
        userScopeRoutineDataManager.beginRoutine()

    /**
     * @see HomeDataStore.handlePostDeeplink
     */
    override suspend fun handlePostDeeplink(postDeeplinkUrl: String?): Result<Unit> {
        return try {
            // A null link fails at once with NullPointerException, without the delay.
            if (postDeeplinkUrl == null) {
                throw NullPointerException("postDeeplinkUrl is null, cannot handle")
            }
            // The link is handed to the deeplink manager only after a 500 ms suspension.
            delay(timeMillis = 500)
            deeplinkManager.handleDeeplink(
                link = postDeeplinkUrl
            )
            Result.success(value = Unit)
        } catch (exception: Throwable) {
            Result.failure(exception = exception)
        }
    }

    /**
     * combine emits once both flows have produced a value, then on every change of either. The
     * free-content flag is ignored and only triggers a recomputation, while the second value is
     * used as the first-practice flag.
     */
    private fun collectBottomItemsChanges() {
        appSettingsManager
            .getCurrentUserId()
            ?.let { currentUserId ->
                combine(
                    userDataManager.getUserFreeContentCountFlow(
                        userId = currentUserId
                    ).map { freeContentCount -> freeContentCount > 0 },
                    achievementDataManager.getFirstPracticeFinishedDataFlow()
                ) { _, isFirstPracticeFinishedOrPremiumUser ->
                    val currentValueList = dataFlow.value.value.toMutableList()
                    // Returns -1 before any load, when the list is empty; the same empty list is
                    // then emitted again unchanged.
                    val libraryItemIndex = currentValueList.indexOfFirst { item ->
                        item.order == LIBRARY_ORDER
                    }

                    if (libraryItemIndex != -1) {
                        val libraryItem = currentValueList[libraryItemIndex]

                        // The parental setting has no flow here, so it is re-read on every
                        // combined emission.
                        val isParentSettingsLibraryAccessEnabled =
                            userSettingsManager.isParentSettingsLibraryAccessEnabled

                        val isLibraryLocked = isLibraryLocked(
                            isFirstPracticeFinished = isFirstPracticeFinishedOrPremiumUser,
                            isLibraryAccessEnabled = isParentSettingsLibraryAccessEnabled
                        )

                        // The message is refreshed even when the lock state itself does not
                        // change.
                        itemLockMessagesMap[LIBRARY_ORDER] = getLibraryLockMessage(
                            isFirstPracticeFinished = isFirstPracticeFinishedOrPremiumUser,
                            isLibraryAccessEnabled = isParentSettingsLibraryAccessEnabled
                        )

                        // The item is copied only when its lock changes, but emitData below runs
                        // on every emission either way.
                        if (libraryItem.isLock != isLibraryLocked) {
                            currentValueList[libraryItemIndex] = libraryItem.copy(
                                isLock = isLibraryLocked
                            )
                        }
                    }

                    emitData(
                        data = currentValueList
                    )
                }.launchIn(
                    scope = coroutineScope
                )
            }
    }

    /**
     * Handles only the Library order, whose message comes from itemLockMessagesMap.
     */
    private fun retrieveLockMessageForItem(item: HomeBottomNavigationBarItemModel): MessageInfo {
        return when (item.order) {
            LIBRARY_ORDER -> {
                checkNotNull(
                    value = itemLockMessagesMap[LIBRARY_ORDER],
                    lazyMessage = { "Can not find a lock reason" }
                )
            }

            else -> TODO("retrieveLockMessageForItem is not implemented for order: ${item.order}")
        }

    }

    /**
     * The first-practice check wins: if both inputs are false, the finish-first-practice title is
     * chosen; if both are true, no message exists.
     */
    private fun getLibraryLockMessage(
        isFirstPracticeFinished: Boolean,
        isLibraryAccessEnabled: Boolean
    ): MessageInfo? {
        val messageTextRes: TextRes? = when {
            !isFirstPracticeFinished ->
                TextRes.CommonMsgFinishFirstPracticeTitle

            !isLibraryAccessEnabled -> TextRes.NavigationBarItemLibraryMessageRestrictedByParentsTitle

            else -> null
        }

        return if (messageTextRes != null) {
            MessageInfo(
                title = messageTextRes,
                null,
                ico = ImageRes.IcoInfo,
                type = MessageInfo.Type.DEFAULT
            )
        } else {
            null
        }
    }

    /**
     * Always returns true, a value no caller here reads.
     */
    private fun emitData(data: List<HomeBottomNavigationBarItemModel>): Boolean {
        dataFlow.update {
            FlowDataHolder(
                value = data
            )
        }
        return true
    }

    /**
     * Unlocked only when both inputs are true: true/true gives false, and any other combination
     * gives true.
     */
    private fun isLibraryLocked(
        isFirstPracticeFinished: Boolean,
        isLibraryAccessEnabled: Boolean
    ) = !isFirstPracticeFinished || !isLibraryAccessEnabled

    /**
     * The manager returns a nested Result; mapCatching unwraps the inner one, so an inner failure
     * becomes this call's failure.
     */
    override suspend fun fulfillPhaseDefaultValues(): Result<Unit> =
        userScopeRoutineDataManager.fulfillPhaseDefaultValues().mapCatching { it.getOrThrow() }

    /**
     * Passes the manager's result through unchanged, as resetYesterdayConsumedStars below does.
     */
    override fun setupReminders(): Result<Unit> = userScopeRoutineDataManager.setupReminders()

    override fun resetYesterdayConsumedStars(): Result<Unit> =
        userScopeRoutineDataManager.resetYesterdayConsumedStars()
}
