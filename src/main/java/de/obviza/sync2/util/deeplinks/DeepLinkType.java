/*
 * Constants for deep links: int codes that getLinkType returns, key substrings searched for in
 * incoming URLs, and parameter names. Fields in an interface are implicitly public static final,
 * so every member here is a compile-time constant.
 */
package de.obviza.sync2.util.deeplinks;

public interface DeepLinkType {

    /**
     * The codes are distinct values from 200 to 217, and 0, the value getLinkType returns when
     * nothing matches, is not among them.
     */
    int START_FROM_WEB = 210;
    int OPEN_PREMIUM_PAGE = 212;
    int QR_CODE_DEMO = 202;
    int QR_CODE_FREE = 203;
    int CHEAPER_PREMIUM = 205;
    int SHARE_SESSION = 206;
    int BUY_PREMIUM = 209;
    int SHOP = 208;
    int SHOP_FILTERED = 207;
    int AUTO_LOGIN = 201;
    int MARKETING_WEB_URL = 211;
    int REFERRAL = 200;
    int LEADERBOARD = 214;
    int MY_SCHOOL_SELECTION = 215;
    int AVATAR = 213;
    int SHARED_TEST = 216;
    int GRAMMAR_TRAINER = 217;

    /**
     * This key includes its value, so it matches only that exact pair.
     */
    String KEY_GRAMMAR_TRAINER = "destination=grammar-trainer";
    String KEY_OPEN_PREMIUM_PAGE = "premiumId";
    String KEY_TEST_ID = "testId";
    String KEY_COUPON = "coupon";
    String KEY_GDPR_STATUS = "user.mobile.gdpr.status";
    /**
     * Matching is case-sensitive, so inappid and inappId are different keys.
     */
    String KEY_IN_APP_ID = "inappid";
    String KEY_IN_APP_ID_MINE_KONTO = "inappId";
    String KEY_CHEAPER_CONTENT = "hash";
    String KEY_SHARE_SESSION = "share_session_id";
    String KEY_BOOK_ID = "bookid";
    String KEY_PREMIUM = "premiumNormal";
    String KEY_OPEN_SHOP = "openShop";
    String KEY_OPEN_AVATAR = "openAvatar";
    String KEY_SUBJECT_ID = "subjectid";
    String KEY_PUBLISHER_ID = "publisherid";
    String KEY_TARGET_GROUP_ID = "targetgroupid";
    String KEY_PW = "pw";
    String KEY_WEB_URL = "webUrl";
    String KEY_KMP = "kmp";
    String KEY_START_FROM_WEB = "startFromWeb";
    String KEY_REFERRAL = "rid";
    String KEY_USER_NAME = "username";
    String KEY_OPEN_IN = "openIn";
    String KEY_OPEN_IN_BROWSER = "browser";
    String KEY_SHARE_SCREEN = "shared_screen";
    String KEY_OPEN_LEADERBOARD = "openLeaderboard";
    String KEY_MEDIUM = "utm_medium";
    String KEY_SOURCE = "utm_source";
    String KEY_CAMPAIGN = "utm_campaign";

    /**
     * Parameter names used when reading or building links.
     */
    String PARAM_SUBJECT_NAME = "subjectName";
    String PARAM_SUBJECT_ID = "subjectId";
    String PARAM_SCHOOL_ID = "schoolId";
    String PARAM_SCHOOL_NAME = "schoolName";
    String MARKETING_LINK_KEY = "marketing_link";
    String PARAM_ROLE = "role";
    /**
     * Carries its own leading "&" and trailing "=", so it can be appended directly before a value.
     */
    String PARAM_JOSSO_SSESION_ID = "&JossoSessionId=";
    String PARAM_IN_APP_ID = "inAppId";
    String PARAM_TEST_ID = "testId";
    String LINK_TYPE = "linkType;";
    String DEEP_LINK_PUSH_NOTIFICATION = "deepLink";
    String PARAM_TARGET_LANG_CODE = "targetLanguageCode";
    String PARAM_EXTEND_DEMO = "extendedDemo";
    String PARAM_CARD_COUNT = "cardsCount";



}
