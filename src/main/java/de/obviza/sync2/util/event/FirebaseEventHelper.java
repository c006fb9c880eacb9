/*
 * Logs Firebase Analytics events after setting the analytics user id to an MD5-based identifier of
 * the current user. getId and md5 follow the same rules as the Adjust helper. getId returns the
 * empty string for no user, a logged-out user or any exception. Otherwise it double-hashes DNS ids
 * above the shared Amplitude threshold, or else hashes the email written twice.
 */
package de.obviza.sync2.util.event;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.vtrainer.ApplicationTrainer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FirebaseEventHelper {

    public static void logEvent(String token, Bundle bundle) {

        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(ApplicationTrainer.getAppContext());
        // getId runs on every call, so the id passed reflects the login state at that moment.
        firebase.setUserId(getId());
        firebase.logEvent(token, bundle);
    }

    private static String getId() {
        String id = "";

        UserEntity user = UserManager.getInstance().getUser();
        if (user == null) {
            return id;
        } else {
            try {
                boolean isLoggedOut = UserManager.isUserLoggedOut(ApplicationTrainer.getAppContext());
                if (!isLoggedOut) {
                    // A DNS id that is not a number throws NumberFormatException, which is caught
                    // below to return the empty string.
                    long userId = Long.parseLong(user.getUserDnsId());
                    String userName = user.getEmail();
                    if (userId > AmplitudeEventHelper.MIN_USER_DNS_ID_FOR_NEW_HASHING) {
                        String firstTimeHashed = md5(user.getUserDnsId());
                        return md5(firstTimeHashed);
                    }
                    return md5(userName + userName);
                }
                return id;
            } catch (Exception e) {
                return id;
            }
        }
    }

    /**
     * Returns 32 lowercase hex characters, each byte masked with 0xFF and padded to two digits.
     * Returns null only when MD5 is unavailable.
     */
    private static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

}
