/*
 * Backs a list of general settings rows: it builds the rows from the user settings and the
 * notification permission, publishes them through a state flow, and turns row updates into writes
 * to user settings, reminder scheduling and analytics. getSettingsFlow fills the list on its first
 * call, so the handlers find their rows only after it has run. Each handler finds a row by its
 * type, replaces it at the same index and re-emits the list. The reminder lock button and the
 * purchase-restore row emit their type on a separate action flow, while restoring itself goes
 * through billing, uploads each restored purchase and saves it locally when an upload fails.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.billing.domain.manager.BillingManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.purchase.PurchaseDataManager
import de.obviza.shared.data.data_manager.purchase.PurchaseRemoteDataManager
import de.obviza.shared.data.net.user.factory.PurchaseUploadRequestFactory
import de.obviza.shared.data.util.stringWithFormat
import de.obviza.shared.domain.data_store.settings.GeneralSettingsDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.network_status.NetworkStatusManager
import de.obviza.shared.domain.manager.notification.ReminderManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.general.bundle.GeneralSettingsRedownloadPurchasesComponentDataBundle
import de.obviza.shared.domain.model.settings.type.GeneralSettingType
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.notifier.domain.manager.NotificationManager

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

class GeneralSettingsDataStoreImpl(
    private val appSettingsManager: AppSettingsManager,
    private val userSettingsManager: UserSettingsManager,
    private val reminderManager: ReminderManager,
    private val notificationManager: NotificationManager,
    private val billingManager: BillingManager,
    private val purchaseRemoteDataManager: PurchaseRemoteDataManager,
    private val purchaseUploadRequestFactory: PurchaseUploadRequestFactory,
    private val purchaseDataManager: PurchaseDataManager,
    private val networkStatusManager: NetworkStatusManager,
    private val dateTimeManager: DateTimeManager,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider
) : GeneralSettingsDataStore {

    /**
     * Rows in the order fillData adds them, with a header before each of the four items. Handlers
     * replace a row at its own index and never add or remove rows, so the order stays fixed after
     * filling.
     */
    private val data: MutableList<SettingsDataModel> = mutableListOf()

    /**
     * Starts with a holder around the still-empty list; emitData puts a new holder around the same
     * list after each change.
     */
    private val dataFlow = MutableStateFlow(SettingsDataHolder(data))
    /**
     * With no replay or buffer, emit suspends until the current collectors take the value, and an
     * event emitted while nobody collects is dropped.
     */
    private val itemActionEvents = MutableSharedFlow<GeneralSettingType>()

    override suspend fun getSettingsFlow(): Flow<SettingsDataHolder> {
        // A state flow never completes on its own, so this block runs when the collector is
        // cancelled or fails, and that is when billing is released.
        val resultFlow = dataFlow.onCompletion {
            // flow is no longer collected -> release the billing manager
            billingManager.release()
        }

        // fill the SettingsData initially
        if (data.isEmpty()) {
            // Filling only when the list is empty keeps repeated calls from appending the rows a
            // second time.
            fillData()
        }

        return resultFlow
    }

    /**
     * Header types and any other type fall to the empty branch but still re-emit. A thrown error,
     * including a failed require in a handler, comes back as a failed Result and skips emitData.
     */
    override suspend fun handleSettingsDataUpdate(model: SettingsDataModel.Update<*>): Result<Unit> =
        runCatching {
            when (model.type) {
                GeneralSettingType.DAILY_REMINDER -> handleDailyReminderUpdate(model)
                GeneralSettingType.REPLACE_FIRST_NAME -> handleReplaceFirstNameUpdate(model)
                GeneralSettingType.SYNC_ONLY_VIA_WIFI -> handleSyncOnlyViaWifi(model)
                GeneralSettingType.START_PURCHASE_RESTORING -> handleRedownloadPurchaseAction()
                else -> {}
            }

            emitData()
        }

    /**
     * Collectors receive the types emitted by the reminder lock click and by the purchase-restore
     * action.
     */
    override fun getItemActionFlow(): Flow<GeneralSettingType> = itemActionEvents.filterNotNull()

    /**
     * Only two cases act: permission granted while the row is locked, or denied while it is
     * unlocked. Any other pair changes nothing, and before fillData the index is -1 and nothing
     * happens.
     */
    override suspend fun checkNotificationStatus(): Result<Unit> = runCatching {
        val index = data.indexOfFirst { it.type == GeneralSettingType.DAILY_REMINDER }
        if (index != -1) {
            // The cast relies on fillData building the DAILY_REMINDER row as PickerWithState; any
            // other row type would throw and come back as a failed Result.
            val model = data[index] as SettingsDataModel.PickerWithState
            val areNotificationsEnabled = notificationManager.areNotificationsEnabled()
            if (areNotificationsEnabled && model.isLock) {
                // unlock Daily Reminder item
                data[index] = model.copy(state = true, isLock = false, showLockActionButton = false)
                // The row is emitted unlocked and switched on, then the option is stored as
                // enabled and reminders restart, so granting the permission also turns the
                // reminder on.
                emitData()
                // enable settings option
                updateReminderNotificationState(true)
            } else if (!areNotificationsEnabled && !model.isLock) {
                // cancel reminders and lock the Daily Reminder item
                data[index] = model.copy(isLock = true, showLockActionButton = true)
                // The row keeps its previous state value here, while the stored option becomes
                // false and the reminder is cancelled.
                emitData()
                // disable settings option
                updateReminderNotificationState(false)
            }
        }
    }

    /**
     * Picks the next dialog: an error message when billing reports that no payments can be made,
     * otherwise the confirmation bundle.
     */
    override suspend fun getRestorePurchasesComponentDataBundle(): Result<DataBundle> =
        runCatching {
            if (!billingManager.canMakePayments()) {
                // show dialog that user has to sign in store account when the device can't make payments
                return@runCatching MessageInfoDataBundle(
                    message = MessageInfo(
                        title = null,
                        subtitle = TextRes.GeneralSettingsToastSignInToStoreAccountToContinueSubtitle,
                        ico = ImageRes.IcoInfo,
                        type = MessageInfo.Type.ERROR
                    )
                )
            } else {
                // show confirmation dialog
                return@runCatching GeneralSettingsRedownloadPurchasesComponentDataBundle()
            }
        }

    /**
     * Each restored purchase is uploaded in turn. uploadPurchase keeps its own upload failures as
     * a Result plus a local save, so the loop goes on and the success message is returned whether
     * uploads fail, succeed or nothing was restored.
     */
    override suspend fun startPreviousPurchaseRestoring(): Result<MessageInfoDataBundle> =
        runCatching {
            if (networkStatusManager.isOnline()) {
                // there is internet -> try restoring
                val userPurchasesToUpload = billingManager.restorePurchases()
                if (userPurchasesToUpload.isNotEmpty()) {
                    // at least one purchase was retrieved from the store
                    userPurchasesToUpload.forEach { update ->
                        uploadPurchase(update.products, update.params)
                    }
                }
            } else {
                // there is no internet -> show error message
                delay(500L)
                // Offline, the half-second pause runs first; the thrown MessageInfoException then
                // becomes the failed Result carrying the no-internet message.
                throw noInternetConnectionMessageError
            }

            return@runCatching MessageInfoDataBundle(successPurchaseRestoringMessageInfo)
        }

    override suspend fun getBlockingLoadingComponentDataBundle(): Result<BlockingLoadingComponentBundle> =
        runCatching {
            // Suspends for 500 ms before returning the bundle with the restoring title.
            delay(500L)
            BlockingLoadingComponentBundle(
                title = TextRes.GeneralSettingsDialogPurchaseRestoringTitle
            )
        }

    /**
     * The getter builds a new MessageInfo on each access.
     */
    private val successPurchaseRestoringMessageInfo: MessageInfo
        get() = MessageInfo(
            title = null,
            subtitle = TextRes.GeneralSettingsToastPurchaseRestoringSuccessSubtitle,
            ico = ImageRes.IcoInfo,
            type = MessageInfo.Type.SUCCESS
        )

    /**
     * A new exception is built on every access, so each throw records its own stack trace.
     */
    private val noInternetConnectionMessageError: MessageInfoException
        get() = MessageInfoException(
            messageInfo = MessageInfo(
                title = null,
                subtitle = TextRes.CommonMsgNoInternetConnectionSubtitle,
                ico = ImageRes.IcoInfo,
                type = MessageInfo.Type.ERROR
            )
        )

    /**
     * Uploads the [combinedPurchaseUploadRequest] and handles upload error
     * */
    private suspend fun uploadPurchase(
        productIds: List<String>,
        params: Map<String, Any>
    ): Result<Unit> {
        // Built outside runCatching, so if requireCurrentUserId or the factory throws, the error
        // leaves this method and reaches the caller's runCatching, with no local save.
        val combinedPurchaseUploadRequest =
            purchaseUploadRequestFactory.generateSubscriptionPurchaseUploadRequest(
                productIds = productIds,
                params = params,
                userDnsId = appSettingsManager.requireCurrentUserId(),
                bundleContentId = null
            )

        return runCatching {
            purchaseRemoteDataManager
                .uploadCombinedPurchase(combinedPurchaseUploadRequest)
            Unit
        }.onFailure {
            // if uploading finished unsuccessfully, save purchase data locally
            withContext(NonCancellable) {
                // NonCancellable lets the local save finish even if the calling coroutine is
                // cancelled. first() supplies inAppId, so an empty productIds list throws at this
                // point.
                purchaseDataManager.savePurchase(
                    inAppId = productIds.first(),
                    data = combinedPurchaseUploadRequest,
                    ownerId = appSettingsManager.requireCurrentUserId(),
                    modifiedOn = dateTimeManager.currentTimeInMillis()
                )
            }
        }
    }

    /**
     * Depending on the [model] action performs next steps
     * */
    private suspend fun handleDailyReminderUpdate(model: SettingsDataModel.Update<*>) {
        // Lock click: calls removeAnalyticsIdentityAndEventTracked, then hands DAILY_REMINDER to
        // the action flow's collectors. No row changes here.
        suspend fun handleLockClick() {
            appSettingsManager.removeAnalyticsIdentityAndEventTracked()
            itemActionEvents.emit(GeneralSettingType.DAILY_REMINDER)
        }

        // Time picker: replaces the row's minutes and dropdown text, then saves the time and
        // restarts reminders. It does not suspend, since none of its calls do.
        fun handleTime(update: SettingsDataModel.Update<*>) {
            require(update is SettingsDataModel.Update.Int)
            val newTime = update.value
            val index = data.indexOfFirst { it.type == update.type }
            if (index != -1) {
                val model = data[index] as SettingsDataModel.PickerWithState
                data[index] = model.copy(
                    timeInMin = newTime,
                    dropdownText = TextRes.Raw(getReminderNotificationFormatText(newTime))
                )
            }

            updateReminderNotificationTime(timeInMin = newTime)
        }

        // Switch: writes the new value into the row, then persists it and restarts or cancels
        // reminders through updateReminderNotificationState.
        suspend fun handleState(update: SettingsDataModel.Update<*>) {
            require(update is SettingsDataModel.Update.Boolean)
            val isEnabled = update.value
            val index = data.indexOfFirst { it.type == update.type }
            if (index != -1) {
                val model = data[index] as SettingsDataModel.PickerWithState
                data[index] = model.copy(state = isEnabled)
            }

            updateReminderNotificationState(isEnabled = isEnabled)
        }

        // Invoke and Int have their own handlers; every other update type goes to handleState,
        // whose require rejects anything that is not Boolean.
        when (model) {
            is SettingsDataModel.Update.Invoke -> handleLockClick()
            is SettingsDataModel.Update.Int -> handleTime(update = model)
            else -> handleState(update = model)
        }
    }

    /**
     * The row shows the inverse of the stored leaderboard first-name flag: switching it on stores
     * false and switching it off stores true.
     */
    private fun handleReplaceFirstNameUpdate(model: SettingsDataModel.Update<*>) {
        require(model is SettingsDataModel.Update.Boolean)
        val isEnabled = model.value
        val index = data.indexOfFirst { it.type == model.type }
        if (index != -1) {
            val updateModel = data[index] as SettingsDataModel.State
            data[index] = updateModel.copy(state = isEnabled)
        }

        updateUseReplaceFirstNameInLeaderboardState(isEnabled = isEnabled)
    }

    /**
     * Same row-then-persist steps as the first-name handler, but the value is stored without
     * inversion.
     */
    private fun handleSyncOnlyViaWifi(model: SettingsDataModel.Update<*>) {
        require(model is SettingsDataModel.Update.Boolean)
        val isEnabled = model.value
        val index = data.indexOfFirst { it.type == model.type }
        if (index != -1) {
            val updateModel = data[index] as SettingsDataModel.State
            data[index] = updateModel.copy(state = isEnabled)
        }

        updateSyncOnlyViaWifi(isEnabled = isEnabled)
    }

    /**
     * Only emits the type; nothing is restored here.
     */
    private suspend fun handleRedownloadPurchaseAction() {
        itemActionEvents.emit(GeneralSettingType.START_PURCHASE_RESTORING)
    }

    /**
     * Example: 545 minutes gives 545 / 60 = 9 hours and 545 % 60 = 5 minutes, which the %02d:%02d
     * pattern pads to 09:05.
     */
    private fun getReminderNotificationFormatText(timeInMin: Int): String {
        // hours and minutes of the time given in minutes
        val hoursFormatString = String.stringWithFormat(
            REMINDER_NOTIFICATION_FORMAT,
            timeInMin / 60,
            timeInMin % 60
        )
        return hoursFormatString
    }

    /**
     * Appends four header and item pairs in a fixed order and reads each item's value from user
     * settings and the notification permission at call time. Calling it again would append
     * duplicates, which is why the caller checks for an empty list first.
     */
    private suspend fun fillData() {

        val dailyReminderNotification = retrieveReminderNotificationTime()

        // daily reminders notification
        data.apply {

            // Daily Reminder notification
            add(
                SettingsDataModel.HeaderLabel(
                    type = GeneralSettingType.DAILY_REMINDER_HEADER,
                    text = TextRes.GeneralSettingsItemDailyReminderHeader,
                )
            )

            // Without notification permission the reminder row starts locked and shows its lock
            // button. checkNotificationStatus later clears that state once permission is granted.
            val areNotificationsEnabled = notificationManager.areNotificationsEnabled()

            add(
                SettingsDataModel.PickerWithState(
                    type = GeneralSettingType.DAILY_REMINDER,
                    title = TextRes.GeneralSettingsItemDailyReminderTitle,
                    subTitle = TextRes.GeneralSettingsItemDailyReminderSubtitle,
                    timeInMin = dailyReminderNotification,
                    dropdownText = TextRes.Raw(getReminderNotificationFormatText(dailyReminderNotification)),
                    state = isReminderNotificationEnabled,
                    isLock = !areNotificationsEnabled,
                    showLockActionButton = !areNotificationsEnabled,
                    lockActionButtonText = TextRes.GeneralSettingsItemDailyReminderNotificationsLock,
                    null,
                    null
                )
            )
        }

        // replace first name
        data.apply {
            add(
                SettingsDataModel.HeaderLabel(
                    type = GeneralSettingType.REPLACE_FIRST_NAME_HEADER,
                    text = TextRes.GeneralSettingsItemReplaceFirstNameHeader,
                )
            )
            // The lock comes from the parent setting; lockText is the message given with the lock.
            add(
                SettingsDataModel.State(
                    type = GeneralSettingType.REPLACE_FIRST_NAME,
                    title = TextRes.GeneralSettingsItemReplaceFirstNameTitle,
                    state = isReplaceFirstNameInLeaderboardEnabled,
                    subTitle = TextRes.GeneralSettingsItemReplaceFirstNameSubtitle,
                    isLock = isReplaceFirstNameInLeaderboardLocked,
                    lockText = TextRes.PracticeSettingsItemDeactivatedByYourParentsLock,
                )
            )
        }

        data.apply {
            add(
                SettingsDataModel.HeaderLabel(
                    type = GeneralSettingType.SYNC_ONLY_VIA_WIFI_HEADER,
                    text = TextRes.GeneralSettingsItemSyncOnlyViaWifiHeader,
                )
            )
            // The Wi-Fi sync row is always created unlocked and has no lock text.
            add(
                SettingsDataModel.State(
                    type = GeneralSettingType.SYNC_ONLY_VIA_WIFI,
                    title = TextRes.GeneralSettingsItemSyncOnlyViaWifiTitle,
                    state = isSyncOnlyViaWifiEnabled,
                    subTitle = TextRes.GeneralSettingsItemSyncOnlyViaWifiSubtitle,
                    isLock = false,
                    lockText = null,
                )
            )
        }
        data.apply {
            add(
                SettingsDataModel.HeaderLabel(
                    type = GeneralSettingType.START_PURCHASE_RESTORING_HEADER,
                    text = TextRes.GeneralSettingsItemStartRedownloadHeader,
                )
            )
            // An action row with no on/off state; a START_PURCHASE_RESTORING update for it only
            // emits on the action flow.
            add(
                SettingsDataModel.ActionButton(
                    type = GeneralSettingType.START_PURCHASE_RESTORING,
                    actionText = TextRes.GeneralSettingsItemStartRedownloadActionText,
                    subTitle = TextRes.GeneralSettingsItemStartRedownloadSubtitle,
                    false,
                    null
                )
            )
        }
    }

    private fun retrieveReminderNotificationTime(): Int {
        return userSettingsManager.getDueCardsReminderTimeInMinutes()
    }

    /**
     * The time is saved before reminders are restarted.
     */
    private fun updateReminderNotificationTime(timeInMin: Int) {
        userSettingsManager.setDueCardsReminderTimeInMinutes(timeInMin)
        reminderManager.restartReminders()
    }

    private val isReminderNotificationEnabled
        get() = userSettingsManager.isDueCardsReminderOptionEnabled()

    /**
     * Every state change also clears the stored later time, restarts or cancels the due-cards
     * reminder, and sends three analytics events.
     */
    private suspend fun updateReminderNotificationState(isEnabled: Boolean) {
        userSettingsManager.setDueCardsReminderOptionEnabled(isEnabled)
        userSettingsManager.setDueCardsReminderLaterTimeInMillis(null)
        if (isEnabled) {
            reminderManager.restartReminders()
        } else {
            reminderManager.cancelDueCardsReminder()
        }

        trackAnalyticsIdentityAndEvent(isEnabled)
    }

    private val isReplaceFirstNameInLeaderboardEnabled: Boolean
        get() = !userSettingsManager.isUseLeaderboardFirstName()

    private val isReplaceFirstNameInLeaderboardLocked: Boolean
        get() = userSettingsManager.isParentSettingsUseFirstNameLockEnabled()

    private fun updateUseReplaceFirstNameInLeaderboardState(isEnabled: Boolean) {
        userSettingsManager.setUseLeaderboardFirstName(!isEnabled)
    }

    private val isSyncOnlyViaWifiEnabled
        get() = userSettingsManager.isSyncOnlyViaWiFiEnabled()

    private fun updateSyncOnlyViaWifi(isEnabled: Boolean) {
        userSettingsManager.setSyncOnlyViaWiFi(isEnabled)
    }

    private fun emitData() {
        // Puts the same list in a new holder. Every in-place edit reaches collectors only after
        // this call.
        dataFlow.update { SettingsDataHolder(data) }
    }

    private suspend fun trackAnalyticsIdentityAndEvent(isEnabled: Boolean) {
        // The permission is read at call time, so the first identity reflects the current
        // permission and not the isEnabled passed in.
        val areNotificationEnabled = notificationManager.areNotificationsEnabled()
        analyticsManager.sendEvent(
            amplitudeEventProvider.getNotificationPermissionStatusIdentity(
                status = areNotificationEnabled
            )
        )
        // Reports the reminder option value that was just stored.
        analyticsManager.sendEvent(
            amplitudeEventProvider.getNotificationRemindersEnabledIdentity(enabled = isEnabled)
        )
        // Sent last, after both identity events.
        analyticsManager.sendEvent(
            amplitudeEventProvider.updateUserPropertyEvent
        )
    }

    companion object {
        /**
         * Two-digit hours, a colon, then two-digit minutes.
         */
        private const val REMINDER_NOTIFICATION_FORMAT = "%02d:%02d"
    }
}
