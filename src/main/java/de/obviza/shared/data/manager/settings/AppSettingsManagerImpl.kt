/*
 * Stores app-wide and per-user settings as key-value entries in Prefs and exposes each one as
 * typed getters, setters and properties. Reads go through private helpers that supply a default
 * when a key is absent. Writes go through helpers that delete the key when given null, so a
 * cleared nullable setting reads back the same as one never set. Some members share a key, such as
 * getCurrentUserId, the currentUserId property and clearCurrentUserId, so they always agree.
 * clearAll wipes the store, with no keys excluded.
 */
package de.obviza.shared.data.manager.settings

import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.util.Prefs

internal class AppSettingsManagerImpl(
    private val prefs: Prefs,
) : AppSettingsManager {

    /**
     * Each server index reads 0 until it has been set.
     */
    override fun getMainServerIndex(): Int = getInt("mainServerIndexKey")

    override fun setMainServerIndex(index: Int) {
        putInt("mainServerIndexKey", index)
    }

    override fun getShopServerIndex(): Int = getInt("shopServerIndexKey")

    override fun setShopServerIndex(index: Int) {
        putInt("shopServerIndexKey", index)
    }

    override fun getDeeplinkServerIndex(): Int = getInt("deeplinkServerIndexKey")

    override fun setDeeplinkServerIndex(index: Int) {
        putInt("deeplinkServerIndexKey", index)
    }

    override fun getGrammarTutorServerIndex(): Int = getInt("grammarTutorServerIndexKey")

    override fun setGrammarTutorServerIndex(index: Int) {
        putInt("grammarTutorServerIndexKey", index)
    }

    /**
     * Unlike most flags here, log syncing reads as enabled when its key is absent.
     */
    override fun isSyncLogsEnabled(): Boolean = getBoolean("syncLogsKey", true)

    override fun setSyncLogsEnabled(enabled: Boolean) {
        putBoolean("syncLogsKey", enabled)
    }

    override fun getPurchaseEnvironmentIndex(): Int = getInt("purchaseEnvironmentIndexKey")

    override fun setPurchaseEnvironmentIndex(index: Int) {
        putInt("purchaseEnvironmentIndexKey", index)
    }

    /**
     * Returns null when no user is stored; the boot receiver relies on this to decide whether to
     * restart reminders.
     */
    override fun getCurrentUserId(): String? =
        prefs.getStringOrNull("loggedUserDnsId")

    /**
     * Throws a NullPointerException when no user id is stored, so call it only after one has been
     * written.
     */
    override fun requireCurrentUserId(): String =
        getCurrentUserId()!!

    /**
     * The getter is renamed on the JVM because otherwise it would compile to getCurrentUserId()
     * and clash with the function above. Assigning null removes the key through putString.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @get:JvmName("currentUserIdValue")
    override var currentUserId: String?
        get() = getCurrentUserId()
        set(userId) {
            putString("loggedUserDnsId", userId)
        }

    /**
     * Removes the same key that the property and getCurrentUserId read, so both return null
     * afterwards.
     */
    override fun clearCurrentUserId() {
        prefs.remove("loggedUserDnsId")
    }

    /**
     * After this, every setting falls back to its default, and the current user id reads as null.
     */
    override fun clearAll() {
        clearAllSettings()
    }

    /**
     * The delta reads as 0 when none has been stored.
     */
    override fun getServerTimeDelta(): Long = prefs.getLong("serverTimeDelta", 0L)

    override fun setServerTimeDelta(delta: Long) = prefs.putLong("serverTimeDelta", delta)

    /**
     * The deeplink values are nullable strings; setting null deletes the key instead of storing a
     * value.
     */
    override var deeplinkSetFreeBookId: String?
        get() = getStringOrNull("subject_id")
        set(value) {
            putString("subject_id", value)
        }

    /**
     * This is read-only here; setDeeplinkRecommendedBy writes the same key.
     */
    override val deeplinkRecommendedBy: String?
        get() = getStringOrNull("recommended")

    override fun setDeeplinkRecommendedBy(value: String?) {
        putString("recommended", value)
    }

    override var deeplinkCoupon: String?
        get() = getStringOrNull("coupon")
        set(value) {
            putString("coupon", value)
        }

    override var deeplinkPremiumCoupon: String?
        get() = getStringOrNull("premium_coupon")
        set(value) {
            putString("premium_coupon", value)
        }

    /**
     * This is read-only here; setDeeplinkCameFrom writes the same key.
     */
    override val deeplinkCameFrom: String?
        get() = getStringOrNull("come_from")

    override fun setDeeplinkCameFrom(value: String?) {
        putString("come_from", value)
    }

    override var deeplinkSelectedSubject: String?
        get() = getStringOrNull("SELECTED_SUBJECT")
        set(value) {
            putString("SELECTED_SUBJECT", value)
        }

    /**
     * This reads false until it is set.
     */
    override var deeplinkIsFirstAppLaunchWasStarted: Boolean
        get() = getBoolean("is_first_app_launch_was_started", false)
        set(value) {
            putBoolean("is_first_app_launch_was_started", value)
        }

    override fun setGDPR(rawGDPR: String?) {
        putString("globalGdprStatus", rawGDPR)
    }

    override fun getGDPR(): String? = getStringOrNull("globalGdprStatus")

    /**
     * The getter and setter build the key the same way, so a theme is read back only for the same
     * userId argument it was stored with.
     */
    override fun getUserAppTheme(userId: String?): String? =
        getStringOrNull(AppSettingsManager.Keys.formThemeKey(userId))

    override fun setUserAppTheme(userId: String?, theme: String) {
        putString(AppSettingsManager.Keys.formThemeKey(userId), theme)
    }

    override var appLanguage: String?
        get() = getStringOrNull("appLanguage")
        set(language) {
            putString("appLanguage", language)
        }

    override var shopCountryFilterCode: String?
        get() = getStringOrNull("shopCountryFilterCode")
        set(countryCode) {
            putString("shopCountryFilterCode", countryCode)
        }

    override fun getDeviceUUID(): String? =
        getStringOrNull("deviceUuid")

    override fun setDeviceUUID(uuid: String) {
        putString("deviceUuid", uuid)
    }

    /**
     * This defaults to true, so it reads true until it is explicitly set to false.
     */
    override var shouldRequestSignUpCredentials: Boolean
        get() = getBoolean("shouldRequestSignUpCredentials", true)
        set(value) {
            putBoolean("shouldRequestSignUpCredentials", value)
        }

    /**
     * This is read-only; setShowUserSourceSurvey writes the same key, and it defaults to false.
     */
    override val isShowUserSourceSurvey: Boolean
        get() = getBoolean("showCameFromSurvey", false)

    override fun setShowUserSourceSurvey(show: Boolean) {
        putBoolean("showCameFromSurvey", show)
    }

    /**
     * This reads 0 when no check date has been recorded.
     */
    override fun getLastUpdateCheckDateInMillis(): Long =
        getLong("last_update_check_date_in_millis_key", 0L)

    override fun setLastUpdateCheckDateInMillis(date: Long) =
        putLong("last_update_check_date_in_millis_key", date)

    /**
     * The flag is only ever written as true or deleted, so it reads false again after removal,
     * through the default.
     */
    override fun isUserRegisteredToPushNotifications(): Boolean =
        getBoolean("user_id_registered_to_push_notifications_key", false)

    override fun setUserAsRegisteredToPushNotifications() =
        putBoolean("user_id_registered_to_push_notifications_key", true)

    override fun removeRegisteredUserToPushNotifications() =
        remove("user_id_registered_to_push_notifications_key")

    /**
     * This follows the same pattern as the push flag: true once set, and false again after
     * removal.
     */
    override fun isAnalyticsIdentityAndEventTracked(): Boolean =
        getBoolean("analytics_identity_and_event_tracked_key", false)

    override fun setAnalyticsIdentityAndEventTrackedAsDone() =
        putBoolean("analytics_identity_and_event_tracked_key", true)

    override fun removeAnalyticsIdentityAndEventTracked() =
        remove("analytics_identity_and_event_tracked_key")

    // --- Prefs helpers

    private fun clearAllSettings() {
        // The exclusion set is empty, so no key survives the wipe.
        prefs.clearAll(excludeKeys = emptySet())
    }

    private fun hasKey(
        key: String,
    ): Boolean = prefs.hasKey(key = key)

    /**
     * Every put helper follows the same rule: a null value removes the key, so a later read
     * returns its default, or null from the OrNull variant.
     */
    private fun putInt(
        key: String,
        value: Int?
    ) {
        if (value != null) {
            prefs.putInt(
                key = key,
                value = value,
            )
        } else {
            remove(key)
        }
    }

    /**
     * An absent key yields defaultValue, which is 0 unless the caller passes another.
     */
    private fun getInt(
        key: String,
        defaultValue: Int = 0,
    ): Int = prefs.getInt(
        key = key,
        defaultValue = defaultValue,
    )

    private fun getIntOrNull(
        key: String,
    ): Int? = prefs.getIntOrNull(key = key)

    private fun putLong(
        key: String,
        value: Long?
    ) {
        if (value != null) {
            prefs.putLong(
                key = key,
                value = value,
            )
        } else {
            remove(key)
        }
    }

    private fun getLong(
        key: String,
        defaultValue: Long = 0L,
    ): Long = prefs.getLong(
        key = key,
        defaultValue = defaultValue,
    )

    private fun getLongOrNull(
        key: String,
    ): Long? = prefs.getLongOrNull(key = key)

    /**
     * This follows the same null-removes rule but calls prefs.remove directly rather than the
     * remove helper; the effect is the same.
     */
    private fun putString(
        key: String,
        value: String?,
    ) {
        if (value != null) {
            prefs.putString(
                key = key,
                value = value,
            )
        } else {
            prefs.remove(key)
        }
    }

    /**
     * Unlike getStringOrNull, this maps an absent key to defaultValue rather than null.
     */
    private fun getString(
        key: String,
        defaultValue: String = "",
    ): String = prefs.getString(
        key = key,
        defaultValue = defaultValue,
    )

    /**
     * The nullable string settings read through this, so an absent key surfaces as null rather
     * than as a default.
     */
    private fun getStringOrNull(
        key: String,
    ): String? = prefs.getStringOrNull(key = key)

    /**
     * The Float and Double helpers follow the same rules: null removes the key, and an absent key
     * reads as the default.
     */
    private fun putFloat(
        key: String,
        value: Float?
    ) {
        if (value != null) {
            prefs.putFloat(
                key = key,
                value = value,
            )
        } else {
            remove(key)
        }
    }

    private fun getFloat(
        key: String,
        defaultValue: Float = 0f,
    ): Float = prefs.getFloat(
        key = key,
        defaultValue = defaultValue,
    )

    private fun getFloatOrNull(
        key: String,
    ): Float? = prefs.getFloatOrNull(key = key)

    private fun putDouble(
        key: String,
        value: Double?
    ) {
        if (value != null) {
            prefs.putDouble(
                key = key,
                value = value,
            )
        } else {
            remove(key)
        }
    }

    private fun getDouble(
        key: String,
        defaultValue: Double = 0.0,
    ): Double = prefs.getDouble(
        key = key,
        defaultValue = defaultValue,
    )

    private fun getDoubleOrNull(
        key: String,
    ): Double? = prefs.getDoubleOrNull(key = key)

    /**
     * This backs the boolean properties and flags; null removes the key.
     */
    private fun putBoolean(
        key: String,
        value: Boolean?
    ) {
        if (value != null) {
            prefs.putBoolean(
                key = key,
                value = value,
            )
        } else {
            remove(key)
        }
    }

    /**
     * Callers pass their own default, for example true for syncLogsKey and
     * shouldRequestSignUpCredentials.
     */
    private fun getBoolean(
        key: String,
        defaultValue: Boolean = false,
    ): Boolean = prefs.getBoolean(
        key = key,
        defaultValue = defaultValue,
    )

    private fun getBooleanOrNull(
        key: String,
    ): Boolean? = prefs.getBooleanOrNull(key = key)

    /**
     * This is the deletion path used by the non-string put helpers and by the flag removers.
     */
    private fun remove(
        key: String,
    ) {
        prefs.remove(key = key)
    }
}
