/*
 * Sends named events to Amplitude with an optional JSON property object, and holds static builders
 * that produce such objects. logAmplitudeEvent first derives an MD5-based user id. It then turns
 * off ad id, IP and location tracking on the shared client and sets the user id only for a
 * logged-in user before logging. The hashing threshold declared here is shared with the Adjust and
 * Firebase helpers. Each builder returns a new JSONObject suited to the jsonObject argument.
 */
package de.obviza.sync2.util.event;

import android.text.TextUtils;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.amplitude.api.TrackingOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.vtrainer.ApplicationTrainer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeEventHelper {
    /**
     * DNS ids strictly greater than this are identified by a double MD5 of the id. Ids at or below
     * it, and a missing user, use an MD5 of the name written twice. AdjustEventHelper and
     * FirebaseEventHelper read this value too.
     */
    public static final int MIN_USER_DNS_ID_FOR_NEW_HASHING = 4000000;

    // Shop events
    private static final String SELECTED_SHOP_FILTER = "lang_publisher_location";
    private static final String CONTENT_SELECTED = "content_selected";
    private static final String USER_TYPE = "user_type";
    private static final String MOVED_TO_REGULAR_PRACTICE = "moved_into_regular_practice";


    private static final String SHARE_APP_PARAM = "share_from";
    private static final String REVIEW_PARAM = "review_from";
    private static final String LINK_PARAM = "link";
    private static final String SCRREN_PARAM = "screen";
    private static final String SCREEN = "screen";
    private static final String PRODUCT = "product";
    private static final String SKIN = "skin";
    private static final String BASKET_SCREEN_ACTION = "user_action";
    private static final String BASKET_VIEWED_SCREEN_FROM = "from";
    private static final String SUBJECT_TYPE = "subject_type";
    private static final String PRACTICE_MODE = "mode";
    private static final String GAME_TYPE = "game";
    private static final String OVERALL_CARDS = "overall_cards";
    private static final String CARDS_ACTIVTED = "cards_activated";
    private static final String CARDS_LEARN = "cards_learned";
    private static final String PRACTICED_CARDS = "practiced_cards";
    private static final String WARNING_TYPE = "warning_type";
    private static final String BANER_TYPE = "banner_type";
    private static final String PHASE_SCREEN = "phase";
    private static final String MEMORIZE_FIRST = "memorize_first";
    private static final String CARDS_FOR_PRACTICE = "cards_for_practice";
    private static final String SCHOOL_ID = "school_id";
    private static final String AVATAR_ID = "avatar_id";
    private static final String FIRST_BUTTON_IS = "first_button_is";
    private static final String EXERCISE_ID = "exercise_id";
    private static final String TEST_ORIGIN = "test_origin";
    private static final String CANCEL_OPTION = "cancel_option";


    /**
     * A non-null userDnsId replaces the email only in the fallback hash. A stored user above the
     * threshold is still identified by its own DNS id. Any exception, such as an unparsable stored
     * id, is recorded to Crashlytics, and nothing after the failing step runs.
     */
    public static void logAmplitudeEvent(String token, String userDnsId, JSONObject jsonObject) {
        UserEntity user = UserManager.getInstance().getUser();
        try {
            String id = "";

            // With no stored user the id counts as 0, which always takes the fallback branch, so
            // user.getUserDnsId() in the first branch is reached only with a non-null user.
            long userId = user != null ? Long.parseLong(user.getUserDnsId()) : 0;
            String userName = userDnsId != null ? userDnsId : user != null ? user.getEmail() : null;
            if (userId > MIN_USER_DNS_ID_FOR_NEW_HASHING) {
                String firstTimeHashed = md5(user.getUserDnsId());
                id = md5(firstTimeHashed);
            } else {
                // Example: a user with id 1200, whose name resolves to "x", gets md5("xx").
                id = md5(userName + userName);
            }

            // Ad id, IP address and latitude/longitude collection are disabled on the shared
            // client before every event.
            TrackingOptions options = new TrackingOptions().disableAdid().disableIpAddress().disableLatLng();

            AmplitudeClient client = Amplitude.getInstance();
            client.setTrackingOptions(options);
            // id is null only if MD5 is unavailable. A logged-out user's event is still logged,
            // but setUserId is not called for it.
            if (id != null && !UserManager.isUserLoggedOut(ApplicationTrainer.getAppContext())) {
                client.setUserId(id);
            }
            if (jsonObject != null) {
                client.logEvent(token, jsonObject);
            } else {
                client.logEvent(token);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Masks each byte with 0xFF and left-pads it to two hex digits, giving 32 lowercase
     * characters. Returns null only if the MD5 algorithm is missing.
     */
    private static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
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
     * Like every builder below, it puts its values into a new JSONObject and swallows any
     * JSONException, returning whatever was put before the failure. org.json's put removes the key
     * when the value is null, so a null string argument leaves that key absent.
     */
    public static final JSONObject setPhaseParam(int pn) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put(PHASE_SCREEN, pn);

        } catch (JSONException e) {
        }
        return jsonObject;
    }

    public static final JSONObject setHomeSchoolId(int schoolId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(SCHOOL_ID, schoolId);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    public static final JSONObject setAvatarId(String avatarId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(AVATAR_ID, avatarId);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    public static final JSONObject setWarningParam(String type) {
        JSONObject recently = new JSONObject();
        try {
            recently.put(WARNING_TYPE, type);
        } catch (JSONException e) {
        }
        return recently;
    }


    public static final JSONObject setPurchaseParam(String productName) {
        JSONObject recently = new JSONObject();
        try {
            recently.put(PRODUCT, productName);
        } catch (JSONException e) {
        }
        return recently;
    }

    public static final JSONObject setSkin(String skin) {
        JSONObject recently = new JSONObject();
        try {
            recently.put(SKIN, skin);
        } catch (JSONException e) {
        }
        return recently;
    }


    public static final JSONObject setScreenProperti(String productName) {
        JSONObject recently = new JSONObject();
        try {
            recently.put(SCREEN, productName);
        } catch (JSONException e) {
        }
        return recently;
    }

    /**
     * The keys here are the literals "time" and "premium" rather than constants, and statTime is
     * passed through unchanged as a long.
     */
    public static final JSONObject setParamsForTestMigration(long statTime, boolean premium) {
        JSONObject recently = new JSONObject();
        try {
            recently.put("time", statTime);
            recently.put("premium", premium);
        } catch (JSONException e) {
        }
        return recently;
    }

    public static final JSONObject setAcceptExerciseParams(String exerciseId, String testOrigin) {
        JSONObject recently = new JSONObject();
        try {
            recently.put(EXERCISE_ID, exerciseId);
            recently.put(TEST_ORIGIN, testOrigin);
        } catch (JSONException e) {
        }
        return recently;
    }

    /**
     * @param cardsForPractice - number of cards in practice after filters
     * @param mode             - practice mode
     * @param firstSession     - whether cards are memorized first
     * @param examId           - id of entered code
     * @param testOrigin       - origin of the test
     */

    public static final JSONObject setStartPracticeParams(int cardsForPractice, String mode, boolean firstSession, String examId, String testOrigin, boolean movedIntoRegularPractice) {
        // examId is stored under exercise_id, and movedIntoRegularPractice under
        // moved_into_regular_practice. A null examId or testOrigin leaves those keys out.
        JSONObject recently = new JSONObject();
        try {
            recently.put(CARDS_FOR_PRACTICE, cardsForPractice);
            recently.put(PRACTICE_MODE, mode);
            recently.put(MEMORIZE_FIRST, firstSession);
            recently.put(EXERCISE_ID, examId);
            recently.put(TEST_ORIGIN, testOrigin);
            recently.put(MOVED_TO_REGULAR_PRACTICE, movedIntoRegularPractice);
        } catch (JSONException e) {
        }
        return recently;
    }

    /**
     * @param cardsLearned - number of cards learned when user cancels practice
     * @param overallCards - number of cards in the practice
     * @param cancelOption - how the practice was cancelled
     * @param screen       - screen on which the practice was cancelled
     */
    public static final JSONObject setCancelFirstPracticeParams(int cardsLearned, int overallCards, String cancelOption, String screen) {
        // Unlike setCancelPracticeParams, the screen goes under the screen key rather than
        // subject_type, and a cancel option is added.
        JSONObject recently = new JSONObject();
        try {
            recently.put(CARDS_LEARN, cardsLearned);
            recently.put(OVERALL_CARDS, overallCards);
            recently.put(CANCEL_OPTION, cancelOption);
            recently.put(SCREEN, screen);
        } catch (JSONException e) {
        }
        return recently;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", and in either case the object stays empty.
     */
    public static JSONObject setOpenAppEventParam(String source) {
        JSONObject recently = new JSONObject();
        try {
            if (!TextUtils.isEmpty(source))
                recently.put("source", source);
        } catch (JSONException e) {
        }
        return recently;
    }

    public static JSONObject setGrammarTutorParam(String clickSource) {
        JSONObject recently = new JSONObject();
        try {
            recently.put("click_source", clickSource);
        } catch (JSONException e) {
        }
        return recently;
    }

    /**
     * Writing all five keys depends only on source. If source is empty, none is written even when
     * the other arguments are set. If it is set, null companions are left out by put.
     */
    public static JSONObject setOpenAppEventParam(String source, String shared_screen, String exerciseId, String test_origin, String rid) {
        JSONObject recently = new JSONObject();
        try {
            if (!TextUtils.isEmpty(source)) {
                recently.put("source", source);
                recently.put("shared_screen", shared_screen);
                recently.put("test_origin", test_origin);
                recently.put("rid", rid);
                recently.put("exercise_id", exerciseId);
            }
        } catch (JSONException e) {
        }
        return recently;
    }

    /**
     * level is reported under school and country under market. isOnboarding is always present as a
     * boolean.
     */
    public static JSONObject setShopEmptyEventParam(String lang, String publisher, String level, String country, boolean onBoarding) {
        JSONObject recently = new JSONObject();
        try {
            recently.put("lang", lang);
            recently.put("publisher", publisher);
            recently.put("school", level);
            recently.put("market", country);
            recently.put("isOnboarding", onBoarding);

        } catch (JSONException e) {
        }
        return recently;
    }

    // send filters and boolean is user enter from shop which have not activated content
    public static final JSONObject setShopOnboardingParams(String filters, boolean practicedCards) {
        JSONObject recently = new JSONObject();
        try {
            // content_selected holds a boolean here, while setShopParams writes a string under the
            // same key.
            recently.put(SELECTED_SHOP_FILTER, filters);
            recently.put(CONTENT_SELECTED, practicedCards);
        } catch (JSONException e) {
        }
        return recently;
    }

    public static final JSONObject setShopParams(String filters, boolean practicedCards) {
        JSONObject recently = new JSONObject();
        try {
            recently.put(SELECTED_SHOP_FILTER, filters);
            // true maps to "test" and false to "buy".
            recently.put(CONTENT_SELECTED, practicedCards ? "test" : "buy");
        } catch (JSONException e) {
        }
        return recently;
    }


    public static final JSONObject setUserTypeParam(String type) {
        JSONObject recently = new JSONObject();
        try {
            recently.put(USER_TYPE, type);
        } catch (JSONException e) {
        }
        return recently;
    }

    public static final JSONObject setBasketParam(String type) {
        JSONObject recently = new JSONObject();
        try {
            // setBasketParam and setCardEditButtonParam write the same user_action key, so their
            // output is identical for the same argument.
            recently.put(BASKET_SCREEN_ACTION, type);
        } catch (JSONException e) {
        }
        return recently;
    }

    public static final JSONObject setCardEditButtonParam(String type) {
        JSONObject recently = new JSONObject();
        try {
            recently.put(BASKET_SCREEN_ACTION, type);
        } catch (JSONException e) {
        }
        return recently;
    }

    public static final JSONObject setGameTypeParam(String type) {
        JSONObject recently = new JSONObject();
        try {
            recently.put(GAME_TYPE, type);
        } catch (JSONException e) {
        }
        return recently;
    }

    public static final JSONObject setCancelPracticeParams(int cardsLearned, int overallCards, String typeOfScreen) {
        JSONObject recently = new JSONObject();
        try {
            recently.put(CARDS_LEARN, cardsLearned);
            recently.put(OVERALL_CARDS, overallCards);
            recently.put(SUBJECT_TYPE, typeOfScreen);
        } catch (JSONException e) {
        }
        return recently;
    }

    public static final JSONObject setPracticeFinishedParam(float practicedCards, String bannerType, String typeOfScreen) {
        JSONObject recently = new JSONObject();
        try {
            // put widens the float to double, and NaN or infinity makes it throw. That exception
            // is swallowed and leaves banner_type and subject_type unset.
            recently.put(PRACTICED_CARDS, practicedCards);
            recently.put(BANER_TYPE, bannerType);
            recently.put(SUBJECT_TYPE, typeOfScreen);
        } catch (JSONException e) {
        }
        return recently;
    }

    public static final JSONObject setReviewParam(boolean fromReferral) {
        JSONObject recently = new JSONObject();
        try {
            // false yields "after_first_practice", true yields the fixed string "referal".
            if (fromReferral)
                recently.put(REVIEW_PARAM, "referal");
            else recently.put(REVIEW_PARAM, "after_first_practice");
        } catch (JSONException e) {
        }
        return recently;
    }

    public static final JSONObject setShareParam(String screen) {
        JSONObject recently = new JSONObject();
        try {
            // SCRREN_PARAM and SCREEN hold the same value "screen", so this writes the same key as
            // setScreenProperti.
            recently.put(SCRREN_PARAM, screen);
        } catch (JSONException e) {
        }
        return recently;
    }

    public static final JSONObject setBadLinkParam(String link) {
        JSONObject recently = new JSONObject();
        try {
            recently.put(LINK_PARAM, link);
        } catch (JSONException e) {
        }
        return recently;
    }

    public static final JSONObject setViewedBasketScreen(String screen) {
        JSONObject recently = new JSONObject();
        try {
            recently.put(BASKET_VIEWED_SCREEN_FROM, screen);
        } catch (JSONException e) {
        }
        return recently;
    }

    public static final JSONObject setViewedExerciseParam(String id) {
        JSONObject recently = new JSONObject();
        try {
            recently.put(EXERCISE_ID, id);
        } catch (JSONException e) {
        }
        return recently;
    }

    public static final JSONObject setBannerType(String id) {
        JSONObject json = new JSONObject();
        try {
            json.put(BANER_TYPE, id);
        } catch (JSONException e) {
        }
        return json;
    }

    public static final JSONObject setInstalSouces(String sourcees) {
        JSONObject json = new JSONObject();
        try {
            json.put("sources", sourcees);
        } catch (JSONException e) {
        }
        return json;
    }

    public static final JSONObject firstButtonIs(boolean isRegisterisFirst) {
        JSONObject json = new JSONObject();
        try {
            // true writes "register" and false writes "login" under first_button_is.
            if (isRegisterisFirst)
                json.put(FIRST_BUTTON_IS, "register");
            else json.put(FIRST_BUTTON_IS, "login");
        } catch (JSONException e) {
        }
        return json;
    }
}
