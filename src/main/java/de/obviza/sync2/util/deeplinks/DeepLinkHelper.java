/*
 * Classifies an incoming URL into a DeepLinkType code by searching it for key substrings in a
 * fixed priority, and splits a URL's query into key-value pairs. getLinkType stops at the first
 * matching branch, so the order of the checks decides the result when a URL holds several keys.
 */
package de.obviza.sync2.util.deeplinks;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class DeepLinkHelper {

    public static int getLinkType(String url) {
        // Stays 0 when no key matches, and 0 is not one of the DeepLinkType codes.
        int linkType = 0;

        // contains is case-sensitive and matches anywhere in the URL; a URL holding both premiumId
        // and testId gives OPEN_PREMIUM_PAGE.
        if (url.contains(DeepLinkType.KEY_OPEN_PREMIUM_PAGE)) {
            linkType = DeepLinkType.OPEN_PREMIUM_PAGE;
        } else if (url.contains(DeepLinkType.KEY_TEST_ID)) {
            linkType = DeepLinkType.SHARED_TEST;
        } else if (url.contains(DeepLinkType.KEY_START_FROM_WEB)) {
            linkType = DeepLinkType.START_FROM_WEB;
        } else if (url.contains(DeepLinkType.KEY_PREMIUM)) {
            linkType = DeepLinkType.BUY_PREMIUM;
        } else if (url.contains(DeepLinkType.KEY_OPEN_SHOP)) {
            linkType = DeepLinkType.SHOP;
        } else if (url.contains(DeepLinkType.KEY_OPEN_AVATAR)) {
            linkType = DeepLinkType.AVATAR;
        } else if (url.contains(DeepLinkType.KEY_OPEN_LEADERBOARD) && url.contains(DeepLinkType.PARAM_SCHOOL_ID)) {
            linkType = DeepLinkType.MY_SCHOOL_SELECTION;
        } else if (url.contains(DeepLinkType.KEY_OPEN_LEADERBOARD)) {
            linkType = DeepLinkType.LEADERBOARD;
        } else if (url.contains(DeepLinkType.KEY_SUBJECT_ID) || url.contains(DeepLinkType.KEY_PUBLISHER_ID) || url.contains(DeepLinkType.KEY_TARGET_GROUP_ID)) {
            linkType = DeepLinkType.SHOP_FILTERED;
        } else if (url.contains(DeepLinkType.KEY_SHARE_SESSION)) {
            linkType = DeepLinkType.SHARE_SESSION;
        } else if (url.contains(DeepLinkType.KEY_PW)) {
            linkType = DeepLinkType.AUTO_LOGIN;
        } else if (url.contains(DeepLinkType.KEY_COUPON) && url.contains(DeepLinkType.KEY_BOOK_ID)) {
            linkType = DeepLinkType.QR_CODE_FREE;
        } else if (url.contains(DeepLinkType.KEY_COUPON) && !url.contains(DeepLinkType.KEY_BOOK_ID) && url.contains(DeepLinkType.KEY_IN_APP_ID)) {
            linkType = DeepLinkType.CHEAPER_PREMIUM;
        } else if (url.contains(DeepLinkType.KEY_BOOK_ID) && (!url.contains(DeepLinkType.KEY_CHEAPER_CONTENT) || url.contains(DeepLinkType.KEY_COUPON))) {
            linkType = DeepLinkType.QR_CODE_DEMO;
        } else if (url.contains(DeepLinkType.KEY_WEB_URL)) {
            linkType = DeepLinkType.MARKETING_WEB_URL;
        } else if (url.contains(DeepLinkType.KEY_REFERRAL)) {
            linkType = DeepLinkType.REFERRAL;
        } else if (url.contains(DeepLinkType.KEY_GRAMMAR_TRAINER)) {
            linkType = DeepLinkType.GRAMMAR_TRAINER;
        }

        return linkType;
    }

    public static boolean versionValid(String appVersion) {
        return false;
    }

    public static Map<String, String> splitQuery(String url) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new HashMap<String, String>();

        // Without a "?", indexOf returns -1, so the whole string is parsed as the query.
        String query = url.substring(url.indexOf("?") + 1, url.length());

        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if (idx != -1) {
                // Splits at the first "=", so "a?x=1&y=2=3&z" gives x to 1 and y to 2=3, and drops
                // z. Values are not URL-decoded, and a repeated key keeps its last value.
                query_pairs.put(pair.substring(0, idx), pair.substring(idx + 1));
            }
        }
        return query_pairs;
    }
}
