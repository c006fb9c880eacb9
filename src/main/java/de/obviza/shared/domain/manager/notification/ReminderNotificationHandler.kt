/*
 * Gives reminder notifications their own NotificationHandler type, adding no members.
 */
package de.obviza.shared.domain.manager.notification

import de.obviza.shared.notifier.domain.util.NotificationHandler

interface ReminderNotificationHandler : NotificationHandler
