package de.obviza.shared.notifier.data.util

import android.app.Application

/**
 * What the notification provider needs from the platform: the application, for its context.
 */
class NotificationProviderData(val application: Application)
