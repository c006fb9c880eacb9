/*
 * Schedules and cancels two delayed local notifications: a first-practice reminder, shown while
 * the first practice is not finished, and a due-cards reminder, shown while the user option is
 * enabled. Each scheduling step reads the current time, asks ReminderTimeProvider for a target
 * time, turns the gap into seconds and hands a NotificationInfo with that delay to
 * NotificationManager. The due-cards reminder shares one persisted value in UserSettingsManager,
 * the remind-later time: the remind-later click writes it, and setup either restores it or clears
 * it. Notifications are told apart only by the id and tag pairs from
 * ReminderNotificationInfoHolder, so cancelling reuses the same pair that posting used.
 */
package de.obviza.shared.data.manager.notification

import de.obviza.data.AllSubjectsNamesWithDueCards
import de.obviza.shared.core.domain.utl.DebugModeProvider
import de.obviza.shared.core.domain.utl.Logger
import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.data_manager.phase.PhaseDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.subject.SubjectMetadataDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.DateTimeUnit
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.manager.notification.ReminderManager
import de.obviza.shared.domain.manager.notification.ReminderTimeProvider
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.notifier.domain.manager.NotificationManager
import de.obviza.shared.notifier.domain.model.NotificationInfo

class ReminderManagerImpl(
    private val notificationManager: NotificationManager,
    private val reminderNotificationInfoHolder: ReminderNotificationInfoHolder,
    private val appSettingsManager: AppSettingsManager,
    private val userDataManager: UserDataManager,
    private val resourcesManager: ResourcesManager,
    private val userSettingsManager: UserSettingsManager,
    private val achievementDataManager: AchievementDataManager,
    private val dateTimeManager: DateTimeManager,
    private val reminderTimeProvider: ReminderTimeProvider,
    private val subjectMetadataDataManager: SubjectMetadataDataManager,
    private val subjectDataManager: SubjectDataManager,
    private val phaseDataManager: PhaseDataManager,
    private val debugModeProvider: DebugModeProvider,
    private val logger: Logger,
) : ReminderManager {

    /**
     * Keeps any stored remind-later time, so setUpDueCardReminder restores a snooze that still
     * lies in the future.
     */
    override fun setUpReminders() {
        logInDebug {
            "restartDueCardReminder in [$it]"
        }
        setUpFirstPracticeReminder()
        setUpDueCardReminder()
    }

    override fun restartReminders() {
        logInDebug {
            "restartDueCardReminder in [$it]"
        }
        // Cleared before setup so the due-cards reminder falls back to the regular time instead of
        // a pending snooze.
        userSettingsManager.setDueCardsReminderLaterTimeInMillis(null)
        setUpFirstPracticeReminder()
        setUpDueCardReminder()
    }

    override fun stopReminders() {
        logInDebug {
            "stopReminders in [$it]"
        }
        userSettingsManager.setDueCardsReminderLaterTimeInMillis(null)
        // Cancels every notification posted through notificationManager, not only the two
        // reminders; the stored snooze is cleared first so the next setup does not restore it.
        notificationManager.cancelAll()
    }

    override fun cancelFirstPracticeReminder() {
        notificationManager.cancelNotification(
            tag = reminderNotificationInfoHolder.firstPracticeReminderNotificationTag,
            id = reminderNotificationInfoHolder.firstPracticeReminderNotificationId,
        )
        logInDebug {
            "cancel FirstPracticeReminder called in [$it]"
        }
    }

    /**
     * Called from the Dismiss action: drops the shown due-cards notification and schedules the
     * next one, where a stored future snooze time still takes precedence in setUpDueCardReminder.
     */
    override fun dueCardReminderNotificationDismissClick() {
        logInDebug {
            "DueCardsReminder dueCardReminderNotificationDismissClick for [$it]"
        }
        cancelDueCardsReminder()
        setUpDueCardReminder()
    }

    override fun dueCardReminderNotificationRemindLaterClick() {
        // Snooze target comes from ReminderTimeProvider with argument 1, and the delay is its gap
        // from now in seconds.
        val currentTimeInMillis = dateTimeManager.currentTimeInMillis()
        val continueDueCarReminderTimeInMillis =
            reminderTimeProvider.getContinueDueCarReminderTimeInMillis(
                currentTimeInMillis,
                1
            )
        val delayInSec = dateTimeManager.getBetweenDates(
            DateTimeUnit.SECOND,
            currentTimeInMillis,
            continueDueCarReminderTimeInMillis
        )
        // The shown notification is cancelled before the snoozed one is scheduled under the same
        // id and tag.
        cancelDueCardsReminder()
        logInDebug(
            timeInMillis = continueDueCarReminderTimeInMillis
        ) {
            "DueCardsReminder dueCardReminderNotificationRemindLaterClick for [$it]"
        }
        // Persisted so that a later setUpReminders or dismiss click reschedules for this time
        // rather than the regular one.
        userSettingsManager.setDueCardsReminderLaterTimeInMillis(continueDueCarReminderTimeInMillis)
        showDueCardReminderNotification(delayInSec)
    }

    override fun cancelDueCardsReminder() {
        notificationManager.cancelNotification(
            tag = reminderNotificationInfoHolder.dueCardsReminderNotificationTag,
            id = reminderNotificationInfoHolder.dueCardsReminderNotificationId,
        )
        logInDebug {
            "cancel DueCardsReminder in [$it]"
        }
    }

    private fun setUpFirstPracticeReminder() {
        // Once the first practice is finished, any pending first-practice reminder is cancelled
        // instead of scheduled.
        if (!achievementDataManager.isFirstPracticeFinished()) {
            val currentTimeInMillis = dateTimeManager.currentTimeInMillis()
            val nextFirstPracticeReminderTimeInMillis =
                reminderTimeProvider.getNextFirstPracticeReminderTimeInMillis(
                    currentTimeInMillis,
                    9
                )
            val delayInSec = dateTimeManager.getBetweenDates(
                DateTimeUnit.SECOND,
                currentTimeInMillis,
                nextFirstPracticeReminderTimeInMillis
            )
            // Posted with the same id and tag that cancelFirstPracticeReminder uses to remove it.
            notificationManager.showNotification(
                info = NotificationInfo(
                    id = reminderNotificationInfoHolder.firstPracticeReminderNotificationId,
                    tag = reminderNotificationInfoHolder.firstPracticeReminderNotificationTag,
                    title = resourcesManager.getString(TextRes.NotificationReminderFirstPracticeTitle),
                    text = resourcesManager.getString(TextRes.NotificationReminderFirstPracticeText),
                    ico = ImageRes.IcoP6.key_,
                    channelId = resourcesManager.getString(TextRes.NotificationGeneralChanelId),
                    channelName = resourcesManager.getString(TextRes.NotificationGeneralChanelTitle),
                    channelDescription = resourcesManager.getString(TextRes.NotificationGeneralChanelDescription),
                    delayInSec = delayInSec,
                    autoCancel = true,
                    manualHide = false,
                )
            )
            logInDebug(timeInMillis = nextFirstPracticeReminderTimeInMillis) {
                "setup FirstPracticeReminder for [$it] successful"
            }
        } else {
            logInDebug {
                "setup FirstPracticeReminder cancel in [$it]"
            }
            cancelFirstPracticeReminder()
        }
    }

    private fun setUpDueCardReminder() {
        if (userSettingsManager.isDueCardsReminderOptionEnabled) {
            val dueCardsReminderTimeInMinutes = userSettingsManager.dueCardsReminderTimeInMinutes
            val currentTimeInMillis = dateTimeManager.currentTimeInMillis()
            val dueCardsReminderLaterTimeInMillis =
                userSettingsManager.dueCardsReminderLaterTimeInMillisOrNull
            // A null later time becomes 0, so the check passes and the clear changes nothing; a
            // stored time at or before now, e.g. 1000 with now at 2000, is dropped.
            if (currentTimeInMillis >= (dueCardsReminderLaterTimeInMillis ?: 0)) {
                // It means it is in the past and there is no need to keep it
                userSettingsManager.setDueCardsReminderLaterTimeInMillis(null)
            }
            // Read again after the possible clear: it is non-null only when a snooze lies in the
            // future, and then it wins over the regular time computed below.
            val dueCardsReminderLaterTimeInMillisRead =
                userSettingsManager.dueCardsReminderLaterTimeInMillisOrNull
            val nextDueCarReminderTimeInMillis =
                reminderTimeProvider.getNextDueCarReminderTimeInMillis(
                    currentTimeInMillis,
                    dueCardsReminderTimeInMinutes.toLong()
                )
            val delayInSec = dateTimeManager.getBetweenDates(
                DateTimeUnit.SECOND,
                currentTimeInMillis,
                dueCardsReminderLaterTimeInMillisRead ?: nextDueCarReminderTimeInMillis
            )
            showDueCardReminderNotification(delayInSec)
            logInDebug(timeInMillis = dueCardsReminderLaterTimeInMillisRead ?: nextDueCarReminderTimeInMillis) {
                // Evaluated after the clear, so true means a future snooze time was used for this
                // schedule.
                val isRestored = userSettingsManager.dueCardsReminderLaterTimeInMillisOrNull != null
                "setup DueCardReminder for [$it] successful (restored->$isRestored)"
            }
        } else {
            logInDebug {
                "setup DueCardReminder cancel in [$it]"
            }
            // A disabled option also drops any snooze, so re-enabling starts from the regular
            // time.
            userSettingsManager.setDueCardsReminderLaterTimeInMillis(null)
            cancelDueCardsReminder()
        }
    }

    /**
     * Builds the notification content at scheduling time, not at delivery; due subjects are
     * counted against the current time and the maximum phase.
     */
    private fun formDueCardReminderNotificationInfo(
        delayInSec: Long,
    ): NotificationInfo {
        val currentTimeInMillis = dateTimeManager.currentTimeInMillis()
        val subjectsNamesWithDueCards: List<AllSubjectsNamesWithDueCards> = subjectDataManager.getAllSubjectsNamesWithDueCards(
            timInMillis = currentTimeInMillis,
            maxPhase = phaseDataManager.getMaxPhase()
        )
        val maxLastPracticedDate = subjectMetadataDataManager.getMaxLastPracticedDate()
        // Day gap between now and the most recent practice date, as computed by DateTimeManager
        // with its last flag set to false.
        val daysFromLastPractice = dateTimeManager.getBetweenDates(
            DateTimeUnit.DAY,
            currentTimeInMillis,
            maxLastPracticedDate,
            false
        )

        // Streak text is chosen when the latest practice lies before now and the day gap is
        // exactly 1; it greets the current user by name. Otherwise the text lists the subjects
        // with due cards.
        val (title: TextRes, text: TextRes) = if (
            currentTimeInMillis > maxLastPracticedDate && daysFromLastPractice == 1L
        ) {
            val userName = userDataManager.getUserName(
                appSettingsManager.requireCurrentUserId()
            )
            formTitleAndTextForStrikeReminder(userName)
        } else {
            // With no due subjects this exception ends the build; showDueCardReminderNotification
            // catches it, so no due-cards notification is posted.
            if (subjectsNamesWithDueCards.isEmpty()) throw IllegalStateException()
            formTitleAndTextForDueCardsReminder(subjectsNamesWithDueCards)
        }

        // Both actions carry their own id but the same receiverAction, so the handler tells Remind
        // later from Dismiss by action id.
        return NotificationInfo(
            id = reminderNotificationInfoHolder.dueCardsReminderNotificationId,
            tag = reminderNotificationInfoHolder.dueCardsReminderNotificationTag,
            title = resourcesManager.getString(title),
            text = resourcesManager.getString(text),
            ico = ImageRes.IcoP6.key_,
            channelId = resourcesManager.getString(TextRes.NotificationGeneralChanelId),
            channelName = resourcesManager.getString(TextRes.NotificationGeneralChanelTitle),
            channelDescription = resourcesManager.getString(TextRes.NotificationGeneralChanelDescription),
            delayInSec = delayInSec,
            autoCancel = true,
            manualHide = false,
            actions = listOf(
                NotificationInfo.Action(
                    id = reminderNotificationInfoHolder.dueCardsReminderNotificationActionRemindLaterId,
                    title = resourcesManager.getString(TextRes.NotificationReminderDueCardsStreakBtnLater),
                    receiverAction = dueCardsReminderNotificationActionRemindLaterAction
                ),
                NotificationInfo.Action(
                    id = reminderNotificationInfoHolder.dueCardsReminderNotificationActionDismissId,
                    title = resourcesManager.getString(TextRes.NotificationReminderDueCardsStreakBtnDismiss),
                    receiverAction = dueCardsReminderNotificationActionDismissAction
                )
            )
        )
    }

    private fun showDueCardReminderNotification(delayInSec: Long) {
        // Any exception from building or posting is swallowed, so a failed due-cards setup leaves
        // no notification and raises no error for callers.
        runCatching {
            notificationManager.showNotification(
                info = formDueCardReminderNotificationInfo(delayInSec)
            )
        }
    }

    private fun formTitleAndTextForStrikeReminder(userName: String): Pair<TextRes, TextRes> {
        return Pair(
            TextRes.NotificationReminderStreakTitle,
            TextRes.NotificationReminderStreakText(userName)
        )
    }

    private fun formTitleAndTextForDueCardsReminder(subjectsNamesWithDueCards: List<AllSubjectsNamesWithDueCards>): Pair<TextRes, TextRes> {
        return Pair(
            TextRes.NotificationReminderDueCardsTitle(subjectsNamesWithDueCards.size),
            TextRes.Raw(subjectsNamesWithDueCards.joinToString("") { "${it.name} : ${it.dueCardsCounter.toInt()}\n" })
        )
    }

    /**
     * The default time is evaluated on every call, while the message lambda runs only in debug
     * mode and receives that time formatted with the pattern below.
     */
    private fun logInDebug(
        timeInMillis: Long = dateTimeManager.currentTimeInMillis(),
        completion: (currentTime: String) -> String
    ) {
        if (debugModeProvider.isInDebug) {
            val dateFormat = dateTimeManager.getFormattedDate(
                pattern = "MM.dd.yyyy HH:mm EEE",
                timeInMillis = timeInMillis
            )
            logger.debugPrint {
                completion(dateFormat)
            }

        }
    }

}
