/*
 * Builds share messages and hands them to the system with an ACTION_SEND text intent. Some methods
 * share their text directly through sendIntent, while others call getNewLinkAndShare. That method
 * asks the REST client for a short link and shares it only when the asynchronous callback
 * succeeds. The statistics link is assembled locally with some of its numbers encoded as letters.
 */
package de.obviza.sync2.util.deeplinks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.request.KeycloakTestHelper;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.util.deeplinks.app_link.LinkBody;
import de.obviza.sync2.util.deeplinks.app_link.NewLinkRequest;
import de.obviza.sync2.util.deeplinks.app_link.NewLinkResponse;
import de.obviza.vtrainer.ApplicationTrainer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeepLinkShareHelper {

    private static final String BASE_URL = "https://www.trainer-app.example";

    /**
     * Separates the parts of the statistics link.
     */
    private static final char DIVIDER = ';';

    /**
     * Screen name values that callers pass in as the screen argument, which some methods format
     * into the link.
     */
    public static String SHARED_SCREEN_REFERAL_PAGE = "referral_page";
    public static String SHARED_SCREEN_EOFP = "end_of_ptactice";
    public static String SHARED_SCREEN_EOFP_TO_FRIEND = "end_of_practice_statistic_to_friend";
    public static String SHARED_SCREEN_EOFP_TO_PARENT = "end_of_practice_statistic_to_parent";
    public static String SHARED_SCREEN_EOFP_TO_SCHOOL = "end_of_practice_school_invitation";
    public static String SHARED_SCREEN_LEADERBOARD = "leaderboard";
    public static String SHARED_SCREEN_LEADERBOAR_SCHOOL = "leaderboard_school_invitation";
    public static String SHARED_SCREEN_GDPR_SCREEN = "gdpr_screen";
    public static String SHARED_SCREEN_ACHIEVEMENT = "achievement";
    public static String SHARED_SCREEN_SIDE_MENU = "side_memu";
    public static String SHARED_SCREEN_1_MONTH = "get_1_month_premium";
    public static String SHARED_SCREEN_SHARE_CARDS = "share_cards";
    public static String SHARED_SCREEN_REPORTS = "reports";
    public static String SHARED_SCREEN_TRUE_FALSE_GAME = "true_false_game";
    public static String SHARED_SCREEN_SHARE_TO_CHILD = "mine_konto_share_app_for_child";


    public static void shareAppForChild(Activity activity, String deepLink, String userName) {
        // The message is the formatted parent text, then a new line, then the link, with no
        // subject or title.
        String base = activity.getString(R.string.txt_shared_by_parent, userName);

        sendIntent(base+"\n"+deepLink, null, null);
    }

    public static void shareContent(Activity activity, String bookId, String userId, String subject, String text, String screen) {
        // The formatted link goes to the short-link service; subject and text are only used once
        // the short link arrives.
        String fullUrl = activity.getString(R.string.link_share_content, bookId, userId, screen);
        getNewLinkAndShare(fullUrl, activity.getString(R.string.share_app_base_title), activity.getString(R.string.base_image_url), subject, text);
    }

    public static void shareInformParentsLinkGDPR(Activity activity, String link, String userName) {
        // The link is shared as is, with the inform-parents text placed on the line above it.
        sendIntent(link, null, activity.getString(R.string.txt_inform_parents));
    }

    public static void shareTrueFalseResult(Activity activity, String text, String screen) {
        // The format arguments are the current user's id and the screen.
        String fullUrl = activity.getString(R.string.link_share_app, UserManager.getInstance().getCurrentUserDnsId(activity), screen);
        getNewLinkAndShare(fullUrl, activity.getString(R.string.share_app_base_title), activity.getString(R.string.base_image_url), null, text);
    }

    public static void shareSchool(Activity activity, String screenShare, int schoolId, String schoolName, String subjectName, boolean activeChallenge) {
        String fullUrl = activity.getString(R.string.link_share_school, schoolId, schoolName, UserManager.getInstance().getCurrentUserDnsId(activity), subjectName);

        // Both the preview title and the image depend on activeChallenge.
        String title = activeChallenge ? activity.getString(R.string.share_app_title_challenge_active) : activity.getString(R.string.share_app_title_challenge_inactive);
        String image = activeChallenge ? activity.getString(R.string.image_url_challenge_active) : activity.getString(R.string.image_url_challenge_inactive);

        getNewLinkAndShare(fullUrl, title, image, null, screenShare);
    }

    public static void shareTask(Activity activity, String bookId, int testId, String userId, String screen) {
        // The user's id from UserManager fills the last format slot, after the screen.
        String fullUrl = activity.getString(R.string.link_share_test, bookId, testId, userId, screen, UserManager.getInstance().getUser().getUserDnsId());

        getNewLinkAndShare(fullUrl, activity.getString(R.string.share_app_base_title), activity.getString(R.string.base_image_url), null, null);
    }

    public static void shareAppClick(Activity activity, String userId) {
        // userId fills the second format slot of link_share_app, the slot that
        // shareTrueFalseResult fills with the screen.
        String fullUrl = activity.getString(R.string.link_share_app, UserManager.getInstance().getCurrentUserDnsId(activity), userId);

        getNewLinkAndShare(fullUrl, activity.getString(R.string.share_app_base_title), activity.getString(R.string.base_image_url), activity.getString(R.string.share_app_link_subject), activity.getString(R.string.share_app_link_text));
    }

    public static void shareStat(Activity activity, String userId, String deviceId, String bookId, int rightCount, int category, int multiple, boolean isParent) {
        // If the link cannot be built, it is null and sendIntent shares nothing.
        String fullUrl = buildShareStatisticsLink(activity, userId, deviceId, bookId, rightCount, category, multiple, isParent);

        sendIntent(fullUrl, null, activity.getString(R.string.title_share_stat));
    }

    private static void sendIntent(String fullPath, String subject, String title) {
        // A null path, such as a failed short link or statistics link, ends the call without
        // sharing.
        if (fullPath == null) {
            return;
        }

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");

        // A non-empty title is put on its own line above the text; the subject becomes a separate
        // extra only when non-empty.
        if(!TextUtils.isEmpty(title)){
            fullPath = title+"\n"+fullPath;
        }

        if(!TextUtils.isEmpty(subject)){
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        i.putExtra(Intent.EXTRA_TEXT, fullPath);
        // The intent is started from the application context rather than an Activity, which
        // requires FLAG_ACTIVITY_NEW_TASK.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ApplicationTrainer.getAppContext().startActivity(i);
    }

    /**
     * Returns before anything is shared. The message is sent later from the callback, and a
     * failure or a null response only prints a stack trace.
     */
    public static void getNewLinkAndShare(final String fullPath, final String title, final String imageUrl, final String subject, final String subtext) {
        NewLinkRequest request = new NewLinkRequest(new LinkBody(fullPath, title, imageUrl));

        Callback<NewLinkResponse> callback = new Callback<NewLinkResponse>() {
            @Override
            public void success(NewLinkResponse newLink, Response response) {
                // Any exception while sharing is only printed, so the user sees nothing.
                try {
                    if (newLink != null) {
                        sendIntent(newLink.getShortLink(), subject, subtext);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        };

        try {
            // A SyncException raised while getting the client is rethrown unchecked to the caller.
            RestClientHelper.getRestClientInstance().getNewShortLink(request, callback);
        } catch (SyncException e) {
            throw new RuntimeException(e);
        }
    }

    /*
     * Builds the statistics share link: the user id and two of the values are
     * encoded digit by digit, the parts are separated by DIVIDER.
     */
    private static String buildShareStatisticsLink(Context conext, String uid, String deviceId, String bookId, int category, int type, int frequency, boolean parentShare) {
        String share;
        // uid must parse as an int; a parse failure or any other exception here makes the method
        // return null.
        try {
            String path;

            // parentShare chooses the parent or friend path resource.
            if (parentShare) {
                path = conext.getString(R.string.share_stat_parent);
            } else {
                path = conext.getString(R.string.share_stat_friend);
            }

            // When isKeycloackTest returns true, the path is replaced by the result of updateUrl.
            if (KeycloakTestHelper.isKeycloackTest()) {
                path = KeycloakTestHelper.updateUrl(path);
            }

            // deviceId, bookId and frequency are appended raw; for example, uid "42" is written as
            // one of EC, EM, OC or OM.
            share = path + encodeValue(Integer.parseInt(uid))
                    + DIVIDER + deviceId
                    + DIVIDER + bookId
                    + DIVIDER + encodeValue(category)
                    + DIVIDER + encodeValue(type)
                    + DIVIDER + frequency;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return share;
    }

    /**
     * Each decimal digit d becomes the character 'A'+d or, about half the time, 'K'+d, so the same
     * value can give different strings. The two ranges A to J and K to T do not overlap, so each
     * letter stands for exactly one digit. A negative value fails to parse at "-" and throws a
     * NumberFormatException.
     */
    private static String encodeValue(int value) throws Exception {
        String input = String.valueOf(value);
        String encoded = "";

        for (int i = 0; i < input.length(); i++) {
            String tmp = input.substring(i, i + 1);
            int temp = Integer.parseInt(tmp) + 65;

            if (Math.random() > 0.5) {
                temp = Integer.parseInt(tmp) + 75;
            }
            encoded += Character.toString((char) (temp));
        }

        return encoded;
    }

}
