package de.obviza.shared.data.analytics

/**
 * Analytics keys and the Amplitude server address. They are settings (system properties), with
 * empty keys and a loopback address when unset, so nothing leaves the machine by default.
 */
object SharedAnalyticsTokenProvider {
    val amplitudeCustomServerUrl: String? = System.getProperty("obviza.amplitude.serverUrl", "http://127.0.0.1/")
    val amplitudeAppToken: String = System.getProperty("obviza.amplitude.appToken", "")
    val adjustAppToken: String = System.getProperty("obviza.adjust.appToken", "")
    val adjustRegistrationSuccessEventToken: String = System.getProperty("obviza.adjust.registrationSuccessToken", "")
    val adjustInAppPurchaseEventToken: String = System.getProperty("obviza.adjust.inAppPurchaseToken", "")
}
