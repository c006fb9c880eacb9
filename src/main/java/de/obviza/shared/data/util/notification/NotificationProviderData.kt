package de.obviza.shared.data.util.notification

import android.app.Application

/**
 * What the notification provider needs from the platform: the application, for its context.
 */
class NotificationProviderData(val application: Application)
