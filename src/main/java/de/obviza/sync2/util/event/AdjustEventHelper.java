/*
 * Sends tracking events through the Adjust SDK. Each event sent by the static methods gets a
 * callback parameter holding an MD5-based identifier of the current user. getId reads the user
 * from UserManager and checks the logged-out flag, and md5 turns text into lowercase hex. The
 * instance method loginPurchaseEvent takes its event token from a string resource and sends it
 * without the user parameter.
 */
package de.obviza.sync2.util.event;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.vtrainer.ApplicationTrainer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdjustEventHelper {

    public static void logAdjustEvent(String token) {
        AdjustEvent event = new AdjustEvent(token);
        event.addCallbackParameter("phase6_user_id", getId());
        Adjust.trackEvent(event);
    }

    /**
     * This overload lets the caller build the event, and add its own parameters, before the user
     * identifier is attached.
     */
    public static void logAdjustEvent(AdjustEvent event) {
        event.addCallbackParameter("phase6_user_id", getId());
        Adjust.trackEvent(event);
    }

    /**
     * Returns the empty string when there is no user, the user is logged out, or anything throws,
     * for example a DNS id that Long.parseLong cannot read. Example: an id of "4000001" is above
     * the threshold and gives md5(md5("4000001")). An id of "4000000" or lower falls back to an
     * MD5 of the email written twice.
     */
    private static String getId() {
        String id = "";

        UserEntity user = UserManager.getInstance().getUser();
        if (user == null) {
            return id;
        } else {
            try {
                boolean isLoggedOut = UserManager.isUserLoggedOut(ApplicationTrainer.getAppContext());
                if (!isLoggedOut) {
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
     * Each digest byte is masked to 0..255 and padded to two hex digits, so byte -1 becomes "ff"
     * and 10 becomes "0a", giving 32 characters. Null comes back only if MD5 is unavailable.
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


    /**
     * Any failure, such as a missing resource, is recorded to Crashlytics instead of being thrown.
     */
    public void loginPurchaseEvent() {
        try {
            Context context = ApplicationTrainer.getAppContext();
            String purchase = context.getString(R.string.adjust_purchase);
            AdjustEvent event = new AdjustEvent(purchase);
            Adjust.trackEvent(event);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Commas become dots, and whitespace, '+', ASCII letters, colons and non-breaking spaces are
     * stripped, so "EUR 1,99" parses to 1.99.
     */
    private double getValue(String value) {
        return Double.parseDouble(value.replace(",", ".").replaceAll("[\\s+a-zA-Z :]", "").replace("\u00a0", ""));
    }

    /**
     * Keeps only ASCII letters, so "EUR 1,99" gives "EUR".
     */
    private String getCurrency(String value) {
        value = value.replaceAll("[^A-Za-z]+", "");
        return value;
    }
}
