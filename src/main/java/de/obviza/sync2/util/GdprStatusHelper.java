/*
 * Applies a GDPR consent status to the app's tracking and crash-reporting libraries and reports
 * that status to the server. updateGdprStatus compares the argument with the status saved under
 * global_gdpr_status to decide whether to send. It posts the chosen status through the REST client
 * and, on a successful reply, saves it and passes it to configureAnalytics. configureAnalytics
 * turns a status string into on/off switches for Adjust, Amplitude, Firebase Analytics,
 * Crashlytics and Firebase Messaging through the helpers below. The preference key is the state
 * both paths share, and configureAnalytics also writes it for any non-empty status.
 */
package de.obviza.sync2.util;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.amplitude.api.Amplitude;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.obviza.sync2.dto.GdprStatusType;
import de.obviza.sync2.dto.test.GdprStatus;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.util.EnumMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GdprStatusHelper {

    public static void updateGdprStatus(final String status, final boolean useCached) {
        final Context appContext = ApplicationTrainer.getAppContext();
        final String savedGdprStatus = SharedPreferencesUtils.getString(ApplicationTrainer.getAppContext(),
                                                                        "global_gdpr_status", "");
        // Worked cases: an empty status with nothing saved makes both flags true, so nothing is
        // sent. An empty status with a saved value and useCached true gives true and false, so the
        // saved value is sent again. A non-empty status with nothing saved gives false and true,
        // so it is sent. A non-empty status with a saved value is sent only when useCached is
        // true.
        boolean disabledAnalytics =(!useCached && !TextUtils.isEmpty(savedGdprStatus)) || TextUtils.isEmpty(status);
        boolean enabledSomeAnalytics = TextUtils.isEmpty(savedGdprStatus) || !TextUtils.isEmpty(status);

        // the status is sent unless both conditions hold
        if (NetworkStateReceiver.isNetworkAvailable(appContext) && !(disabledAnalytics && enabledSomeAnalytics)) {
            try {
                // Falls back to the saved status only when the argument is empty and a saved value
                // exists; in every other case the argument itself is sent.
                final String updatedStatus = TextUtils.isEmpty(savedGdprStatus) || !TextUtils.isEmpty(status) ? status : savedGdprStatus;
                final Callback callback = new Callback<de.obviza.sync2.request.Response>() {
                    @Override
                    public void success(de.obviza.sync2.request.Response response,
                                        Response responseResponse) {
                        try {
                            // The stored status changes only when the HTTP response is present and
                            // the reply carries content; otherwise the preference keeps its
                            // previous value. Any exception here is swallowed, including one
                            // raised inside configureAnalytics.
                            if (responseResponse != null && response.getReplyContent() != null) {
                                SharedPreferencesUtils.setString(appContext,
                                                                 "global_gdpr_status",
                                                                 updatedStatus);
                                // This receives updatedStatus, so the status that was sent is the
                                // one applied, including a saved status sent again for an empty
                                // argument.
                                configureAnalytics(updatedStatus);
                            }
                        } catch (Exception e) {

                        }
                    }

                    // A network or server error leaves both the preference and the analytics
                    // switches as they were.
                    @Override
                    public void failure(RetrofitError error) {
                    }
                };

                GdprStatus gdprStatus = new GdprStatus();
                gdprStatus.setGdprStatus(updatedStatus);
                RestClientHelper.getRestClientInstance()
                        .updateGdprStatus(gdprStatus, callback);

            } catch (SyncException e) {
                // If the request cannot be set up, the error is only printed and no state changes.
                e.printStackTrace();
            }
        }
    }

    /**
     * REQUIRED is matched by equality, while MARKETING and ANALYTICS are matched as substrings, so
     * one status can carry both and turn on both groups. An empty or null status enables
     * everything without writing the preference.
     */
    public static void configureAnalytics(String status) {
        if (!TextUtils.isEmpty(status)) {
            SharedPreferencesUtils.setString(ApplicationTrainer.getAppContext(),
                                             "global_gdpr_status", status);
            if (status.equals(GdprStatusType.REQUIRED.getStatus())) {
                disableAllAnalytics();
            } else {
                boolean isMarketingAllowed =
                        status.contains(GdprStatusType.MARKETING.getStatus());
                enableAdjust(isMarketingAllowed);
                boolean isAnalyticsAllowed =
                        status.contains(GdprStatusType.ANALYTICS.getStatus());
                enableFirebaseAndAmplitude(isAnalyticsAllowed);
            }
        } else {
            enabledAllAnalytics();
        }
    }

    /**
     * Turns off all five libraries; unlike the partial path, it also stops Crashlytics collection
     * and Messaging auto-init.
     */
    public static void disableAllAnalytics(){
        Amplitude.getInstance().setOptOut(true);
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
        FirebaseAnalytics.getInstance(ApplicationTrainer.getAppContext()).setAnalyticsCollectionEnabled(false);
        Adjust.setEnabled(false);
    }
    
    public static void enabledAllAnalytics(){
        Amplitude.getInstance().setOptOut(false);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // Consent is set before collection is switched on, so Firebase Analytics starts with the
        // ad consent types already denied.
        setAnalyticsConsent();
        FirebaseAnalytics.getInstance(ApplicationTrainer.getAppContext()).setAnalyticsCollectionEnabled(true);
        Adjust.setEnabled(true);
    }

    @SuppressWarnings("NanoInvalidSetConsent")
    private static void setAnalyticsConsent() {
        // Analytics storage is granted only when the remote config flag reads true; the three ad
        // types are denied in every case.
        boolean isAnalyticsEnabled =
                FirebaseRemoteConfig.getInstance().getBoolean("a_analytics_storage");
        Map<ConsentType, ConsentStatus> consentMap =
                new EnumMap<>(ConsentType.class);
        consentMap.put(ConsentType.ANALYTICS_STORAGE,
                       isAnalyticsEnabled ? ConsentStatus.GRANTED : ConsentStatus.DENIED);
        // not used consent types
        consentMap.put(ConsentType.AD_STORAGE, ConsentStatus.DENIED);
        consentMap.put(ConsentType.AD_USER_DATA, ConsentStatus.DENIED);
        consentMap.put(ConsentType.AD_PERSONALIZATION, ConsentStatus.DENIED);
        FirebaseAnalytics.getInstance(ApplicationTrainer.getAppContext())
                .setConsent(consentMap);
    }

    private static void enableAdjust(boolean enable) {
        Adjust.setEnabled(enable);
    }

    private static void enableFirebaseAndAmplitude(boolean enable) {
        // Amplitude takes an opt-out flag, hence the negation. Consent is reapplied even when
        // disabling, and Crashlytics and Messaging are left as they were.
        Amplitude.getInstance().setOptOut(!enable);
        setAnalyticsConsent();
        FirebaseAnalytics.getInstance(ApplicationTrainer.getAppContext())
                .setAnalyticsCollectionEnabled(enable);
    }

}
